/*
 * A RandomSource whose ints come from the calling thread's own Random, so threads never share one
 * generator.
 */
package random

import java.util.Random

internal class ThreadLocalRandomSource : RandomProvider() {
    private val threadRandom = RandomThreadLocal()

    /**
     * Delegates to threadRandom on every call rather than caching one Random.
     */
    override fun random(): Random {
        return threadRandom.get()
    }
}
