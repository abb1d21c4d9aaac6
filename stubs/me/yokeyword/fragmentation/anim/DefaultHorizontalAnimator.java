/* Working replacement for Fragmentation's DefaultHorizontalAnimator, not served by any registry: the default FragmentAnimator. */
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
