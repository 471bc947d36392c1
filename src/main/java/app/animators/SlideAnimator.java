package app.animators;

/**
 * The slide-in animator (app.anim.SlideAnimator) under the name the activity uses.
 */
public final class SlideAnimator extends app.anim.SlideAnimator {
}
