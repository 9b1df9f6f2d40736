package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.util.CollectionTools;

import java.util.List;

public class ServiceCatalog
        implements ServiceSettings {

    private static final List<Class<? extends ServiceDescriptor>> descriptorClasses =
            CollectionTools.list(
                    StatisticsServiceDescriptor.class,
                    FtpServiceDescriptor.class,
                    SftpServiceDescriptor.class,
                    HttpServiceDescriptor.class,
                    FileLogServiceDescriptor.class,
                    DBLogServiceDescriptor.class,
                    SyslogServiceDescriptor.class,
                    FileStoreServiceDescriptor.class,
                    DBStoreServiceDescriptor.class,
                    AccountAuthenticationServiceDescriptor.class,
                    DBAccessAuthenticationServiceDescriptor.class,
                    DBAuthenticationServiceDescriptor.class,
                    LDAPAccessAuthenticationServiceDescriptor.class,
                    LDAPAuthenticationServiceDescriptor.class,
                    CustomAuthenticationServiceDescriptor.class,
                    PamAuthenticationServiceDescriptor.class,
                    NtlmServiceDescriptor.class,
                    ReportServiceDescriptor.class,
                    IPAccessServiceDescriptor.class,
                    IPAuthorizationServiceDescriptor.class,
                    AccountAuthorizationServiceDescriptor.class,
                    MaxConcurrentConnectionsServiceDescriptor.class,
                    MaxFileDownloadSizeServiceDescriptor.class,
                    MaxFileUploadSizeServiceDescriptor.class,
                    MaxIPConnectionsServiceDescriptor.class,
                    MaxSessionDownloadsServiceDescriptor.class,
                    MaxSessionUploadsServiceDescriptor.class,
                    MaxUploadsServiceDescriptor.class,
                    MaxDownloadsServiceDescriptor.class,
                    MaxTransfersServiceDescriptor.class,
                    EventServiceDescriptor.class,
                    DirectoryMonitorServiceDescriptor.class,
                    ResourceServiceDescriptor.class,
                    PasswordServiceDescriptor.class,
                    AccountTemplateServiceDescriptor.class);

    public static int state;

    public TimedLimit getMaxLimits() {
        return new TimedLimit(2147483647L, 0L);
    }

    public TimedLimit getMinLimits() {
        return new TimedLimit(25L, 0L);
    }

    public TimedLimit getDefaultLimits() {
        return new TimedLimit(2147483647L, 0L);
    }

    public Class[] getDescriptorClasses() {
        return (Class[]) descriptorClasses.toArray(new Class[descriptorClasses.size()]);
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isShared() {
        return true;
    }

    public boolean isTransient() {
        return false;
    }

    public boolean isRestricted() {
        return false;
    }

    public boolean isReusable() {
        return true;
    }

    public boolean containsDescriptor(Class descriptorClass) {
        return descriptorClasses.contains(descriptorClass);
    }

    public boolean isLimited(Class descriptorClass) {
        return false;
    }

    public boolean isReloadable() {
        return false;
    }

}
