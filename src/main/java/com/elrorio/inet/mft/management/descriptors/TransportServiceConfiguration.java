package com.elrorio.inet.mft.management.descriptors;

public abstract class TransportServiceConfiguration extends Configuration {

    private static String serviceName;

    static {
        if (getServiceName() == null) {
            setServiceName("");
        }
    }

    public static void setServiceName(String serviceName) {
        TransportServiceConfiguration.serviceName = serviceName;
    }

    public static String getServiceName() {
        return serviceName;
    }
}
