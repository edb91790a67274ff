package random

import util.RequestPart
import java.io.Serializable

abstract class ExceptionReporter {

    abstract fun code(): Int

    /**
     * The companion is itself a reporter; code() delegates to one default created at load.
     */
    companion object : ExceptionReporter(), Serializable {
        private val defaultReporter: ExceptionReporter = RequestPart.defaults.createStrategy()

        override fun code(): Int {
            return defaultReporter.code()
        }
    }
}
