package random

import java.util.Random

/**
 * A reporter whose codes come from the [Random] that [random] provides.
 */
internal abstract class RandomProvider : ExceptionReporter() {
    abstract fun random(): Random

    override fun code(): Int = random().nextInt()
}
