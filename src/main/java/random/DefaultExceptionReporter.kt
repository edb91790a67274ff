package random

import java.util.Random

internal class DefaultExceptionReporter : RandomProvider() {
    private val threadRandom = RandomThreadLocal()

    /**
     * Delegates to threadRandom on every call rather than caching one Random.
     */
    override fun random(): Random {
        return threadRandom.get()
    }
}
