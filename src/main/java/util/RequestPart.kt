package util

import app.util.SuppressedExceptions

/**
 * The one default [SuppressedExceptions] that [random.ExceptionReporter] takes its reporter from.
 */
internal object RequestPart {
    @JvmField
    val defaults: SuppressedExceptions = SuppressedExceptions()
}
