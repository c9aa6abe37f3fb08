package com.hp.sanmgr.cs.util.statistics;

/**
 * A <code>Number</code> whose value can be changed. A value set as a
 * <code>long</code> keeps its full precision; one set as a <code>double</code>
 * is held as a double.
 */
public class MutableNumber extends Number {

    /**
     * isLong says which of the two fields holds the value; the accessors never read the other one.
     */
    private boolean isLong;
    private long longValue;
    private double doubleValue;

    protected MutableNumber() {
    }

    /**
     * Returns a new instance holding the same value as <code>number</code>.
     */
    public static MutableNumber getInstance(MutableNumber number) {
        MutableNumber copy = new MutableNumber();
        copy.isLong = number.isLong;
        copy.longValue = number.longValue;
        copy.doubleValue = number.doubleValue;
        return copy;
    }

    public static MutableNumber getInstance(double value) {
        MutableNumber number = new MutableNumber();
        number.setValue(value);
        return number;
    }

    public static MutableNumber getInstance(long value) {
        MutableNumber number = new MutableNumber();
        number.setValue(value);
        return number;
    }

    public void setValue(double value) {
        isLong = false;
        doubleValue = value;
    }

    public void setValue(long value) {
        isLong = true;
        longValue = value;
    }

    public int intValue() {
        // Narrows the long, so values outside int range wrap: 4294967297L gives 1.
        return (int) longValue();
    }

    public long longValue() {
        // A double is truncated toward zero: 2.9 gives 2, -2.9 gives -2 and NaN gives 0.
        return isLong ? longValue : (long) doubleValue;
    }

    public float floatValue() {
        return (float) doubleValue();
    }

    public double doubleValue() {
        // A long beyond 2^53 can lose precision here: Long.MAX_VALUE becomes 9.223372036854776E18.
        return isLong ? (double) longValue : doubleValue;
    }

    public String toString() {
        return isLong ? Long.toString(longValue) : Double.toString(doubleValue);
    }
}
