package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.DropZoneServiceDescriptor;
import com.elrorio.inet.mft.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.WebThemeServiceDescriptor;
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
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.util.CollectionUtils;

import java.util.Collections;
import java.util.List;

public class ServiceDescriptorList implements ServiceDescriptorProvider {

    private static final List<Class<? extends ServiceDescriptor>> serviceDescriptorClasses =
        CollectionUtils.asList(new Class[]{
            StatisticsServiceDescriptor.class,
            FtpServiceDescriptor.class,
            SftpServiceDescriptor.class,
            HttpServiceDescriptor.class,
            FileLogServiceDescriptor.class,
            DBLogServiceDescriptor.class,
            SyslogServiceDescriptor.class,
            FileRecordStoreServiceDescriptor.class,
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
            PFServiceDescriptor.class,
            ReportServiceDescriptor.class,
            TimeAccessServiceDescriptor.class,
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
            UploadLimitServiceDescriptor.class,
            EventServiceDescriptor.class,
            DirectoryMonitorServiceDescriptor.class,
            ResourceServiceDescriptor.class,
            PasswordServiceDescriptor.class,
            AccountTemplateServiceDescriptor.class,
            DropZoneServiceDescriptor.class,
            WebThemeServiceDescriptor.class,
            TradingPartnerServiceDescriptor.class,
            AddressBookServiceDescriptor.class});

    private static final List<Class> excludedDescriptorClasses = Collections.emptyList();

    public RateLimit getStartTimeout() {
        return new RateLimit(250L, 0L);
    }

    public RateLimit getStopTimeout() {
        return new RateLimit(5L, 0L);
    }

    public RateLimit getRestartTimeout() {
        return new RateLimit(250L, 0L);
    }

    public Class[] getServiceClasses() {
        return serviceDescriptorClasses.toArray(new Class[serviceDescriptorClasses.size()]);
    }

    public Class[] getExcludedClasses() {
        return excludedDescriptorClasses.toArray(new Class[excludedDescriptorClasses.size()]);
    }

    public boolean isStartable() {
        return true;
    }

    public boolean isAutoStart() {
        return true;
    }

    public boolean isSingleInstance() {
        return false;
    }

    public boolean isRestartable() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean supportsDescriptor(Class cls) {
        return serviceDescriptorClasses.contains(cls);
    }

    public boolean isExcludedDescriptor(Class cls) {
        return excludedDescriptorClasses.contains(cls);
    }

    public boolean isDistributed() {
        return false;
    }
}
