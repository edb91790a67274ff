/*
 * Overloads write a value into a string property map as text, and skip nulls.
 */
package analytics

/** Puts [value] under [key]; a null value leaves the map as it is. */
fun HashMap<String, String>.putValue(key: String, value: String?) {
    if (value != null) put(key, value)
}

/**
 * Long and Int values are stored as decimal text, so 42 becomes "42".
 */
fun HashMap<String, String>.putValue(key: String, value: Long) {
    put(key, value.toString())
}

fun HashMap<String, String>.putValue(key: String, value: Int) {
    put(key, value.toString())
}

/** A list is stored as its items joined by commas, so an empty list gives "". */
fun HashMap<String, String>.putValue(key: String, value: List<String>) {
    put(key, value.joinToString(","))
}
