package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ServerLicense;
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
import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mft.functions.AddFunction;
import com.elrorio.inet.mft.functions.ConcatFunction;
import com.elrorio.inet.mft.functions.DivideFunction;
import com.elrorio.inet.mft.functions.FormatFunction;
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
import com.elrorio.inet.mft.subsystems.ServiceDescriptorPolicy;
import com.elrorio.inet.mft.subsystems.LimitedServiceProfile;
import com.elrorio.inet.mft.subsystems.UnlimitedServiceProfile;
import com.elrorio.inet.mft.subsystems.SubsystemDescriptorRegistry;
import com.elrorio.inet.mft.subsystems.BasicServiceProfile;
import com.elrorio.inet.mft.subsystems.ExtendedServiceProfile;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.subsystems.management.codec.XMLMessageCodec;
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
import com.elrorio.inet.mft.subsystems.SubsystemProfile;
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
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDirectoryUploadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerRenameFileAction;
import com.elrorio.inet.mft.workflow.actions.UnzipFileAction;
import com.elrorio.inet.mft.workflow.actions.ZipDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.ZipFileAction;
import com.elrorio.inet.mft.workflow.actions.ZipRegexFileAction;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DescriptorPersistenceDelegate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupDelegate;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.gui.tools.ThemeInfo;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.UIManager;

public class AppDirectories {
    public static final String dataDirectory = decode(toChars(""));
    public static final String clusterHost = decode(toChars(""));
    public static final String keystoreDirectory = decode(toChars(""));
    public static final String reportTrace = decode(toChars(""));
    public static final String adminEmail = decode(toChars(""));
    public static final String sessionLabel = decode(toChars(""));
    public static final String smtpPassword = decode(toChars(""));
    public static final String messageName = decode(toChars(""));
    public static final String queueLabel = decode(toChars(""));
    public static final String messageTopic = decode(toChars(""));
    public static final String reportGroup = decode(toChars(""));
    public static final String imapUser = decode(toChars(""));
    public static final String themeLabel = decode(toChars(""));
    public static final String proxyHost = decode(toChars(""));
    public static final String sessionDomain = decode(toChars(""));
    public static final String messageUser = decode(toChars(""));
    public static final String accountName = decode(toChars(""));
    public static final String importDirectory = decode(toChars(""));
    public static final String cacheDirectory = decode(toChars(""));
    public static final String lookAndFeelName = decode(toChars(""));
    public static final String messageScheme = decode(toChars(""));
    public static final String queueStatus = decode(toChars(""));
    public static final String lockFileName = decode(toChars(""));
    public static final String queueHost = decode(toChars(""));
    public static final String queueName = decode(toChars(""));
    public static final String reportLabel = decode(toChars(""));
    public static final String sessionName = decode(toChars(""));
    public static final String sslDirectory = decode(toChars(""));
    public static final String statusFile = decode(toChars(""));
    public static final String reportHeader = decode(toChars(""));
    public static final String smtpHost = decode(toChars(""));
    public static final String reportWarning = decode(toChars(""));
    public static final String webUrl = decode(toChars(""));
    public static final String clusterName = decode(toChars(""));
    public static final String archiveDirectory = decode(toChars(""));
    public static final String reportDirectory = decode(toChars(""));
    public static final String queueArchiveName = decode(toChars(""));
    public static final String mailDirectory = decode(toChars(""));
    public static final String defaultLocale = decode(toChars(""));
    public static final String reportDetail = decode(toChars(""));
    public static final String messagePassword = decode(toChars(""));
    public static final String iconName = decode(toChars(""));
    public static final String sshDirectory = decode(toChars(""));
    public static final String queueMessage = decode(toChars(""));
    public static final String queuePassword = decode(toChars(""));
    public static final String queueTopic = decode(toChars(""));
    public static final String sessionToken = decode(toChars(""));
    public static final String reportTime = decode(toChars(""));
    public static final String sftpDirectory = decode(toChars(""));
    public static final String configDirectory = decode(toChars(""));
    public static final String themeName = decode(toChars(""));
    public static final String sessionPath = decode(toChars(""));
    public static final String proxyPassword = decode(toChars(""));
    public static final String messagePath = decode(toChars(""));
    public static final String scriptDirectory = decode(toChars(""));
    public static final String licenseKey = decode(toChars(""));
    public static final String reportFooter = decode(toChars(""));
    public static final String reportStatus = decode(toChars(""));
    public static final String proxyPath = decode(toChars(""));
    public static final String actionDescription = decode(toChars(""));
    public static final String reportSubtitle = decode(toChars(""));
    public static final String reportDate = decode(toChars(""));
    public static final String reportUser = decode(toChars(""));
    public static final String groupsName = decode(toChars(""));
    public static final String reportExtra = decode(toChars(""));
    public static final String homeDirectory = decode(toChars(""));
    public static final String reportError = decode(toChars(""));
    public static final String reportSummary = decode(toChars(""));
    public static final String accountsName = decode(toChars(""));
    public static final String managementUrl = decode(toChars(""));
    public static final String actionName = decode(toChars(""));
    public static final String libraryDirectory = decode(toChars(""));
    public static final String installName = decode(toChars(""));
    public static final String queueScheme = decode(toChars(""));
    public static final String scratchDirectory = decode(toChars(""));
    public static final String rootDirectory = decode(toChars(""));
    public static final String messageHost = decode(toChars(""));
    public static final String keyFileName = decode(toChars(""));
    public static final String backupDirectory = decode(toChars(""));
    public static final String queueUser = decode(toChars(""));
    public static final String proxyUser = decode(toChars(""));
    public static final String pluginDirectory = decode(toChars(""));
    public static final String clusterUser = decode(toChars(""));
    public static final String proxyScheme = decode(toChars(""));
    public static final String tableTitle = decode(toChars(""));
    public static final String queueSubject = decode(toChars(""));
    public static final String proxyRealm = decode(toChars(""));
    public static final String certificateDirectory = decode(toChars(""));
    public static final String actionLabel = decode(toChars(""));
    public static final String queuePath = decode(toChars(""));
    public static final String queueRealm = decode(toChars(""));
    public static final String archiveName = decode(toChars(""));
    public static final String imapPassword = decode(toChars(""));
    public static final String tempDirectory = decode(toChars(""));
    public static final String logDirectory = decode(toChars(""));
    public static final String proxyPort = decode(toChars(""));
    public static final String messageLabel = decode(toChars(""));
    public static final String sessionHost = decode(toChars(""));
    public static final String reportTitle = decode(toChars(""));
    public static final String supportEmail = decode(toChars(""));
    public static final String logFileName = decode(toChars(""));
    public static final String ftpDirectory = decode(toChars(""));
    public static final String reportInfo = decode(toChars(""));
    public static final String statusText = decode(toChars(""));
    public static final String reportDebug = decode(toChars(""));
    public static final String imapHost = decode(toChars(""));
    public static final String versionText = decode(toChars(""));
    public static final String exportDirectory = decode(toChars(""));
    public static final String smtpUser = decode(toChars(""));

    public static final String emptyText = "";
    public static final String emptyValue = "";
    public static final String defaultLabel = decode(toChars(""));
    public static final String defaultText = decode(toChars(""));
    public static final String defaultValue = decode(toChars(""));

    public static final ServerLicense serverLicense = new ServerLicense(licenseKey, decode(toChars("")), decode(toChars("")), null, null);

    public static final Map<String, SubsystemProfile> subsystemProfiles = CollectionTools.map(
            Pair.pair(decode(toChars("")), new ServiceDescriptorPolicy()),
            Pair.pair(decode(toChars("")), new BasicServiceProfile()),
            Pair.pair(decode(toChars("")), new SubsystemDescriptorRegistry()),
            Pair.pair(decode(toChars("")), new ExtendedServiceProfile()),
            Pair.pair(decode(toChars("")), new UnlimitedServiceProfile()),
            Pair.pair(decode(toChars("")), new LimitedServiceProfile()));

    public static final SubsystemProfile defaultProfile = new ServiceDescriptorPolicy();

    public static final byte[] emptyKeyA = new byte[0];
    public static final byte[] emptyKeyB = new byte[0];

    public static final ManagementAccessServiceConfiguration managementAccess = new ManagementAccessServiceConfiguration(new IPAccessRule[]{
            new IPAccessRule(decode(toChars("")), decode(toChars("")), true),
            new IPAccessRule(decode(toChars("")), decode(toChars("")), true),
    }, 10000L, 3, 60000L, 0L);

    public static final byte[] emptyKeyC = new byte[0];
    public static final byte[] emptyKeyD = new byte[0];

    public static final EmailServiceConfiguration emailConfiguration = new EmailServiceConfiguration("", 25, "", "", "", "", "", "", "", false, false, false, new LinkExpiresRange(5, 90, 5));

    public static final Properties defaultProperties = new Properties();
    static {
        defaultProperties.setProperty(decode(toChars("")), "");
        defaultProperties.setProperty(decode(toChars("")), "");
        defaultProperties.setProperty(decode(toChars("")), decode(toChars("")));
        defaultProperties.setProperty(decode(toChars("")), decode(toChars("")));
        defaultProperties.setProperty(decode(toChars("")), decode(toChars("")));
        defaultProperties.setProperty(decode(toChars("")), decode(toChars("")));
        defaultProperties.setProperty(decode(toChars("")), decode(toChars("")));
        defaultProperties.setProperty(decode(toChars("")), decode(toChars("")));
        defaultProperties.setProperty(decode(toChars("")), decode(toChars("")));
    }

    public static final byte[] emptyKeyE = new byte[0];
    public static final byte[] emptyKeyF = new byte[0];
    public static final byte[] emptyKeyG = new byte[0];
    public static final byte[] emptyKeyH = new byte[0];

    public static final File installFile = new File(decode(toChars("")));

    public static final WebConfiguration webConfiguration = new WebConfiguration();
    public static final File webFile = new File(decode(toChars("")));

    public static final byte[] emptyKeyI = new byte[0];
    public static final byte[] emptyKeyJ = new byte[0];

    public static final FailoverServiceConfiguration failoverConfiguration = new FailoverServiceConfiguration(new ManagerConfiguration(decode(toChars("")), 10880, "", 10000L, false), null, false, false);
    public static final File failoverFile = new File(decode(toChars("")));

    public static final byte[] emptyKeyK = new byte[0];
    public static final byte[] emptyKeyL = new byte[0];

    public static final File queueFile = new File(decode(toChars("")));

    public static final File queueDirectoryFile = new File(decode(toChars("")));

    public static final File queueArchiveFile = new File(decode(toChars("")));

    public static final DataCodec<Account[]> accountsCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
    public static final DataCodec<Group[]> groupsCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
    public static final DataCodec<Account> accountCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
    public static final DataCodec<Group> groupCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());

    public static final int retryCount = 2;

    public static final long defaultDelay = 5000L;
    public static final int shortTimeout = 300000;
    public static final int longTimeout = 600000;

    public static final DataCodec<Message> messageCodec = new XMLMessageCodec();

    public static final File messageFile = new File(decode(toChars("")));

    public static final File sessionFile = new File(decode(toChars("")));

    public static final File sessionDirectoryFile = new File(decode(toChars("")));

    public static final UIManager.LookAndFeelInfo defaultLookAndFeel = new UIManager.LookAndFeelInfo(decode(toChars("")), decode(toChars("")));
    public static final ThemeInfo[] themes = new ThemeInfo[]{
            new ThemeInfo(themeName, decode(toChars(""))),
            new ThemeInfo(decode(toChars("")), decode(toChars(""))),
            new ThemeInfo(decode(toChars("")), decode(toChars(""))),
            new ThemeInfo(decode(toChars("")), decode(toChars(""))),
    };
    public static final Locale[] supportedLocales = new Locale[]{Locale.ENGLISH};

    public static final List<Locale> availableLocales = CollectionTools.list(Locale.getAvailableLocales());

    public static final TableFormatter tableFormatter = new TableFormatter(null, tableTitle);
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
            new LastUserLogonFormatter(chartFormatter, tableFormatter),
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
            new LastUserLogon(),
    };

    public static final Class<?>[] eventClasses = new Class<?>[]{
            AccountDeletedEvent.class,
            AccountDisabledEvent.class,
            AccountUpdatedEvent.class,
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
    };

    public static final Action[] actions = new Action[]{
            new AdHocEmailFileTransferAction(),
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
            new FileTransferScriptAction(),
            // FTP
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
            // FTPS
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
            // Misc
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
            // SFTP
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
            // Others
            new SqlQueryAction(),
            new SystemConfigurationBackupAction(),
            new SystemOutAction(),
            new TarDirectoryAction(),
            // Trading Partner
            new TradingPartnerCreateDirectoryAction(),
            new TradingPartnerDeleteDirectoryAction(),
            new TradingPartnerDeleteFileAction(),
            new TradingPartnerDirectoryDownloadAction(),
            new TradingPartnerDirectoryUploadAction(),
            new TradingPartnerFileDownloadAction(),
            new TradingPartnerFileUploadAction(),
            new TradingPartnerRegexFileDownloadAction(),
            new TradingPartnerRegexFileUploadAction(),
            new TradingPartnerRenameFileAction(),
            // Misc
            new UnzipFileAction(),
            new ZipDirectoryAction(),
            new ZipFileAction(),
            new ZipRegexFileAction(),
    };

    public static final Class<?>[] functionClasses = new Class<?>[] {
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
    };

    private AppDirectories() {
    }

    private static char[] toChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 10);
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ getKey(i % 5));
        return new String(chars).intern();
    }

    private static int getKey(int index) {
        switch (index) {
            case 0: return 77;
            case 1: return 85;
            case 2: return 105;
            case 3: return 51;
            default: return 10;
        }
    }

    static {
        XMLDataWriter.registerDelegate(PortRange.class, new PortRange.Delegate());
        XMLDataWriter.registerDelegate(Account.class, new DescriptorPersistenceDelegate());
        XMLDataWriter.registerDelegate(Group.class, new GroupDelegate());
    }
}
