/*
 * nextInt asks random() afresh on every call, so a subclass chooses which Random serves each call.
 */
package random

import java.util.Random

/**
 * A source whose ints come from the [Random] that [random] provides.
 */
internal abstract class RandomProvider : RandomSource() {
    abstract fun random(): Random

    override fun nextInt(): Int = random().nextInt()
}
