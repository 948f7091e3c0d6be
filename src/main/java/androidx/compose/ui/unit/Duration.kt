/*
 * Wraps a signed nanosecond count as an inline value type, with operators that act on the raw
 * count, ordering by that count, and an hours:minutes:seconds.micros text form.
 */
package androidx.compose.ui.unit

@JvmInline
value class Duration(val nanoseconds: Long) : Comparable<Duration> {
    companion object {
        val Zero: Duration = Duration(0L)
    }

    operator fun plus(other: Duration): Duration = Duration(nanoseconds + other.nanoseconds)

    operator fun minus(other: Duration): Duration = Duration(nanoseconds - other.nanoseconds)

    operator fun times(factor: Int): Duration = Duration(nanoseconds * factor)

    /**
     * Scales through Double, so the result is truncated toward zero when converted back to Long.
     */
    operator fun times(factor: Double): Duration =
        Duration((nanoseconds.toDouble() * factor).toLong())

    operator fun div(quotient: Int): Duration = Duration(nanoseconds / quotient)

    operator fun div(quotient: Double): Duration =
        Duration((nanoseconds.toDouble() / quotient).toLong())

    override operator fun compareTo(other: Duration): Int {
        return when {
            nanoseconds < other.nanoseconds -> -1
            nanoseconds == other.nanoseconds -> 0
            else -> 1
        }
    }

    override fun toString(): String {
        val micros = nanoseconds / 1000L
        if (micros < 0) {
            // Values of -1000 ns or less print as a minus sign before the magnitude's text; -999
            // to -1 ns give micros 0 and print as zero.
            return "-" + Duration(-nanoseconds).toString()
        }
        val microsFraction = micros % 1_000_000L
        val secs = (nanoseconds / 1_000_000_000L % 60L).toString().padStart(2, '0')
        val mins = (nanoseconds / 60_000_000_000L % 60L).toString().padStart(2, '0')
        val hours = (nanoseconds / 3600_000_000_000L).toString()
        // Hours never wrap, so 3_723_000_456_789 ns gives 1:02:03.000456, and sub-microsecond
        // digits are dropped.
        return "$hours:$mins:$secs.${microsFraction.toString().padStart(6, '0')}"
    }
}
