package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.AddressBookServiceDescriptor;
import com.elrorio.inet.transfer.DropZoneServiceDescriptor;
import com.elrorio.inet.transfer.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.transfer.TimeAccessServiceDescriptor;
import com.elrorio.inet.transfer.TradingPartnerServiceDescriptor;
import com.elrorio.inet.transfer.UploadLimitServiceDescriptor;
import com.elrorio.inet.transfer.WebThemeServiceDescriptor;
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
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.security.transfer.AccountQuotaService;
import com.elrorio.util.CollectionTools;

import java.util.List;

public class ServiceCatalog
implements LicensePolicy
{
    @SuppressWarnings("unchecked")
    private static final List<Class<? extends ServiceDescriptor>> serviceDescriptorClasses = CollectionTools.list(new Class[]{
            StatisticsServiceDescriptor.class,
            FtpServiceDescriptor.class,
            SftpServiceDescriptor.class,
            HttpServiceDescriptor.class,
            WebDavServiceDescriptor.class,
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
            AddressBookServiceDescriptor.class
    });

    @SuppressWarnings("unchecked")
    private static final List<Class> restrictedServiceClasses = CollectionTools.list(new Class[]{
            AccountQuotaService.class,
            SearchingService.class
    });

    public ServiceCounter getMinimumVersion()
    {
        return new ServiceCounter(5L, 0L);
    }

    public ServiceCounter getInitialVersion()
    {
        return new ServiceCounter(1L, 0L);
    }

    public ServiceCounter getCurrentVersion()
    {
        return new ServiceCounter(5L, 0L);
    }

    public Class[] getServiceDescriptorClasses()
    {
        return serviceDescriptorClasses.toArray(new Class[serviceDescriptorClasses.size()]);
    }

    public boolean isAutoStartable()
    {
        return true;
    }

    public boolean isStartupRequired()
    {
        return true;
    }

    public boolean isRemovable()
    {
        return true;
    }

    public boolean isReloadable()
    {
        return true;
    }

    public boolean isExportable()
    {
        return true;
    }

    public boolean isServiceDescriptor( Class serviceDescriptorClass )
    {
        return serviceDescriptorClasses.contains( serviceDescriptorClass );
    }

    public boolean isQuotaService( Class serviceClass )
    {
        return restrictedServiceClasses.contains( serviceClass );
    }

    public boolean isLocked()
    {
        return true;
    }
}
