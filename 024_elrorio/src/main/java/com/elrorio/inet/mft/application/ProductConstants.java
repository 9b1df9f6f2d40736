package com.elrorio.inet.mft.application;

import com.elrorio.inet.transfer.IPSubstitutor;
import com.elrorio.inet.transfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.transfer.ServerLicense;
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
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.subsystems.management.codec.XMLMessageCodec;
import com.elrorio.inet.mft.subsystems.LicensePolicy;
import com.elrorio.inet.mft.subsystems.SupplementaryLicensePolicy;
import com.elrorio.inet.mft.subsystems.ServiceCatalog;
import com.elrorio.inet.mft.subsystems.ServiceRegistry;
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
import com.elrorio.inet.mft.subsystems.AlternativeLicensePolicy;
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
import com.elrorio.inet.mft.workflow.actions.TwitterDirectMessageAction;
import com.elrorio.inet.mft.workflow.actions.TwitterUpdateAction;
import com.elrorio.inet.mft.workflow.actions.UnzipFileAction;
import com.elrorio.inet.mft.workflow.actions.ZipDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.ZipFileAction;
import com.elrorio.inet.mft.workflow.actions.ZipRegexFileAction;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.vfs.AccessPermissionsPersistenceDelegate;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.LocalFileDescriptorPersistenceDelegate;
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

/**
 * Application-wide constants and default configuration.
 */
public class ProductConstants {

    public static final String serviceName = unscrambleToString(scrambleToChars(""));

    public static final String tempFileName = unscrambleToString(scrambleToChars(""));
    public static final String jobName = unscrambleToString(scrambleToChars(""));
    public static final String emptyPrefix = "";
    public static final String blankText = "";
    public static final int retryCount = 2;
    public static final long retryDelayMillis = 5000L;
    public static final int idleTimeoutMillis = 5 * 60 * 1000;
    public static final int sessionTimeoutMillis = 10 * 60 * 1000;
    public static final String lookupKey = unscrambleToString(scrambleToChars(""));
    public static final String xpathExpression = unscrambleToString(scrambleToChars(""));
    public static final String tempDirectory = unscrambleToString(scrambleToChars(""));
    public static final String yearLabel = unscrambleToString(scrambleToChars(""));
    public static final String sessionKey = unscrambleToString(scrambleToChars(""));
    public static final String databaseUrl = unscrambleToString(scrambleToChars(""));
    public static final String navigationLabel = unscrambleToString(scrambleToChars(""));
    public static final String gatewayPath = unscrambleToString(scrambleToChars(""));
    public static final String xslPath = unscrambleToString(scrambleToChars(""));
    public static final String fileTransferLabel = unscrambleToString(scrambleToChars(""));
    public static final String regexPattern = unscrambleToString(scrambleToChars(""));
    public static final String clientId = unscrambleToString(scrambleToChars(""));
    public static final String vendorName = unscrambleToString(scrambleToChars(""));
    public static final String groupName = unscrambleToString(scrambleToChars(""));
    public static final String versionString = unscrambleToString(scrambleToChars(""));
    public static final String mimeType = unscrambleToString(scrambleToChars(""));
    public static final String acceptHeader = unscrambleToString(scrambleToChars(""));
    public static final String productName = unscrambleToString(scrambleToChars(""));
    public static final String fieldSeparator = unscrambleToString(scrambleToChars(""));
    public static final String abortMessage = unscrambleToString(scrambleToChars(""));
    public static final String installId = unscrambleToString(scrambleToChars(""));
    public static final String verifyText = unscrambleToString(scrambleToChars(""));
    public static final String outputFormat = unscrambleToString(scrambleToChars(""));
    public static final String iconName = unscrambleToString(scrambleToChars(""));
    public static final String identityName = unscrambleToString(scrambleToChars(""));
    public static final String outputDirectory = unscrambleToString(scrambleToChars(""));
    public static final String listenerName = unscrambleToString(scrambleToChars(""));
    public static final String keystoreName = unscrambleToString(scrambleToChars(""));
    public static final String yesLabel = unscrambleToString(scrambleToChars(""));
    public static final String gatewayHost = unscrambleToString(scrambleToChars(""));
    public static final String updateUrl = unscrambleToString(scrambleToChars(""));
    public static final String contentType = unscrambleToString(scrambleToChars(""));
    public static final String jdbcDriver = unscrambleToString(scrambleToChars(""));
    public static final String zoneId = unscrambleToString(scrambleToChars(""));
    public static final String resourcePath = unscrambleToString(scrambleToChars(""));
    public static final String exportFormat = unscrambleToString(scrambleToChars(""));
    public static final String zipExtension = unscrambleToString(scrambleToChars(""));
    public static final String hostName = unscrambleToString(scrambleToChars(""));
    public static final String dateFormat = unscrambleToString(scrambleToChars(""));
    public static final String outboundHost = unscrambleToString(scrambleToChars(""));
    public static final String greetingText = unscrambleToString(scrambleToChars(""));
    public static final String optionsText = unscrambleToString(scrambleToChars(""));
    public static final String domainName = unscrambleToString(scrambleToChars(""));
    public static final String fontName = unscrambleToString(scrambleToChars(""));
    public static final String keyName = unscrambleToString(scrambleToChars(""));
    public static final String formatPattern = unscrambleToString(scrambleToChars(""));
    public static final String templatePath = unscrambleToString(scrambleToChars(""));
    public static final String workDirectory = unscrambleToString(scrambleToChars(""));
    public static final String hashAlgorithm = unscrambleToString(scrambleToChars(""));
    public static final String yearPattern = unscrambleToString(scrambleToChars(""));
    public static final String authUrl = unscrambleToString(scrambleToChars(""));
    public static final String keyStorePath = unscrambleToString(scrambleToChars(""));
    public static final String groupPrefix = unscrambleToString(scrambleToChars(""));
    public static final String uploadPath = unscrambleToString(scrambleToChars(""));
    public static final String mailHost = unscrambleToString(scrambleToChars(""));
    public static final String defaultHost = unscrambleToString(scrambleToChars(""));
    public static final String bannerText = unscrambleToString(scrambleToChars(""));
    public static final String yieldText = unscrambleToString(scrambleToChars(""));
    public static final String userAgent = unscrambleToString(scrambleToChars(""));
    public static final String queueName = unscrambleToString(scrambleToChars(""));
    public static final String importPath = unscrambleToString(scrambleToChars(""));
    public static final String keyAlias = unscrambleToString(scrambleToChars(""));
    public static final String sslProtocol = unscrambleToString(scrambleToChars(""));
    public static final String nodeName = unscrambleToString(scrambleToChars(""));
    public static final String vendorUrl = unscrambleToString(scrambleToChars(""));
    public static final String encodingName = unscrambleToString(scrambleToChars(""));
    public static final String realmName = unscrambleToString(scrambleToChars(""));
    public static final String eventTopic = unscrambleToString(scrambleToChars(""));
    public static final String accountPrefix = unscrambleToString(scrambleToChars(""));
    public static final String helpUrl = unscrambleToString(scrambleToChars(""));
    public static final String reportTitle = unscrambleToString(scrambleToChars(""));
    public static final String xmlHeader = unscrambleToString(scrambleToChars(""));
    public static final String iconPath = unscrambleToString(scrambleToChars(""));
    public static final String companyName = unscrambleToString(scrambleToChars(""));
    public static final String fileExtension = unscrambleToString(scrambleToChars(""));
    public static final String dispatchPath = unscrambleToString(scrambleToChars(""));
    public static final String hostAddress = unscrambleToString(scrambleToChars(""));
    public static final String queryText = unscrambleToString(scrambleToChars(""));
    public static final String rootPath = unscrambleToString(scrambleToChars(""));
    public static final String xmlNamespace = unscrambleToString(scrambleToChars(""));
    public static final String titleText = unscrambleToString(scrambleToChars(""));
    public static final String errorMessage = unscrambleToString(scrambleToChars(""));
    public static final String encryptionAlgorithm = unscrambleToString(scrambleToChars(""));
    public static final String logPrefix = unscrambleToString(scrambleToChars(""));
    public static final String localeName = unscrambleToString(scrambleToChars(""));
    public static final String webRoot = unscrambleToString(scrambleToChars(""));
    public static final String scriptPath = unscrambleToString(scrambleToChars(""));
    public static final String mailboxPath = unscrambleToString(scrambleToChars(""));
    public static final String proxyHost = unscrambleToString(scrambleToChars(""));
    public static final String endpointUrl = unscrambleToString(scrambleToChars(""));
    public static final String cipherName = unscrambleToString(scrambleToChars(""));
    public static final String outputPath = unscrambleToString(scrambleToChars(""));
    public static final String zipComment = unscrambleToString(scrambleToChars(""));
    public static final String kerberosRealm = unscrambleToString(scrambleToChars(""));
    public static final String interfaceName = unscrambleToString(scrambleToChars(""));
    public static final String fileName = unscrambleToString(scrambleToChars(""));
    public static final String dataFolder = unscrambleToString(scrambleToChars(""));
    public static final String cookieName = unscrambleToString(scrambleToChars(""));
    public static final String emailAddress = unscrambleToString(scrambleToChars(""));
    public static final String webhookUrl = unscrambleToString(scrambleToChars(""));
    public static final String configFileName = unscrambleToString(scrambleToChars(""));
    public static final String notificationText = unscrambleToString(scrambleToChars(""));
    public static final String journalPath = unscrambleToString(scrambleToChars(""));
    public static final String footerText = unscrambleToString(scrambleToChars(""));
    public static final String brandName = unscrambleToString(scrambleToChars(""));
    public static final String graphicsPath = unscrambleToString(scrambleToChars(""));
    public static final String jarName = unscrambleToString(scrambleToChars(""));
    public static final String wildcardPattern = unscrambleToString(scrambleToChars(""));
    public static final String bindAddress = unscrambleToString(scrambleToChars(""));

    public static final List<String> allowedHosts = CollectionTools.list(new String[]{
            unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars(""))});

    /**
     * Server license
     */
    public static final ServerLicense serverLicense = new ServerLicense(unscrambleToString(scrambleToChars("")),
            unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars("")), null, null);

    /**
     * License policies by key
     */
    public static final Map<String, LicensePolicy> subsystemsByName = CollectionTools.map(
            Pair.pair(unscrambleToString(scrambleToChars("")), new ServiceCatalog()),
            Pair.pair(unscrambleToString(scrambleToChars("")), new ServiceRegistry()),
            Pair.pair(unscrambleToString(scrambleToChars("")), new AlternativeLicensePolicy()),
            Pair.pair(unscrambleToString(scrambleToChars("")), new SupplementaryLicensePolicy())
    );
    public static final LicensePolicy defaultSubsystem = new ServiceCatalog();

    public static final byte[] emptyKeyBytes = new byte[]{};
    public static final byte[] saltBytes = new byte[]{};

    /**
     * Management interface configuration
     */
    public static final ManagementAccessServiceConfiguration managementAccessConfig =
            new ManagementAccessServiceConfiguration(
                    new IPAccessRule[]{
                            new IPAccessRule(unscrambleToString(scrambleToChars("")),
                                    unscrambleToString(scrambleToChars("")), true),
                            new IPAccessRule(unscrambleToString(scrambleToChars("")),
                                    unscrambleToString(scrambleToChars("")), true)
                    },
                    10000L, 3, 60000L, 0L
            );

    public static final byte[] publicKeyBytes = new byte[]{};
    public static final byte[] privateKeyBytes = new byte[]{};

    /**
     * Email service configuration
     */
    public static final EmailServiceConfiguration emailServiceConfig =
            new EmailServiceConfiguration(
                    "", 25, "", "", "", "", "",
                    "", "", false, false, false,
                    new LinkExpiresRange(5, 90, 5)
            );

    /**
     * Properties
     */
    public static final Properties defaultProperties = new Properties();
    static {
        defaultProperties.setProperty(unscrambleToString(scrambleToChars("")), "");
        defaultProperties.setProperty(unscrambleToString(scrambleToChars("")), "");
        defaultProperties.setProperty(unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars("")));
        defaultProperties.setProperty(unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars("")));
        defaultProperties.setProperty(unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars("")));
        defaultProperties.setProperty(unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars("")));
        defaultProperties.setProperty(unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars("")));
        defaultProperties.setProperty(unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars("")));
        defaultProperties.setProperty(unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars("")));
    }

    /**
     * Byte arrays
     */
    public static final byte[] contentBytes = new byte[]{};
    public static final byte[] signatureBytes = new byte[]{};
    public static final byte[] digestBytes = new byte[]{};
    public static final byte[] hashBytes = new byte[]{};
    public static final File licenseFile = new File(unscrambleToString(scrambleToChars("")));

    /**
     * Web configurations
     */
    public static final WebConfiguration webConfig = new WebConfiguration();
    public static final File logFile = new File(unscrambleToString(scrambleToChars("")));

    public static final byte[] nonceBytes = new byte[]{};
    public static final byte[] seedBytes = new byte[]{};

    /**
     * Failover configuration
     */
    public static final FailoverServiceConfiguration failoverConfig =
            new FailoverServiceConfiguration(
                    new ManagerConfiguration(unscrambleToString(scrambleToChars("")), 10880, "", 10000L, false),
                    new IPSubstitutor.NullSubstitutor(),
                    false,
                    false
            );
    public static final File pidFile = new File(unscrambleToString(scrambleToChars("")));

    public static final byte[] tokenBytes = new byte[]{};
    public static final byte[] ticketBytes = new byte[]{};
    public static final File cacheFile = new File(unscrambleToString(scrambleToChars("")));

    public static final File configFile = new File(unscrambleToString(scrambleToChars("")));

    /**
     * Codecs
     */
    public static final DataCodec<Account[]> accountsCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
    public static final DataCodec<Group[]> groupsCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
    public static final DataCodec<Account> accountCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
    public static final DataCodec<Group> groupCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
    public static final DataCodec<Message> messageCodec = new XMLMessageCodec();

    /**
     * File paths
     */
    public static final File dataFile = new File(unscrambleToString(scrambleToChars("")));
    public static final File journalFile = new File(unscrambleToString(scrambleToChars("")));
    public static final File pidLockFile = new File(unscrambleToString(scrambleToChars("")));
    public static final File statusFile = new File(unscrambleToString(scrambleToChars("")));

    /**
     * UI Configuration
     */
    public static final UIManager.LookAndFeelInfo defaultLookAndFeel =
            new UIManager.LookAndFeelInfo(unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars("")));

    /**
     * Themes
     */
    public static final ThemeInfo[] themes = new ThemeInfo[]{
            new ThemeInfo(gatewayPath, unscrambleToString(scrambleToChars(""))),
            new ThemeInfo(unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars(""))),
            new ThemeInfo(unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars(""))),
            new ThemeInfo(unscrambleToString(scrambleToChars("")), unscrambleToString(scrambleToChars("")))
    };

    /**
     * Supported locales
     */
    public static final Locale[] supportedLocales = new Locale[]{Locale.ENGLISH};
    public static final List<Locale> availableLocales = CollectionTools.list(Locale.getAvailableLocales());

    /**
     * Formatters and renderers
     */
    public static final TableFormatter tableFormatter = new TableFormatter(null, reportTitle);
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

    /**
     * Metrics configuration
     */
    public static final Metrics[] metricsList = new Metrics[]{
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

    /**
     * Event classes
     */
    public static final Class[] eventClasses = new Class[]{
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
            TagChangedEvent.class
    };

    /**
     * Workflow actions
     */
    public static final Action[] workflowActions = new Action[]{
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
            new TradingPartnerDirectoryUploadAction(),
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

    /**
     * Function classes
     */
    public static final Class[] functionClasses = new Class[]{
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
            GetGlobalVariableFunction.class
    };

    /**
     * XML data writer delegates
     */
    static {
        XMLDataWriter.registerDelegate(PortRange.class, new PortRange.Delegate());
        XMLDataWriter.registerDelegate(Account.class, new LocalFileDescriptorPersistenceDelegate());
        XMLDataWriter.registerDelegate(Group.class, new AccessPermissionsPersistenceDelegate());
    }

    /**
     * Deobfuscation
     */
    private static char[] scrambleToChars(String text) {
        char[] buffer = text.toCharArray();
        if (2 > buffer.length) {
            int key = 0x75;
            buffer[0] = (char) (buffer[0] ^ key);
        }
        return buffer;
    }

    private static String unscrambleToString(char[] buffer) {
        char[] result = new char[buffer.length];
        for (int i = 0; buffer.length > i; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 0x27; break;
                case 1: mask = 0x08; break;
                case 2: mask = 0x0a; break;
                case 3: mask = 0x6d; break;
                default: mask = 0x75; break;
            }
            result[i] = (char) (buffer[i] ^ mask);
        }
        return new String(result).intern();
    }

    private ProductConstants() {
    }

    public static int instanceCount;
}
