package com.elrorio.inet.mft.application;

import com.elrorio.inet.managedtransfer.AftpReverseProxyDescriptor;
import com.elrorio.inet.managedtransfer.AftpServiceConfiguration;
import com.elrorio.inet.managedtransfer.AftpServiceDescriptor;
import com.elrorio.inet.managedtransfer.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.managedtransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.managedtransfer.ServerLicense;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.audit.reporting.metricses.DailyStatistics;
import com.elrorio.inet.mft.audit.reporting.metricses.GeneralStatistics;
import com.elrorio.inet.mft.audit.reporting.metricses.HourlyStatistics;
import com.elrorio.inet.mft.audit.reporting.metricses.LastUserLogon;
import com.elrorio.inet.mft.audit.reporting.metricses.MonthlyStatistics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsReceived;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsSent;
import com.elrorio.inet.mft.audit.reporting.metricses.TopDownloads;
import com.elrorio.inet.mft.audit.reporting.metricses.TopErrors;
import com.elrorio.inet.mft.audit.reporting.metricses.TopExternalDownloads;
import com.elrorio.inet.mft.audit.reporting.metricses.TopExternalUploads;
import com.elrorio.inet.mft.audit.reporting.metricses.TopHosts;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUploads;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUsers;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.AdministratorAddedEvent;
import com.elrorio.inet.mft.events.AdministratorChangedEvent;
import com.elrorio.inet.mft.events.AdministratorDeletedEvent;
import com.elrorio.inet.mft.events.AdministratorLoginEvent;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mft.functions.AddFunction;
import com.elrorio.inet.mft.functions.ConcatFunction;
import com.elrorio.inet.mft.functions.DivideFunction;
import com.elrorio.inet.mft.functions.FormatFunction;
import com.elrorio.inet.mft.functions.GetFileExistsFunction;
import com.elrorio.inet.mft.functions.GetFileSizeFunction;
import com.elrorio.inet.mft.functions.GetGlobalVariableFunction;
import com.elrorio.inet.mft.functions.GetServerVersionFunction;
import com.elrorio.inet.mft.functions.GetUserGroupFunction;
import com.elrorio.inet.mft.functions.GetUserRootDirectoryExpandedFunction;
import com.elrorio.inet.mft.functions.GetUserRootDirectoryFunction;
import com.elrorio.inet.mft.functions.IndexOfFunction;
import com.elrorio.inet.mft.functions.LastIndexOfFunction;
import com.elrorio.inet.mft.functions.LengthFunction;
import com.elrorio.inet.mft.functions.ModulusFunction;
import com.elrorio.inet.mft.functions.MultiplyFunction;
import com.elrorio.inet.mft.functions.ReplaceAllFunction;
import com.elrorio.inet.mft.functions.ReplaceFirstFunction;
import com.elrorio.inet.mft.functions.SubstringFunction;
import com.elrorio.inet.mft.functions.SubtractFunction;
import com.elrorio.inet.mft.functions.ToLowerCaseFunction;
import com.elrorio.inet.mft.functions.ToUpperCaseFunction;
import com.elrorio.inet.mft.functions.TrimFunction;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.subsystems.gui.ThemeSettings;
import com.elrorio.inet.mft.subsystems.gui.ConnectionSettings;
import com.elrorio.inet.mft.subsystems.StringChoice;
import com.elrorio.inet.mft.subsystems.management.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.subsystems.management.codec.XMLMessageCodec;
import com.elrorio.inet.mft.subsystems.LicensePolicy;
import com.elrorio.inet.mft.subsystems.LimitedLicensePolicy;
import com.elrorio.inet.mft.subsystems.DefaultLicensePolicy;
import com.elrorio.inet.mft.subsystems.ServiceDescriptorRegistry;
import com.elrorio.inet.mft.subsystems.RestrictedLicensePolicy;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.AbstractChartFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.BarChartFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.ChartFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.DailyStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.GeneralStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.HourlyStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.LastUserLogonFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.MonthlyStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TableFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopAttachmentsReceivedFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopAttachmentsSentFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopDownloadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopErrorsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopExternalDownloadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopExternalUploadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopHostsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopUploadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopUsersFormatter;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.CachedComponent;
import com.elrorio.inet.mft.subsystems.CachedComponentCodec;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.mft.workflow.actions.AdHocEmailFileTransferAction;
import com.elrorio.inet.mft.workflow.actions.AftpCreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.AftpDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.AftpDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.AftpDirDownloadAction;
import com.elrorio.inet.mft.workflow.actions.AftpDirUploadAction;
import com.elrorio.inet.mft.workflow.actions.AftpFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.AftpFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.AftpRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.AftpRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.AppendFileAction;
import com.elrorio.inet.mft.workflow.actions.CheckEmailAction;
import com.elrorio.inet.mft.workflow.actions.ConvertFileAction;
import com.elrorio.inet.mft.workflow.actions.CopyDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.CopyFileAction;
import com.elrorio.inet.mft.workflow.actions.CopyRegexFileAction;
import com.elrorio.inet.mft.workflow.actions.CreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.DeleteAccountsAction;
import com.elrorio.inet.mft.workflow.actions.DeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.DeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.DeleteFilesAction;
import com.elrorio.inet.mft.workflow.actions.DirectoryDownloadSynchronizationAction;
import com.elrorio.inet.mft.workflow.actions.DirectoryUploadSynchronizationAction;
import com.elrorio.inet.mft.workflow.actions.DisableAccountAction;
import com.elrorio.inet.mft.workflow.actions.DisableInactiveAccountsAction;
import com.elrorio.inet.mft.workflow.actions.FileTransferScriptAction;
import com.elrorio.inet.mft.workflow.actions.FtpCreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.FtpDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.FtpDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.FtpDirDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpDirUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpRenameFileAction;
import com.elrorio.inet.mft.workflow.actions.FtpsCreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.FtpsDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.FtpsDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.FtpsDirDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsDirUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsRenameFileAction;
import com.elrorio.inet.mft.workflow.actions.GunzipFileAction;
import com.elrorio.inet.mft.workflow.actions.GzipFileAction;
import com.elrorio.inet.mft.workflow.actions.HttpRequestAction;
import com.elrorio.inet.mft.workflow.actions.JudoScriptAction;
import com.elrorio.inet.mft.workflow.actions.MoveDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.MoveFileAction;
import com.elrorio.inet.mft.workflow.actions.MoveRegexFileAction;
import com.elrorio.inet.mft.workflow.actions.PGPDecryptFileAction;
import com.elrorio.inet.mft.workflow.actions.PGPEncryptFileAction;
import com.elrorio.inet.mft.workflow.actions.RenameDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.RenameFileAction;
import com.elrorio.inet.mft.workflow.actions.RunProcessAction;
import com.elrorio.inet.mft.workflow.actions.RunReportAction;
import com.elrorio.inet.mft.workflow.actions.ScpFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.ScpFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.SendEmailAction;
import com.elrorio.inet.mft.workflow.actions.SftpCreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.SftpDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.SftpDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.SftpDirDownloadAction;
import com.elrorio.inet.mft.workflow.actions.SftpDirUploadAction;
import com.elrorio.inet.mft.workflow.actions.SftpFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.SftpFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.SftpRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.SftpRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.SftpRenameFileAction;
import com.elrorio.inet.mft.workflow.actions.SqlQueryAction;
import com.elrorio.inet.mft.workflow.actions.SystemConfigurationBackupAction;
import com.elrorio.inet.mft.workflow.actions.SystemOutAction;
import com.elrorio.inet.mft.workflow.actions.TarDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerCreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDirectoryDownloadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDirectoryDownloadSynchronizationAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDirectoryUploadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDirectoryUploadSynchronizationAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerRenameFileAction;
import com.elrorio.inet.mft.workflow.actions.TwitterDirectMessageAction;
import com.elrorio.inet.mft.workflow.actions.TwitterUpdateAction;
import com.elrorio.inet.mft.workflow.actions.UnzipFileAction;
import com.elrorio.inet.mft.workflow.actions.ZipDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.ZipFileAction;
import com.elrorio.inet.mft.workflow.actions.ZipRegexFileAction;
import com.elrorio.inet.Bindable;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.NoneCipherFactory;
import com.elrorio.inet.ssh.impl.common.NoneCompressionFactory;
import com.elrorio.inet.ssh.impl.common.NoneMacFactory;
import com.elrorio.inet.ssh.impl.jce.JceCipherFactory;
import com.elrorio.inet.ssh.impl.jce.JceMacFactory;
import com.elrorio.inet.ssh.impl.v2.services.ServerDHKeyExchanger;
import com.elrorio.inet.ssh.impl.zlib.ZlibCompressionFactory;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Pair;
import com.elrorio.util.gui.ThemeInfo;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.xml.EnumPersistenceDelegate;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.UIManager;

/**
 * Contains all common application settings.
 */
public class ApplicationContext {

    // Must be initialized before protocols, which falls back to it.
    private static final String[] fallbackProtocols = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public static final String appTitle = xorDecode(toXorChars(""));
    public static final String appVersion = xorDecode(toXorChars(""));
    public static final String appCompany = xorDecode(toXorChars(""));
    public static final String appWebsite = xorDecode(toXorChars(""));
    public static final String supportEmail = xorDecode(toXorChars(""));
    public static final String installDirName = xorDecode(toXorChars(""));
    public static final String[] cipherSuites = ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites();
    public static final String[] protocols = supportedProtocols();

    public static final String configFileName = xorDecode(toXorChars(""));

    public static final String emptyText = "";

    public static final String keyName = xorDecode(toXorChars(""));

    public static final String[] defaultHosts = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    public static final String dataDirName = xorDecode(toXorChars(""));
    public static final String serverNameDefault = xorDecode(toXorChars(""));
    public static final String buildLabel = xorDecode(toXorChars(""));
    public static final String productName = xorDecode(toXorChars(""));
    public static final ServerLicense serverLicense = new ServerLicense(xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), null, null);

    public static final String rootPathName = xorDecode(toXorChars(""));

    public static final String moduleName = xorDecode(toXorChars(""));
    public static final Map<String, LicensePolicy> descriptorRegistry = CollectionTools.map(
            Pair.pair(xorDecode(toXorChars("")), new DefaultLicensePolicy()),
            Pair.pair(xorDecode(toXorChars("")), new ServiceDescriptorRegistry()),
            Pair.pair(xorDecode(toXorChars("")), new ServiceDescriptorRegistry()),
            Pair.pair(xorDecode(toXorChars("")), new RestrictedLicensePolicy()),
            Pair.pair(xorDecode(toXorChars("")), new LimitedLicensePolicy()),
            Pair.pair(xorDecode(toXorChars("")), new LimitedLicensePolicy())
    );

    public static final StringChoice[] stringChoices = {
        new StringChoice(xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))),
        new StringChoice(xorDecode(toXorChars("")), xorDecode(toXorChars("")))
    };
    public static final LicensePolicy defaultPolicy = new DefaultLicensePolicy();
    public static final String keyPrefix = xorDecode(toXorChars(""));
    public static final String historyFileName = xorDecode(toXorChars(""));
    public static final String tempDirName = xorDecode(toXorChars(""));
    public static final String tempFileName = xorDecode(toXorChars(""));
    public static final String reportDirName = xorDecode(toXorChars(""));
    public static final String archiveName = xorDecode(toXorChars(""));
    public static final String statusFileName = xorDecode(toXorChars(""));
    public static final String auditFileName = xorDecode(toXorChars(""));
    public static final String eventLogName = xorDecode(toXorChars(""));

    public static final String traceFileName = xorDecode(toXorChars(""));
    public static final String exportFileName = xorDecode(toXorChars(""));
    public static final String importFileName = xorDecode(toXorChars(""));
    public static final String backupFileName = xorDecode(toXorChars(""));
    public static final String templateName = xorDecode(toXorChars(""));
    public static final String scriptName = xorDecode(toXorChars(""));
    public static final String pluginName = xorDecode(toXorChars(""));
    public static final String resourcesName = xorDecode(toXorChars(""));
    public static final String adminName = xorDecode(toXorChars(""));
    public static final SearchingServiceConfiguration searchingConfig = new SearchingServiceConfiguration(null, false, false, false, false, 10);
    public static final String searchingName = xorDecode(toXorChars(""));

    public static final byte[] emptyKeyA = {};

    public static final byte[] emptyKeyB = {};
    public static final String hostName = xorDecode(toXorChars(""));
    public static final String userAgent = xorDecode(toXorChars(""));
    public static final ManagementAccessServiceConfiguration managementAccessConfig = new ManagementAccessServiceConfiguration(
            new IPAccessRule[]{
                    new IPAccessRule(xorDecode(toXorChars("")), xorDecode(toXorChars("")), true),
                    new IPAccessRule(xorDecode(toXorChars("")), xorDecode(toXorChars("")), true)},
            10000L,
            3,
            60000L,
            0L);
    public static final byte[] emptyBytesA = {};
    public static final byte[] emptyBytesB = {};
    public static final String banner = xorDecode(toXorChars(""));
    public static final String footerText = xorDecode(toXorChars(""));
    public static final EmailServiceConfiguration emailConfig = new EmailServiceConfiguration(
            "", 25, "", "", emptyText, "",
            emptyText, emptyText, emptyText, false, false,
            1, new LinkExpiresRange(5, 90, 5), 5, false, false, Collections.emptyList(), false);
    public static final Properties settings;

    static {
        settings = new Properties();
        {
            settings.setProperty(xorDecode(toXorChars("")), emptyText);
            settings.setProperty(xorDecode(toXorChars("")), emptyText);
            settings.setProperty(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
            settings.setProperty(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
            settings.setProperty(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
            settings.setProperty(xorDecode(toXorChars("")), emptyText);
            settings.setProperty(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
            settings.setProperty(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
            settings.setProperty(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
            settings.setProperty(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        }
    }

    public static final byte[] emptyBytesC = {};
    public static final byte[] emptyBytesD = {};
    public static final String xmlNamespace = xorDecode(toXorChars(""));
    public static final byte[] emptyBytesE = {};
    public static final byte[] emptyBytesF = {};
    public static final File licenseFile = new File(xorDecode(toXorChars("")));
    public static final String mailHost = xorDecode(toXorChars(""));
    public static final WebConfiguration webConfig = new WebConfiguration(false, xorDecode(toXorChars("")), 80, false, xorDecode(toXorChars("")), 443, "", null, protocols.clone(), true, false, true, false, "", false, "", 3, true, 30 * 60 * 1000L);
    public static final File configFile = new File(xorDecode(toXorChars("")));
    public static final String urlPath = xorDecode(toXorChars(""));
    public static final String blank = "";
    public static final String userName = xorDecode(toXorChars(""));
    public static final String groupName = xorDecode(toXorChars(""));
    public static final String iconName = xorDecode(toXorChars(""));
    public static final String localeName = xorDecode(toXorChars(""));
    public static final String themeName = xorDecode(toXorChars(""));
    public static final String dateFormat = xorDecode(toXorChars(""));
    public static final String timeFormat = xorDecode(toXorChars(""));
    public static final String localeTag = xorDecode(toXorChars(""));
    public static final String encoding = xorDecode(toXorChars(""));
    public static final JmxServiceConfiguration jmxConfig = new JmxServiceConfiguration(true, xorDecode(toXorChars("")), 30050);
    public static final String cacheName = xorDecode(toXorChars(""));
    public static final byte[] keyBytesA = {};
    public static final byte[] keyBytesB = {};
    public static final FailoverServiceConfiguration failoverConfig = new FailoverServiceConfiguration(new ManagerConfiguration(xorDecode(toXorChars("")), 10880, 10000L, "", ""), new IPSubstitutor.NullSubstitutor(), false, false);
    public static final File dataFile = new File(xorDecode(toXorChars("")));
    public static final String keyStoreName = xorDecode(toXorChars(""));
    public static final String trustStoreName = xorDecode(toXorChars(""));
    public static final String bindFileName = xorDecode(toXorChars(""));
    public static final byte[] keyBytesC = {};
    public static final byte[] keyBytesD = {};
    public static final String exportPrefix = xorDecode(toXorChars(""));
    public static final String archivePrefix = xorDecode(toXorChars(""));
    public static final String archiveSuffix = xorDecode(toXorChars(""));
    public static final String chartTitle = xorDecode(toXorChars(""));
    public static final String reportTitle = xorDecode(toXorChars(""));
    public static final String imageName = xorDecode(toXorChars(""));
    public static final String fontName = xorDecode(toXorChars(""));
    public static final String colorName = xorDecode(toXorChars(""));
    public static final String styleName = xorDecode(toXorChars(""));
    public static final String cacheKey = xorDecode(toXorChars(""));
    public static final String linkText = xorDecode(toXorChars(""));
    public static final String headerText = xorDecode(toXorChars(""));
    public static final String workingDir = xorDecode(toXorChars(""));
    public static final String dataFileName = xorDecode(toXorChars(""));
    public static final String cacheFileName = xorDecode(toXorChars(""));
    public static final String logFileName = xorDecode(toXorChars(""));
    public static final String lockFileName = xorDecode(toXorChars(""));
    public static final String datastoreName = xorDecode(toXorChars(""));
    public static final String datastoreKey = xorDecode(toXorChars(""));
    public static final String datastoreValue = xorDecode(toXorChars(""));
    public static final String groupKey = xorDecode(toXorChars(""));
    public static final String accountCount = xorDecode(toXorChars(""));
    public static final String groupCount = xorDecode(toXorChars(""));
    public static final String eventCount = xorDecode(toXorChars(""));
    public static final String tokenKey = xorDecode(toXorChars(""));
    public static final String directoryAttr = xorDecode(toXorChars(""));
    public static final String policyType = xorDecode(toXorChars(""));
    public static final String policyName = xorDecode(toXorChars(""));
    public static final String urisProperty = xorDecode(toXorChars(""));
    public static final String fieldName = xorDecode(toXorChars(""));
    public static final String dashboardElement = xorDecode(toXorChars(""));
    public static final String actionElement = xorDecode(toXorChars(""));
    public static final String propertiesElement = xorDecode(toXorChars(""));
    public static final String sourceAttr = xorDecode(toXorChars(""));
    public static final String targetAttr = xorDecode(toXorChars(""));
    public static final String prefixAttr = xorDecode(toXorChars(""));
    public static final String aliasAttr = xorDecode(toXorChars(""));
    public static final String outputAttr = xorDecode(toXorChars(""));
    public static final String alertsProperty = xorDecode(toXorChars(""));
    public static final String alertsFilter = xorDecode(toXorChars(""));
    public static final String configElement = xorDecode(toXorChars(""));
    public static final String enabledAttr = xorDecode(toXorChars(""));
    public static final String subjectProperty = xorDecode(toXorChars(""));
    public static final String setValuesElement = xorDecode(toXorChars(""));
    public static final String valueElement = xorDecode(toXorChars(""));
    public static final String thresholdElement = xorDecode(toXorChars(""));
    public static final String uiSettings = xorDecode(toXorChars(""));
    public static final String prefix = xorDecode(toXorChars(""));
    public static final String suffix = xorDecode(toXorChars(""));
    public static final File cacheFile = new File(xorDecode(toXorChars("")));
    public static final File logFile = new File(xorDecode(toXorChars("")));
    public static final File stateFile = new File(xorDecode(toXorChars("")));
    public static final FtpConfiguration ftpConfig = new FtpConfiguration("", "", null, true, true, false, false, 5 * 60 * 1000L, 60 * 1000L, true, true, cipherSuites.clone(), protocols.clone(), null, null, false);
    public static final SftpConfiguration sftpConfig = new SftpConfiguration("", xorDecode(toXorChars("")), "", new String[]{xorDecode(toXorChars(""))}, new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))}, new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))}, new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))}, 5 * 60 * 1000L, null, null);
    public static AftpServiceConfiguration aftpConfig = new AftpServiceConfiguration(5 * 60 * 1000L, 20, cipherSuites.clone(), protocols.clone(), false);
    public static final List<DlpRule> dlpRules = CollectionTools.list(
            new DlpRule(xorDecode(toXorChars("")), xorDecode(toXorChars("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(toXorChars(""))),
            new DlpRule(xorDecode(toXorChars("")), xorDecode(toXorChars("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(toXorChars(""))),
            new DlpRule(xorDecode(toXorChars("")), xorDecode(toXorChars("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(toXorChars(""))),
            new DlpRule(xorDecode(toXorChars("")), xorDecode(toXorChars("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(toXorChars(""))),
            new DlpRule(xorDecode(toXorChars("")), xorDecode(toXorChars("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(toXorChars(""))),
            new DlpRule(xorDecode(toXorChars("")), xorDecode(toXorChars("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(toXorChars(""))),
            new DlpRule(xorDecode(toXorChars("")), xorDecode(toXorChars("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(toXorChars(""))),
            new DlpRule(xorDecode(toXorChars("")), xorDecode(toXorChars("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(toXorChars(""))),
            new DlpRule(xorDecode(toXorChars("")), xorDecode(toXorChars("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(toXorChars("")))
    );
    public static final Map<String, Bindable> keyExchangers = CollectionTools.map(
            Pair.pair(xorDecode(toXorChars("")), new ServerDHKeyExchanger(ServerDHKeyExchanger.GROUP_1_BASE, ServerDHKeyExchanger.GROUP_1_MODULUS, xorDecode(toXorChars("")))));
    public static final Map<String, CipherFactory> cipherFactories = CollectionTools.map(
            Pair.pair(xorDecode(toXorChars("")), new JceCipherFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 16, 8)),
            Pair.pair(xorDecode(toXorChars("")), new JceCipherFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 24, 8)),
            Pair.pair(xorDecode(toXorChars("")), new JceCipherFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 32, 16)),
            Pair.pair(xorDecode(toXorChars("")), new JceCipherFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 32, 16)),
            Pair.pair(xorDecode(toXorChars("")), new JceCipherFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 32, 16)),
            Pair.pair(xorDecode(toXorChars("")), new JceCipherFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 24, 16)),
            Pair.pair(xorDecode(toXorChars("")), new JceCipherFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 16, 16)),
            Pair.pair(xorDecode(toXorChars("")), new JceCipherFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 32, 16)),
            Pair.pair(xorDecode(toXorChars("")), new JceCipherFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 24, 16)),
            Pair.pair(xorDecode(toXorChars("")), new JceCipherFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 16, 16)),
            Pair.pair(xorDecode(toXorChars("")), new JceCipherFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 16, 8)),
            Pair.pair(xorDecode(toXorChars("")), new JceCipherFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 16, 8)),
            Pair.pair(xorDecode(toXorChars("")), new NoneCipherFactory())
    );
    public static final Map<String, MacFactory> macFactories = CollectionTools.map(
            Pair.pair(xorDecode(toXorChars("")), new JceMacFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 20)),
            Pair.pair(xorDecode(toXorChars("")), new JceMacFactory(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 16)),
            Pair.pair(xorDecode(toXorChars("")), new NoneMacFactory())
    );
    public static final Map<String, CompressionFactory> compressionFactories = CollectionTools.map(
            Pair.pair(xorDecode(toXorChars("")), new ZlibCompressionFactory()),
            Pair.pair(xorDecode(toXorChars("")), new NoneCompressionFactory())
    );

    public static final String codecName = xorDecode(toXorChars(""));
    public static final DataCodec<Account[]> accountsCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<Account[]>());
    public static final String accountsKey = xorDecode(toXorChars(""));
    public static final DataCodec<Group[]> groupsCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<Group[]>());
    public static final String groupsKey = xorDecode(toXorChars(""));
    public static final DataCodec<Account> accountCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<Account>());
    public static final String accountKey = xorDecode(toXorChars(""));
    public static final DataCodec<Group> groupCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<Group>());

    public static final DirectoryMonitorServiceConfiguration directoryMonitorConfig = new DirectoryMonitorServiceConfiguration(10);
    public static final String monitorKey = xorDecode(toXorChars(""));
    public static final DataCodec<CachedComponent> cachedComponentCodec = new CachedComponentCodec();
    public static final int pageSize = 1000;
    public static final int retryCount = 3;
    public static final DataCodec<Message> messageCodec = new XMLMessageCodec();

    public static final String messageKey = xorDecode(toXorChars(""));
    public static final String eventKey = xorDecode(toXorChars(""));
    public static final String dbKey = xorDecode(toXorChars(""));
    public static final String tableKey = xorDecode(toXorChars(""));
    public static final String indexKey = xorDecode(toXorChars(""));
    public static final String columnKey = xorDecode(toXorChars(""));
    public static final String viewKey = xorDecode(toXorChars(""));
    public static final String procKey = xorDecode(toXorChars(""));
    public static final String triggerKey = xorDecode(toXorChars(""));
    public static final String sequenceKey = xorDecode(toXorChars(""));
    public static final long pollIntervalMillis = 5000L;
    public static final int connectTimeout = 300000;
    public static final int readTimeout = 600000;
    public static final ConnectionSettings connectionSettings = new ConnectionSettings(themeName, true, true);
    public static final File primaryDir = new File(xorDecode(toXorChars("")));
    public static final File secondaryDir = new File(xorDecode(toXorChars("")));
    public static final String lookAndFeelKey = xorDecode(toXorChars(""));
    public static final UIManager.LookAndFeelInfo lookAndFeel =
            new UIManager.LookAndFeelInfo(
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")));
    public static final ThemeInfo[] themes =
            new ThemeInfo[]{
                    new ThemeInfo(themeName, xorDecode(toXorChars(""))),
                    new ThemeInfo(xorDecode(toXorChars("")), xorDecode(toXorChars(""))),
                    new ThemeInfo(xorDecode(toXorChars("")), xorDecode(toXorChars(""))),
                    new ThemeInfo(xorDecode(toXorChars("")), xorDecode(toXorChars("")))
            };
    public static final String localeKey = xorDecode(toXorChars(""));
    public static final Locale[] locales = {
            Locale.ENGLISH,
    };
    public static final ThemeSettings themeSettings = new ThemeSettings(null, themes[0], locales[0]);
    public static final List<Locale> availableLocales = CollectionTools.list(Locale.getAvailableLocales());
    public static final String tableLabel = xorDecode(toXorChars(""));
    public static final TableFormatter tableFormatter = new TableFormatter(null, tableLabel);
    public static final ChartFormatter chartFormatter = new BarChartFormatter(AbstractChartFormatter.ImageType.PNG);
    public static final MetricsFormatter[] metricsFormatters = new MetricsFormatter[]{
            new GeneralStatisticsFormatter(chartFormatter, tableFormatter),
            new HourlyStatisticsFormatter(chartFormatter, tableFormatter),
            new DailyStatisticsFormatter(chartFormatter, tableFormatter),
            new MonthlyStatisticsFormatter(chartFormatter, tableFormatter),
            new TopUsersFormatter(chartFormatter, tableFormatter),
            new TopHostsFormatter(chartFormatter, tableFormatter),
            new TopUploadsFormatter(chartFormatter, tableFormatter),
            new TopExternalUploadsFormatter(chartFormatter, tableFormatter),
            new TopDownloadsFormatter(chartFormatter, tableFormatter),
            new TopExternalDownloadsFormatter(chartFormatter, tableFormatter),
            new TopAttachmentsSentFormatter(chartFormatter, tableFormatter),
            new TopAttachmentsReceivedFormatter(chartFormatter, tableFormatter),
            new TopErrorsFormatter(chartFormatter, tableFormatter),
            new LastUserLogonFormatter(chartFormatter, tableFormatter)
    };
    public static final Metrics[] metrics = new Metrics[]{
            new GeneralStatistics(),
            new TopUsers(),
            new TopHosts(),
            new TopErrors(),
            new TopUploads(),
            new TopExternalUploads(),
            new TopDownloads(),
            new TopExternalDownloads(),
            new TopAttachmentsSent(),
            new TopAttachmentsReceived(),
            new HourlyStatistics(),
            new DailyStatistics(),
            new MonthlyStatistics(),
            new LastUserLogon()
    };
    public static final Class[] eventClasses = {
            AccountDeletedEvent.class,
            AccountDisabledEvent.class,
            AccountUpdatedEvent.class,
            AdministratorLoginEvent.class,
            AdministratorAddedEvent.class,
            AdministratorChangedEvent.class,
            AdministratorDeletedEvent.class,
            CommandReceivedEvent.class,
            CurrentTimeEvent.class,
            DirectoryChangeEvent.class,
            DirectoryCreateEvent.class,
            DirectoryDeleteEvent.class,
            DirectoryMonitorDeletedEvent.class,
            DirectoryMonitorFileAddedEvent.class,
            DirectoryMonitorFileChangedEvent.class,
            DirectoryMonitorFileDeletedEvent.class,
            DirectoryMonitorUpdatedEvent.class,
            DirectoryMonitorQuotaExceededEvent.class,
            DomainStartedEvent.class,
            DomainStoppedEvent.class,
            EmailFileRetrievedEvent.class,
            EmailFileSentEvent.class,
            ExternalFileDownloadEvent.class,
            ExternalFileUploadEvent.class,
            FailoverSynchronizationEvent.class,
            FileDeleteEvent.class,
            FileDownloadEvent.class,
            FileDownloadAbortedEvent.class,
            FileDownloadStartedEvent.class,
            FileDownloadQuotaExceededEvent.class,
            FileRenameEvent.class,
            FileUploadEvent.class,
            FileUploadAbortedEvent.class,
            FileUploadStartedEvent.class,
            FileUploadQuotaExceededEvent.class,
            FileTransferQuotaExceededEvent.class,
            GroupDeletedEvent.class,
            GroupUpdatedEvent.class,
            IPAccessRulesUpdatedEvent.class,
            IPBlockedEvent.class,
            LogRotatedEvent.class,
            LogUpdatedEvent.class,
            LogSearchCompletedEvent.class,
            ReplySentEvent.class,
            ReportCompletedEvent.class,
            ReverseProxyDeletedEvent.class,
            ReverseProxyUpdatedEvent.class,
            ServiceStartEvent.class,
            ServiceStopEvent.class,
            TriggerErrorEvent.class,
            UserConnectEvent.class,
            UserDisconnectEvent.class,
            UserLoginEvent.class,
            UserLogoutEvent.class,
            UserPasswordChangedEvent.class,
            TagChangedEvent.class,
            DlpRuleMatchedEvent.class,
            DropZoneUpdatedEvent.class,
            DropZoneDeletedEvent.class
    };
    public static final Action[] actions = {
            new AdHocEmailFileTransferAction(),
            new AftpFileDownloadAction(),
            new AftpFileUploadAction(),
            new AftpRegexFileDownloadAction(),
            new AftpRegexFileUploadAction(),
            new AftpCreateDirectoryAction(),
            new AftpDeleteDirectoryAction(),
            new AftpDeleteFileAction(),
            new AftpDirUploadAction(),
            new AftpDirDownloadAction(),
            new AppendFileAction(),
            new CheckEmailAction(),
            new ConvertFileAction(),
            new CopyDirectoryAction(),
            new CopyFileAction(),
            new CopyRegexFileAction(),
            new CreateDirectoryAction(),
            new DeleteAccountsAction(),
            new DeleteDirectoryAction(),
            new DeleteFileAction(),
            new DeleteFilesAction(),
            new DirectoryDownloadSynchronizationAction(),
            new DirectoryUploadSynchronizationAction(),
            new DisableAccountAction(),
            new DisableInactiveAccountsAction(),
            new FileTransferScriptAction(),
            new FtpCreateDirectoryAction(),
            new FtpDeleteDirectoryAction(),
            new FtpDeleteFileAction(),
            new FtpDirDownloadAction(),
            new FtpDirUploadAction(),
            new FtpFileDownloadAction(),
            new FtpFileUploadAction(),
            new FtpRegexFileDownloadAction(),
            new FtpRegexFileUploadAction(),
            new FtpRenameFileAction(),
            new FtpsCreateDirectoryAction(),
            new FtpsDeleteDirectoryAction(),
            new FtpsDeleteFileAction(),
            new FtpsDirDownloadAction(),
            new FtpsDirUploadAction(),
            new FtpsFileDownloadAction(),
            new FtpsFileUploadAction(),
            new FtpsRegexFileDownloadAction(),
            new FtpsRegexFileUploadAction(),
            new FtpsRenameFileAction(),
            new GunzipFileAction(),
            new GzipFileAction(),
            new HttpRequestAction(),
            new JudoScriptAction(),
            new MoveDirectoryAction(),
            new MoveFileAction(),
            new MoveRegexFileAction(),
            new PGPDecryptFileAction(),
            new PGPEncryptFileAction(),
            new RenameDirectoryAction(),
            new RenameFileAction(),
            new RunProcessAction(),
            new RunReportAction(),
            new ScpFileDownloadAction(),
            new ScpFileUploadAction(),
            new SendEmailAction(),
            new SftpCreateDirectoryAction(),
            new SftpDeleteDirectoryAction(),
            new SftpDeleteFileAction(),
            new SftpDirDownloadAction(),
            new SftpDirUploadAction(),
            new SftpFileDownloadAction(),
            new SftpFileUploadAction(),
            new SftpRegexFileDownloadAction(),
            new SftpRegexFileUploadAction(),
            new SftpRenameFileAction(),
            new SqlQueryAction(),
            new SystemConfigurationBackupAction(),
            new SystemOutAction(),
            new TarDirectoryAction(),
            new TradingPartnerCreateDirectoryAction(),
            new TradingPartnerDeleteDirectoryAction(),
            new TradingPartnerDeleteFileAction(),
            new TradingPartnerDirectoryDownloadAction(),
            new TradingPartnerDirectoryDownloadSynchronizationAction(),
            new TradingPartnerDirectoryUploadAction(),
            new TradingPartnerDirectoryUploadSynchronizationAction(),
            new TradingPartnerFileDownloadAction(),
            new TradingPartnerFileUploadAction(),
            new TradingPartnerRegexFileDownloadAction(),
            new TradingPartnerRegexFileUploadAction(),
            new TradingPartnerRenameFileAction(),
            new TwitterDirectMessageAction(),
            new TwitterUpdateAction(),
            new UnzipFileAction(),
            new ZipDirectoryAction(),
            new ZipFileAction(),
            new ZipRegexFileAction()
    };
    public static final String actionTypeName = xorDecode(toXorChars(""));
    public static final String eventTypeName = xorDecode(toXorChars(""));
    public static final String functionTypeName = xorDecode(toXorChars(""));

    private ApplicationContext() {
        super();
    }

    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 44);
        }
        return data;
    }

    private static String xorDecode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 81;
                    break;
                case 1:
                    xor = 16;
                    break;
                case 2:
                    xor = 86;
                    break;
                case 3:
                    xor = 109;
                    break;
                default:
                    xor = 44;
            }
            data[i] = (char) (data[i] ^ xor);
        }
        return new String(data).intern();
    }

    private static String[] supportedProtocols() {
        SSLSocket sslSocket = null;
        try {
            sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            return sslSocket.getSupportedProtocols();
        } catch (Throwable th) {
            return new String[]{fallbackProtocols[1], fallbackProtocols[0]};
        } finally {
            IOTools.close(sslSocket);
        }
    }

    public static final Class[] functionClasses = {
            FormatFunction.class,
            SubstringFunction.class,
            LengthFunction.class,
            ReplaceAllFunction.class,
            ReplaceFirstFunction.class,
            ToLowerCaseFunction.class,
            ToUpperCaseFunction.class,
            ConcatFunction.class,
            IndexOfFunction.class,
            LastIndexOfFunction.class,
            TrimFunction.class,
            AddFunction.class,
            SubtractFunction.class,
            DivideFunction.class,
            MultiplyFunction.class,
            ModulusFunction.class,
            GetServerVersionFunction.class,
            GetUserGroupFunction.class,
            GetUserRootDirectoryFunction.class,
            GetUserRootDirectoryExpandedFunction.class,
            GetGlobalVariableFunction.class,
            GetFileExistsFunction.class,
            GetFileSizeFunction.class
    };
    public static final String variablesKey = xorDecode(toXorChars(""));

    static {
        XMLDataWriter.registerDelegate(PortRange.class, new PortRange.Delegate());
        XMLDataWriter.registerDelegate(Account.class, new com.elrorio.inet.vfs.DescriptorPersistenceDelegate());
        XMLDataWriter.registerDelegate(Group.class, new com.elrorio.inet.vfs.EndpointPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpServiceDescriptor.TransportType.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.TransportType.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(DlpRule.Scope.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(DataLossPrevention.Access.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(ErrorCode.class, new EnumPersistenceDelegate());
    }

}
