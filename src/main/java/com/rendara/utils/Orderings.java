package com.rendara.utils;

import java.io.File;

/**
 * Orderings used by TypedComparator: files newest first (then by name), strings in natural order
 * with null first.
 */
public final class Orderings {

    private Orderings() {
    }

    public static int compareFiles(File f1, File f2) {
        if (f1 == f2) {
            return 0;
        }
        if (f1 == null) {
            return -1;
        }
        if (f2 == null) {
            return 1;
        }
        int c = Long.compare(f2.lastModified(), f1.lastModified());
        return c != 0 ? c : f1.getName().compareTo(f2.getName());
    }

    public static int compareStrings(String s1, String s2) {
        if (s1 == null) {
            return s2 == null ? 0 : -1;
        }
        if (s2 == null) {
            return 1;
        }
        return s1.compareTo(s2);
    }
}
