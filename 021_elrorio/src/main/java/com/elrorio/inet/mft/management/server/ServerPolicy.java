package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;

import java.util.Arrays;
import java.util.List;

public class ServerPolicy implements ServerPolicyContract {

    private static final List descriptorClasses = Arrays.asList(new Class[]{StatisticsServiceDescriptor.class, FtpServiceDescriptor.class, FileLogServiceDescriptor.class, FileStoreServiceDescriptor.class, AccountAuthenticationServiceDescriptor.class, AccountTemplateServiceDescriptor.class});

    public Limits getDefaultLimits() {
        return new Limits(25L, 0L);
    }

    public Limits getMinimalLimits() {
        return new Limits(1L, 0L);
    }

    public Limits getMaximalLimits() {
        return new Limits(25L, 0L);
    }

    public Class[] getDescriptorClasses() {
        return (Class[]) ((Class[]) descriptorClasses.toArray(new Class[descriptorClasses.size()]));
    }

    public boolean isCacheable() {
        return false;
    }

    public boolean isRestartable() {
        return false;
    }

    public boolean isExclusive() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean supportsDescriptor(Class c) {
        return descriptorClasses.contains(c);
    }

    public boolean isRestricted(Class c) {
        return false;
    }

}
