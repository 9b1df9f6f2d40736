/*
 * Holds one positive long upload size limit as a service descriptor. The field stays 0 until
 * setValue runs, and while it is 0 DEFAULT_VALUE is reported.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxFileUploadSizeServiceDescriptor implements ServiceDescriptor {

    public static final long DEFAULT_VALUE = 10485760L;

    private long value;

    public MaxFileUploadSizeServiceDescriptor(long value) {
        setValue(value);
    }

    public MaxFileUploadSizeServiceDescriptor() {
    }

    public long getValue() {
        return value > 0 ? value : DEFAULT_VALUE;
    }

    /**
     * The getter treats 0 as unset, but this setter does not accept it. The value is checked
     * against 0L with Assert.greater before it is stored.
     */
    public void setValue(long value) {
        Assert.greater(value, 0L, "bad value");
        this.value = value;
    }

    public String toString() {
        return "Max File Upload Size";
    }
}
