/*
 * Counts retains minus releases with no bounds or locking; isUnused is true only when the two
 * balance exactly.
 */
package com.elrorio.inet.mft.subsystems;

public class ReferenceCounter {

    private int count;

    public void retain() {
        count++;
    }

    public void release() {
        count--;
    }

    public boolean isUnused() {
        return count == 0;
    }
}
