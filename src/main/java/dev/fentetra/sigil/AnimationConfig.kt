package dev.fentetra.sigil

/**
 * A global configuration object holding shared animation parameters.
 *
 * @property DAMPING Damping ratio of the spring animation.
 * @property STIFFNESS Stiffness of the spring animation; higher values give a faster snap.
 */
object AnimationConfig {
    /**
     * Below 1 the spring is underdamped, so it overshoots slightly.
     */
    const val DAMPING = 0.75f
    const val STIFFNESS = 300f
}
