package kotlin.ranges;

/** A closed range of double values. */
final class a implements ClosedFloatingPointRange {
    private final double b;
    private final double c;

    public a(double d, double d2) {
        this.b = d;
        this.c = d2;
    }

    public boolean equals(Object object) {
        boolean z = object instanceof a;
        boolean z2 = false;
        if (z) {
            if (isEmpty() && ((a) object).isEmpty()) {
                z2 = true;
            } else {
                double d = this.b;
                a doubleRange = (a) object;
                if (d == doubleRange.b && this.c == doubleRange.c) {
                    z2 = true;
                }
            }
        }
        return z2;
    }

    /** Returns whether the value lies within the range. */
    public boolean a(double d) {
        return d >= this.b && d <= this.c;
    }

    public Double getEndInclusive() {
        return this.c;
    }

    public Double getStart() {
        return this.b;
    }

    public boolean contains(Comparable comparable) {
        return a(((Number) comparable).doubleValue());
    }

    public boolean d(double d, double d2) {
        return d <= d2;
    }

    public int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        return (Double.valueOf(this.b).hashCode() * 31) + Double.valueOf(this.c).hashCode();
    }

    public boolean isEmpty() {
        return !d(this.b, this.c);
    }

    public boolean lessThanOrEquals(Comparable comparable, Comparable comparable2) {
        return d(((Number) comparable).doubleValue(), ((Number) comparable2).doubleValue());
    }

    public String toString() {
        return this.b + ".." + this.c;
    }
}
