package com.hp.sanmgr.cs.util;

/**
 * Represents a changeable <code>boolean</code> object.
 */


public final class MutableBoolean implements Comparable {
    /**
     * The value of this <code>Boolean</code>.
     */
    private boolean value;

    /**
     * Constructs a default <code>Boolean</code> with a value of <code>false</code>.
     */
    public MutableBoolean () {
        this.value = false;
    }

    /**
     * Constructs a <code>Boolean</code> with the specified <code>boolean</code> value.
     *
     * @param value
     */
    public MutableBoolean (final boolean value) {
        super();
        this.value = value;
    }

    /**
     * Two instances are equal when they hold the same value. hashCode is not overridden to match.
     */
    public boolean equals (final Object anObject) {
        if (anObject instanceof MutableBoolean) {
            final MutableBoolean other = (MutableBoolean) anObject;
            if (value == other.value) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Compares this <code>Boolean</code> to another <code>Object</code>.
     * The object parameter must be a <code>Boolean</code>.
     * @param anObject
     */
    public int compareTo (final Object anObject) {
        // Throws ClassCastException for a non-MutableBoolean argument. False orders before true.
        final MutableBoolean other = (MutableBoolean) anObject;
        if (value == other.value) {
            return 0;
        }
        else if (value) {
            return 1;
        }
        return -1;
    }

    /**
     * Gets the value of this object.
     *
     * @return boolean
     */
    public boolean get () {
        return value;
    }

    /**
     * Sets the value of this <code>Boolean</code> object.
     *
     * @param value
     */
    public void set (final boolean value) {
        this.value = value;
    }
}
