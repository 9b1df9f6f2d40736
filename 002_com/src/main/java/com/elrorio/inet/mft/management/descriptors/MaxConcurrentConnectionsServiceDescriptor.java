/*
 * Holds one positive int limit as a service descriptor. An instance made with the no-arg
 * constructor keeps 0 in the field, and getValue reports that as DEFAULT_VALUE.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxConcurrentConnectionsServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_VALUE = 1000;

    private int value;

    public MaxConcurrentConnectionsServiceDescriptor(int value) {
        setValue(value);
    }

    public MaxConcurrentConnectionsServiceDescriptor() {
    }

    /**
     * Zero means unset, so a default-built instance returns 1000 here. Anything stored through
     * setValue is returned unchanged.
     */
    public int getValue() {
        return value > 0 ? value : DEFAULT_VALUE;
    }

    public void setValue(int value) {
        Assert.greater(value, 0L, "bad value");
        this.value = value;
    }

    public String toString() {
        return "Max Concurrent Connections";
    }
}
