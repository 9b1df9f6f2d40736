package com.elrorio.inet.mft.management.descriptors;

public abstract class TransportServiceConfiguration extends Configuration {
}
