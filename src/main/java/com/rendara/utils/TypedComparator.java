/*
 * Lets one Comparator type order either File or String values, chosen by an int mode fixed at
 * construction.
 */
package com.rendara.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Delegates to Orderings's file comparison (mode 0) or string comparison (any other mode).
 */
public final class TypedComparator implements Comparator<Object> {
    public final int mode;

    public TypedComparator(int mode) {
        this.mode = mode;
    }

    public static final TypedComparator fileComparator = new TypedComparator(0);
    public static final TypedComparator stringComparator = new TypedComparator(1);

    @Override
    public int compare(Object o1, Object o2) {

        // The arguments are cast without checks, so fileComparator given two Strings throws
        // ClassCastException.
        switch (mode) {
            case 0:
                return Orderings.compareFiles((File) o1, (File) o2);
            default:
                return Orderings.compareStrings((String) o1, (String) o2);
        }
    }
}
