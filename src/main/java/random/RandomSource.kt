/*
 * An abstract int source whose companion is itself a RandomSource, so RandomSource.nextInt() works
 * without an instance. The companion forwards every call to one default taken from
 * Platform.defaults when it is first initialised.
 */
package random

import util.Platform
import java.io.Serializable

abstract class RandomSource {

    abstract fun nextInt(): Int

    /**
     * The companion is itself a source; nextInt() delegates to one default created at load.
     */
    companion object : RandomSource(), Serializable {
        private val defaultSource: RandomSource = Platform.defaults.defaultRandomSource()

        override fun nextInt(): Int {
            return defaultSource.nextInt()
        }
    }
}
