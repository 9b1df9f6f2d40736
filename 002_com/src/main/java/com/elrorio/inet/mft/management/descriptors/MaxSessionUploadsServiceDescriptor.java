/*
 * Holds one positive int limit as a service descriptor. The field stays 0 until set, and the
 * getter reports 0 as DEFAULT_VALUE.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxSessionUploadsServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_VALUE = 1000;

    private int value;

    public MaxSessionUploadsServiceDescriptor(int value) {
        setValue(value);
    }

    public MaxSessionUploadsServiceDescriptor() {
    }

    /**
     * Returns 1000 for a default-built instance; otherwise returns the stored value.
     */
    public int getValue() {
        return value > 0 ? value : DEFAULT_VALUE;
    }

    public void setValue(int value) {
        Assert.greater(value, 0L, "bad value");
        this.value = value;
    }

    public String toString() {
        return "Max Session Uploads";
    }
}
