/*
 * Holds one SuppressedExceptions instance, made when the object first loads; @JvmField lets Java
 * read it as a plain static field.
 */
package util

import app.util.SuppressedExceptions

/**
 * The one default [SuppressedExceptions] that [random.RandomSource] takes its default source from.
 */
internal object Platform {
    @JvmField
    val defaults: SuppressedExceptions = SuppressedExceptions()
}
