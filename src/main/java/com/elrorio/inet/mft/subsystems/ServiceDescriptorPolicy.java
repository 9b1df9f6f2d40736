package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.util.CollectionTools;

import java.util.List;

public class ServiceDescriptorPolicy implements SubsystemPolicy {

    private static final List<Class<? extends ServiceDescriptor>> descriptors = CollectionTools.list(
            StatisticsServiceDescriptor.class,
            FtpServiceDescriptor.class,
            FileLogServiceDescriptor.class,
            FileStoreServiceDescriptor.class,
            FileRecordStoreServiceDescriptor.class,
            AccountAuthenticationServiceDescriptor.class,
            AccountTemplateServiceDescriptor.class
    );

    public TimeWindow getTimeoutWindow() {
        return new TimeWindow(25L, 0L);
    }

    public TimeWindow getRetryWindow() {
        return new TimeWindow(1L, 0L);
    }

    public TimeWindow getIdleWindow() {
        return new TimeWindow(25L, 0L);
    }

    public Class[] getDescriptorClasses() {
        return descriptors.toArray(new Class[descriptors.size()]);
    }

    public boolean isLimited() {
        return false;
    }

    public boolean isClustered() {
        return false;
    }

    public boolean isReplicated() {
        return false;
    }

    public boolean isShared() {
        return false;
    }

    public boolean isPersistent() {
        return true;
    }

    public boolean supportsDescriptor(Class descriptor) {
        return descriptors.contains(descriptor);
    }

    public boolean requiresRestart(Class descriptor) {
        return false;
    }

    public boolean isHidden() {
        return false;
    }
}
