/* Working replacement for Fragmentation's FragmentAnimator, not served by any registry: what onCreateFragmentAnimator returns; SupportActivity here animates no fragment transitions, so it holds nothing. */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
