/* Working replacement for MaterialStyledDialogs' Style, not served by any registry. */
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    HEADER_WITH_TITLE
}
