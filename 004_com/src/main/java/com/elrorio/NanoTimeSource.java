/*
 * Reports the current System.nanoTime() value in the units of a TimeResolution.
 */
package com.elrorio;

public class NanoTimeSource implements Sizer {

    /**
     * Uses integer division, so partial units are dropped. Because nanoTime has an arbitrary
     * origin, the values are only meaningful as differences.
     */
    public long size (TimeResolution resource) {
        return System.nanoTime() / resource.nanosPerUnit;
    }
}
