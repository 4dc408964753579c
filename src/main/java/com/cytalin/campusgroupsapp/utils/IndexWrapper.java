package com.cytalin.campusgroupsapp.utils;

/**
 * The range of one tag match in a text: start is the index of its first character, end the index
 * just past its last.
 */
public class IndexWrapper {
    private final int start;
    private final int end;

    public IndexWrapper(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
