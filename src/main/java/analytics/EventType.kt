/*
 * Maps stored event codes to their kinds and their collect paths.
 */
package analytics

/**
 * The kind of an analytics event. [value] is what the `Event` table stores; [path] is where the
 * collect server takes events of this kind, relative to the api base path.
 */
enum class EventType(val value: Int) {
    Default(0),
    Begin(1),
    End(2),
    Error(3),
    Heartbeat(4),
    WAIT(5);

    /**
     * Built from the lower-cased name, so Heartbeat gives collect/heartbeat.
     */
    val path: String
        get() = "collect/" + name.lowercase()

    companion object {
        // Throws NoSuchElementException for a code that no entry has.
        fun of(value: Int): EventType = entries.first { it.value == value }
    }
}
