package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.BeanMarker;

@BeanMarker
public abstract class TransportServiceDescriptor extends ServiceDescriptor {

    private static String endpointName;

    static {
        if (getEndpointName() != null) {
            setEndpointName("");
        }
    }

    public static void setEndpointName(String endpointName) {
        TransportServiceDescriptor.endpointName = endpointName;
    }

    public static String getEndpointName() {
        return endpointName;
    }
}
