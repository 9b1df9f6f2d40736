package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.AddressBookServiceDescriptor;
import com.elrorio.inet.managedtransfer.DropZoneServiceDescriptor;
import com.elrorio.inet.managedtransfer.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.managedtransfer.TimeAccessServiceDescriptor;
import com.elrorio.inet.filetransfer.TradingPartnerServiceDescriptor;
import com.elrorio.inet.managedtransfer.UploadLimitServiceDescriptor;
import com.elrorio.inet.managedtransfer.WebThemeServiceDescriptor;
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
import com.elrorio.inet.mft.subsystems.audit.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.util.CollectionTools;

import java.util.LinkedList;
import java.util.List;

public class ServiceDescriptorRegistry implements LicensePolicy {

    private static final List<Class<? extends ServiceDescriptor>> SERVICE_DESCRIPTOR_CLASSES = CollectionTools.list(
            StatisticsServiceDescriptor.class, FtpServiceDescriptor.class,
            SftpServiceDescriptor.class, HttpServiceDescriptor.class,
            FileLogServiceDescriptor.class, DBLogServiceDescriptor.class, SyslogServiceDescriptor.class,
            FileRecordStoreServiceDescriptor.class, FileStoreServiceDescriptor.class,
            DBStoreServiceDescriptor.class,
            AccountAuthenticationServiceDescriptor.class, DBAccessAuthenticationServiceDescriptor.class,
            DBAuthenticationServiceDescriptor.class, LDAPAccessAuthenticationServiceDescriptor.class,
            LDAPAuthenticationServiceDescriptor.class, CustomAuthenticationServiceDescriptor.class,
            PamAuthenticationServiceDescriptor.class, NtlmServiceDescriptor.class,
            PFServiceDescriptor.class,
            ReportServiceDescriptor.class,
            TimeAccessServiceDescriptor.class,
            IPAccessServiceDescriptor.class,
            IPAuthorizationServiceDescriptor.class, AccountAuthorizationServiceDescriptor.class,
            MaxConcurrentConnectionsServiceDescriptor.class,
            MaxFileDownloadSizeServiceDescriptor.class, MaxFileUploadSizeServiceDescriptor.class,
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
            AddressBookServiceDescriptor.class
    );

    private static final List<Class> extraClasses = new LinkedList<Class>();


    public DataFileSettings getCheckInterval() {
        return new DataFileSettings(250L, 0L);
    }

    public DataFileSettings getRetryInterval() {
        return new DataFileSettings(5L, 0L);
    }

    public DataFileSettings getIdleInterval() {
        return new DataFileSettings(250L, 0L);
    }

    public Class[] getServiceClasses() {
        return SERVICE_DESCRIPTOR_CLASSES.toArray(new Class[SERVICE_DESCRIPTOR_CLASSES.size()]);
    }

    public boolean isEnabledByDefault() {
        return true;
    }

    public boolean isRestartable() {
        return true;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isSingleton() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isKnownService(Class serviceClass) {
        return SERVICE_DESCRIPTOR_CLASSES.contains(serviceClass);
    }

    public boolean isExtraService(Class serviceClass) {
        return extraClasses.contains(serviceClass);
    }

    public boolean isDeprecated() {
        return false;
    }
}
