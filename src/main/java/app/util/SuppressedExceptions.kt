package app.util

import random.RandomSource
import random.ThreadLocalRandomSource

import java.lang.reflect.Method

open class SuppressedExceptions {
    /** Looks up the suppression methods on Throwable reflectively, if they exist. */
    private object SuppressedMethods {
        /**
         * Null on runtimes where Throwable has no single-Throwable addSuppressed overload.
         */
        val addSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }
        val getSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
    }

    /**
     * Attempts to record `exception` as an exception that was suppressed by `cause`,
     * when [Throwable.addSuppressed] is available.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Does nothing when the method is absent. Reflection errors propagate to the caller.
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * Subclasses may override this to supply a different random source.
     */
    open fun defaultRandomSource(): RandomSource = ThreadLocalRandomSource()

}
