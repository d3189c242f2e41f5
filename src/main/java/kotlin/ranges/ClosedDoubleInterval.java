/*
 * Holds a closed range of doubles as two primitive fields and answers the range questions from
 * them. The Comparable overloads unbox to double and reuse the primitive versions. A range whose
 * start lies above its end is empty, and all empty ranges compare equal.
 */
package kotlin.ranges;

/** A closed range of double values. */
final class ClosedDoubleInterval implements ClosedFloatingPointRange {
    private final double start;
    private final double endInclusive;

    public ClosedDoubleInterval(double start, double endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    public boolean equals(Object object) {
        boolean equal = false;
        if (object instanceof ClosedDoubleInterval) {
            // Empty ranges are equal whatever their bounds; for example, 2.0..1.0 equals 5.0..0.0.
            if (isEmpty() && ((ClosedDoubleInterval) object).isEmpty()) {
                equal = true;
            } else {
                ClosedDoubleInterval other = (ClosedDoubleInterval) object;
                if (this.start == other.start && this.endInclusive == other.endInclusive) {
                    equal = true;
                }
            }
        }
        return equal;
    }

    /** Returns whether the value lies within the range. */
    public boolean contains(double value) {
        return value >= this.start && value <= this.endInclusive;
    }

    public Double getEndInclusive() {
        return this.endInclusive;
    }

    public Double getStart() {
        return this.start;
    }

    public boolean contains(Comparable value) {
        // The cast throws ClassCastException when value is not a Number.
        return contains(((Number) value).doubleValue());
    }

    public boolean lessThanOrEquals(double a, double b) {
        return a <= b;
    }

    public int hashCode() {
        if (isEmpty()) {
            // All empty ranges share one hash, so hashCode agrees with equals.
            return -1;
        }
        return (Double.valueOf(this.start).hashCode() * 31) + Double.valueOf(this.endInclusive).hashCode();
    }

    public boolean isEmpty() {
        // A NaN bound makes the comparison false, so such a range is empty.
        return !lessThanOrEquals(this.start, this.endInclusive);
    }

    public boolean lessThanOrEquals(Comparable a, Comparable b) {
        return lessThanOrEquals(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }

    public String toString() {
        return this.start + ".." + this.endInclusive;
    }
}
