package com.elrorio.inet.mft.application;

import com.elrorio.inet.KeyExchanger;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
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
import com.elrorio.inet.mft.functions.GetFileCountMatchingRegexFunction;
import com.elrorio.inet.mft.functions.GetFileExistsFunction;
import com.elrorio.inet.mft.functions.GetFileSizeFunction;
import com.elrorio.inet.mft.functions.GetGlobalVariableFunction;
import com.elrorio.inet.mft.functions.GetPathSeparatorFunction;
import com.elrorio.inet.mft.functions.GetServerVersionFunction;
import com.elrorio.inet.mft.functions.GetUserGroupFunction;
import com.elrorio.inet.mft.functions.GetUserInfoFunction;
import com.elrorio.inet.mft.functions.GetUserRootDirectoryExpandedFunction;
import com.elrorio.inet.mft.functions.GetUserRootDirectoryFunction;
import com.elrorio.inet.mft.functions.IndexOfFunction;
import com.elrorio.inet.mft.functions.IsUserMemberOfGroup;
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
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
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
import com.elrorio.inet.mft.subsystems.DefaultServiceDescriptorProvider;
import com.elrorio.inet.mft.subsystems.MonitorRecord;
import com.elrorio.inet.mft.subsystems.MonitorRecordCodec;
import com.elrorio.inet.mft.subsystems.SecondaryServiceDescriptorProvider;
import com.elrorio.inet.mft.subsystems.ServiceDescriptorList;
import com.elrorio.inet.mft.subsystems.ServiceDescriptorProvider;
import com.elrorio.inet.mft.subsystems.ServiceDescriptorRegistry;
import com.elrorio.inet.mft.subsystems.SubsystemDescriptor;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerFilenameFactory;
import com.elrorio.inet.mft.subsystems.gui.GuiSettings;
import com.elrorio.inet.mft.subsystems.gui.LookAndFeelSelection;
import com.elrorio.inet.mft.subsystems.management.protocol.marshaling.XMLMessageCodec;
import com.elrorio.inet.mft.subsystems.management.protocol.messages.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.protocol.messages.Message;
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
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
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
import com.elrorio.inet.mft.workflow.actions.RunDirectoryMonitorAction;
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
import com.elrorio.inet.vfs.AccountDelegate;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupDelegate;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Pair;
import com.elrorio.util.SizeFormatter;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TimePeriod;
import com.elrorio.util.gui.LookAndFeelDescriptor;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentDecoder;
import com.elrorio.util.io.ComponentEncoder;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.EnumDelegate;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.UIManager;

public class ServerDefaults {

    private ServerDefaults() {}

    public static final String setting01;
    public static final String setting02;
    public static final String setting03;
    public static final String setting04;
    public static final String setting05;
    public static final String setting06;
    public static final String[] cipherSuites;
    public static final String[] tlsProtocols;
    public static final String setting07;
    public static final String setting08 = "";
    public static final String setting09;
    public static final String[] stringsCopy;
    public static final String setting10;
    public static final String setting11;
    public static final String setting12;
    public static final String setting13;
    public static final ServerLicense license;
    public static final String setting14;
    public static final String setting15;
    public static final Map<String, ServiceDescriptorProvider> serviceRegistry;
    public static final SubsystemDescriptor[] subsystemDescriptors;
    public static final ServiceDescriptorProvider defaultHandler;
    public static final String setting16;
    public static final String setting17;
    public static final String setting18;
    public static final String setting19;
    public static final String setting20;
    public static final String setting21;
    public static final String setting22;
    public static final String setting23;
    public static final String setting24;
    public static final String setting25;
    public static final String setting26;
    public static final String setting27;
    public static final String setting28;
    public static final String setting29;
    public static final String setting30;
    public static final String setting31;
    public static final String setting32;
    public static final String setting33;
    public static final SearchingServiceConfiguration searchingConfiguration;
    public static final String setting34;
    public static final byte[] emptyKey;
    public static final byte[] emptyIv;
    public static final String setting35;
    public static final DocumentViewerConfiguration documentViewerConfiguration;
    public static final File docViewerFile;
    public static final DocumentViewerFilenameFactory documentViewerFilenameFactory;
    public static final String setting36;
    public static final String setting37;
    public static final ManagementAccessServiceConfiguration managementAccessConfiguration;
    public static final byte[] emptyBytesA;
    public static final byte[] emptyBytesB;
    public static final String setting38;
    public static final String setting39;
    public static final EmailServiceConfiguration emailServiceConfiguration;
    public static final Properties systemProperties;
    public static final byte[] emptyBytesC;
    public static final byte[] emptyBytesD;
    public static final String setting40;
    public static final byte[] emptyBytesE;
    public static final byte[] emptyBytesF;
    public static final File dataDirectory;
    public static final String setting41;
    public static final WebConfiguration webConfiguration;
    public static final String setting42;
    public static final String setting43;
    public static final SelfRegistrationServiceDescriptor selfRegistrationServiceDescriptor;
    public static final SelfRegistrationConfiguration selfRegistrationConfiguration;
    public static final File selfRegistrationFile;
    public static final String setting44;
    public static final String emptyString = "";
    public static final String setting45;
    public static final String setting46;
    public static final String setting47;
    public static final String setting48;
    public static final String defaultHost;
    public static final String setting49;
    public static final String setting50;
    public static final String setting51;
    public static final String setting52;
    public static final JmxServiceConfiguration jmxServiceConfiguration;
    public static final String setting53;
    public static final byte[] emptyBytesG;
    public static final byte[] emptyBytesH;
    public static final FailoverServiceConfiguration failoverConfiguration;
    public static final File serverFile;
    public static final String setting54;
    public static final String setting55;
    public static final String setting56;
    public static final byte[] emptyBytesI;
    public static final byte[] emptyBytesJ;
    public static final String setting57;
    public static final String setting58;
    public static final String setting59;
    public static final String setting60;
    public static final String setting61;
    public static final String setting62;
    public static final String setting63;
    public static final String setting64;
    public static final String setting65;
    public static final String setting66;
    public static final String setting67;
    public static final String setting68;
    public static final String setting69;
    public static final String setting70;
    public static final String setting71;
    public static final String setting72;
    public static final String setting73;
    public static final String setting74;
    public static final String setting75;
    public static final String setting76;
    public static final String setting77;
    public static final String setting78;
    public static final String setting79;
    public static final String setting80;
    public static final String setting81;
    public static final String setting82;
    public static final String setting83;
    public static final String setting84;
    public static final String setting85;
    public static final String defaultPortRange;
    public static final String setting86;
    public static final String setting87;
    public static final String setting88;
    public static final String setting89;
    public static final String setting90;
    public static final String setting91;
    public static final String setting92;
    public static final String setting93;
    public static final String setting94;
    public static final String setting95;
    public static final String setting96;
    public static final String setting97;
    public static final String setting98;
    public static final String setting99;
    public static final String setting100;
    public static final String setting101;
    public static final String setting102;
    public static final String setting103;
    public static final String setting104;
    public static final String setting105;
    public static final File logFile;
    public static final File reportsFile;
    public static final File tempFile;
    public static final FtpConfiguration ftpConfiguration;
    public static final SftpConfiguration sftpConfiguration;
    public static AftpServiceConfiguration aftpServiceConfiguration;
    public static final List<DlpRule> dlpRules;
    public static final Map<String, KeyExchanger> keyExchangers;
    public static final Map<String, CipherFactory> cipherFactories;
    public static final Map<String, MacFactory> macFactories;
    public static final Map<String, CompressionFactory> compressionFactories;
    public static final String setting106;
    public static final DataCodec<Account[]> accountsCodec;
    public static final String setting107;
    public static final DataCodec<Group[]> groupsCodec;
    public static final String setting108;
    public static final DataCodec<Account> accountCodec;
    public static final String setting109;
    public static final DataCodec<Group> groupCodec;
    public static final DirectoryMonitorServiceConfiguration directoryMonitorConfiguration;
    public static final String setting110;
    public static final DataCodec<MonitorRecord> statusCodec;
    public static final int defaultQueueSize = 1000;
    public static final int defaultThreadCount = 4;
    public static final String setting111;
    public static final DataCodec<Message> messageCodec;
    public static final String setting112;
    public static final String setting113;
    public static final ManagementWebServerConfiguration managementWebServerConfiguration;
    public static final File configurationFile;
    public static final File licenseFile;
    public static final File backupFile;
    public static final String setting114;
    public static final String setting115;
    public static final String setting116;
    public static final String setting117;
    public static final String setting118;
    public static final String setting119;
    public static final String setting120;
    public static final String setting121;
    public static final long sessionTimeoutMillis = 5000L;
    public static final int shortTimeoutMillis = 300000;
    public static final int longTimeoutMillis = 600000;
    public static final LookAndFeelSelection applicationLookAndFeel;
    public static final File iconFile;
    public static final File splashFile;
    public static final String mailTemplate;
    public static final UIManager.LookAndFeelInfo lookAndFeelInfo;
    public static final LookAndFeelDescriptor[] guiLocales;
    public static final Locale[] supportedLocales;
    public static final GuiSettings mainWindowModel;
    public static final List<Locale> availableLocales;
    public static final String formatterTemplate;
    public static final TableFormatter tableFormatter;
    public static final ChartFormatter chartFormatter;
    public static final MetricsFormatter[] metricsFormatters;
    public static final Metrics[] metrics;
    public static final Class[] eventClasses;
    public static final Class[] parameterTypes;
    public static final Action[] workflowActions;
    public static final String tableTitle;
    public static final String tableHeader;
    public static final String reportTitle;
    public static final Class[] functionClasses;
    public static final String timestampPattern;
    public static final TimePeriod startupTimestamp;
    public static final int defaultBufferSize = 1000;
    public static final String systemInformation;
    public static int startupCount = 0;

    private static final String[] strings;

    static {
        setting39 = decode(chars(""));
        setting92 = decode(chars(""));
        setting27 = decode(chars(""));
        setting81 = decode(chars(""));
        setting20 = decode(chars(""));
        setting118 = decode(chars(""));
        setting46 = decode(chars(""));
        setting95 = decode(chars(""));
        tableTitle = decode(chars(""));
        setting66 = decode(chars(""));
        setting29 = decode(chars(""));
        setting18 = decode(chars(""));
        setting02 = decode(chars(""));
        setting119 = decode(chars(""));
        setting44 = decode(chars(""));
        setting25 = decode(chars(""));
        setting04 = decode(chars(""));
        setting07 = decode(chars(""));
        setting12 = decode(chars(""));
        setting96 = decode(chars(""));
        setting22 = decode(chars(""));
        setting100 = decode(chars(""));
        setting63 = decode(chars(""));
        setting98 = decode(chars(""));
        setting73 = decode(chars(""));
        setting40 = decode(chars(""));
        setting88 = decode(chars(""));
        setting17 = decode(chars(""));
        setting33 = decode(chars(""));
        setting78 = decode(chars(""));
        setting83 = decode(chars(""));
        setting116 = decode(chars(""));
        setting58 = decode(chars(""));
        setting61 = decode(chars(""));
        setting121 = decode(chars(""));
        setting99 = decode(chars(""));
        setting70 = decode(chars(""));
        setting97 = decode(chars(""));
        setting79 = decode(chars(""));
        setting82 = decode(chars(""));
        setting90 = decode(chars(""));
        setting48 = decode(chars(""));
        setting10 = decode(chars(""));
        setting94 = decode(chars(""));
        setting15 = decode(chars(""));
        timestampPattern = decode(chars(""));
        setting86 = decode(chars(""));
        setting109 = decode(chars(""));
        setting34 = decode(chars(""));
        setting80 = decode(chars(""));
        setting85 = decode(chars(""));
        setting49 = decode(chars(""));
        setting112 = decode(chars(""));
        setting64 = decode(chars(""));
        setting06 = decode(chars(""));
        setting13 = decode(chars(""));
        setting51 = decode(chars(""));
        setting120 = decode(chars(""));
        setting24 = decode(chars(""));
        setting102 = decode(chars(""));
        setting35 = decode(chars(""));
        setting30 = decode(chars(""));
        setting106 = decode(chars(""));
        setting69 = decode(chars(""));
        setting67 = decode(chars(""));
        setting105 = decode(chars(""));
        setting107 = decode(chars(""));
        tableHeader = decode(chars(""));
        setting05 = decode(chars(""));
        setting31 = decode(chars(""));
        setting36 = decode(chars(""));
        setting110 = decode(chars(""));
        defaultPortRange = decode(chars(""));
        setting117 = decode(chars(""));
        setting62 = decode(chars(""));
        setting43 = decode(chars(""));
        setting68 = decode(chars(""));
        setting09 = decode(chars(""));
        setting54 = decode(chars(""));
        setting76 = decode(chars(""));
        setting84 = decode(chars(""));
        setting23 = decode(chars(""));
        setting14 = decode(chars(""));
        setting56 = decode(chars(""));
        setting28 = decode(chars(""));
        setting03 = decode(chars(""));
        setting72 = decode(chars(""));
        setting16 = decode(chars(""));
        setting91 = decode(chars(""));
        setting57 = decode(chars(""));
        reportTitle = decode(chars(""));
        setting77 = decode(chars(""));
        mailTemplate = decode(chars(""));
        setting75 = decode(chars(""));
        setting45 = decode(chars(""));
        setting26 = decode(chars(""));
        setting53 = decode(chars(""));
        setting50 = decode(chars(""));
        setting60 = decode(chars(""));
        setting74 = decode(chars(""));
        setting114 = decode(chars(""));
        setting87 = decode(chars(""));
        setting19 = decode(chars(""));
        setting52 = decode(chars(""));
        setting21 = decode(chars(""));
        setting101 = decode(chars(""));
        setting104 = decode(chars(""));
        setting38 = decode(chars(""));
        setting89 = decode(chars(""));
        setting55 = decode(chars(""));
        setting71 = decode(chars(""));
        setting11 = decode(chars(""));
        setting111 = decode(chars(""));
        setting113 = decode(chars(""));
        setting41 = decode(chars(""));
        setting103 = decode(chars(""));
        setting32 = decode(chars(""));
        setting42 = decode(chars(""));
        setting59 = decode(chars(""));
        setting115 = decode(chars(""));
        setting01 = decode(chars(""));
        setting37 = decode(chars(""));
        setting93 = decode(chars(""));
        defaultHost = decode(chars(""));
        setting65 = decode(chars(""));
        setting108 = decode(chars(""));
        formatterTemplate = decode(chars(""));
        setting47 = decode(chars(""));

        strings = new String[]{
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars(""))
        };

        cipherSuites = ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites();
        tlsProtocols = supportedProtocols();
        stringsCopy = new String[]{strings[68], decode(chars(""))};
        license = new ServerLicense(strings[68], strings[8], strings[51], null, null);

        Pair[] serviceEntries = new Pair[6];
        serviceEntries[0] = Pair.of(strings[51], new DefaultServiceDescriptorProvider());
        serviceEntries[1] = Pair.of(decode(chars("")), new ServiceDescriptorList());
        serviceEntries[2] = Pair.of(strings[23], new ServiceDescriptorList());
        serviceEntries[3] = Pair.of(decode(chars("")), new ServiceDescriptorRegistry());
        serviceEntries[4] = Pair.of(decode(chars("")), new SecondaryServiceDescriptorProvider());
        serviceEntries[5] = Pair.of(strings[71], new SecondaryServiceDescriptorProvider());
        serviceRegistry = CollectionUtils.mapOf(serviceEntries);
        subsystemDescriptors = new SubsystemDescriptor[]{
            new SubsystemDescriptor(strings[23], strings[11], strings[79]),
            new SubsystemDescriptor(strings[71], strings[11])
        };
        defaultHandler = new DefaultServiceDescriptorProvider();
        searchingConfiguration = new SearchingServiceConfiguration(null, false, false, false, false, 10);
        emptyKey = new byte[]{};
        emptyIv = new byte[]{};
        documentViewerConfiguration = new DocumentViewerConfiguration("", "", "", 10, false);
        docViewerFile = new File(strings[43]);
        documentViewerFilenameFactory = new DocumentViewerFilenameFactory();
        managementAccessConfiguration = new ManagementAccessServiceConfiguration(new IPAccessRule[]{
            new IPAccessRule(strings[22], strings[19], true),
            new IPAccessRule(strings[75], strings[19], true)
        }, 10000L, 3, 60000L, 0L);
        emptyBytesA = new byte[]{};
        emptyBytesB = new byte[]{};
        emailServiceConfiguration = new EmailServiceConfiguration("", 25, "", "", "", "", "", "", "", false,
                false, 1, new LinkExpiresRange(5, 90, 5), 5, false, false, Collections.emptyList(), false);

        systemProperties = new Properties();
        systemProperties.setProperty(decode(chars("")), "");
        systemProperties.setProperty(decode(chars("")), "");
        systemProperties.setProperty(decode(chars("")), decode(chars("")));
        systemProperties.setProperty(decode(chars("")), decode(chars("")));
        systemProperties.setProperty(decode(chars("")), decode(chars("")));
        systemProperties.setProperty(decode(chars("")), "");
        systemProperties.setProperty(decode(chars("")), decode(chars("")));
        systemProperties.setProperty(decode(chars("")), decode(chars("")));
        systemProperties.setProperty(decode(chars("")), decode(chars("")));
        systemProperties.setProperty(decode(chars("")), decode(chars("")));
        systemProperties.setProperty(decode(chars("")), decode(chars("")));
        systemProperties.setProperty(decode(chars("")), decode(chars("")));
        systemProperties.setProperty(decode(chars("")), decode(chars("")));

        emptyBytesC = new byte[]{};
        emptyBytesD = new byte[]{};
        emptyBytesE = new byte[]{};
        emptyBytesF = new byte[]{};
        dataDirectory = new File(strings[42]);
        webConfiguration = new WebConfiguration(false, strings[30], 80, false, strings[30], 443, "", null,
                tlsProtocols.clone(), true, false, true, false, "", false, "", true, 3, true, 1800000L);
        selfRegistrationServiceDescriptor = new SelfRegistrationServiceDescriptor(false, false);
        selfRegistrationConfiguration = SelfRegistrationConfiguration.defaultConfiguration();
        selfRegistrationFile = new File(strings[29]);
        jmxServiceConfiguration = new JmxServiceConfiguration(true, strings[30], 30050, 30051);
        emptyBytesG = new byte[]{};
        emptyBytesH = new byte[]{};
        failoverConfiguration = new FailoverServiceConfiguration(
                new ManagerConfiguration(strings[18], 10880, 10000L, "", ""),
                new IPSubstitutor.NullSubstitutor(), false, false);
        serverFile = new File(strings[27]);
        emptyBytesI = new byte[]{};
        emptyBytesJ = new byte[]{};
        logFile = new File(strings[24]);
        reportsFile = new File(strings[55]);
        tempFile = new File(strings[12]);
        ftpConfiguration = new FtpConfiguration("", "", null, true, true, false, false, 300000L, 60000L, true, true,
                cipherSuites.clone(), tlsProtocols.clone(), null, null, false);
        sftpConfiguration = new SftpConfiguration("", strings[4], "",
                new String[]{strings[41]},
                new String[]{strings[64], strings[59]},
                new String[]{strings[60], strings[63]},
                new String[]{strings[21], strings[35]}, 300000L, null, null);
        aftpServiceConfiguration = new AftpServiceConfiguration(300000L, 60000L, 10, cipherSuites.clone(),
                tlsProtocols.clone(), false);
        dlpRules = CollectionUtils.listOf(new DlpRule[]{
            new DlpRule(strings[70], strings[20], DlpRule.Scope.FILE_CONTENTS, strings[10]),
            new DlpRule(strings[25], strings[50], DlpRule.Scope.FILE_CONTENTS, strings[52]),
            new DlpRule(strings[48], strings[7], DlpRule.Scope.FILE_CONTENTS, strings[5]),
            new DlpRule(strings[69], strings[17], DlpRule.Scope.FILE_CONTENTS, strings[77]),
            new DlpRule(strings[49], strings[14], DlpRule.Scope.FILE_CONTENTS, strings[62]),
            new DlpRule(strings[44], strings[53], DlpRule.Scope.FILE_CONTENTS, strings[38]),
            new DlpRule(strings[15], strings[32], DlpRule.Scope.FILE_CONTENTS, strings[39]),
            new DlpRule(strings[66], strings[54], DlpRule.Scope.FILE_CONTENTS, strings[67]),
            new DlpRule(strings[45], strings[65], DlpRule.Scope.FILE_CONTENTS, strings[34])
        });
        keyExchangers = CollectionUtils.mapOf(new Pair[]{
            Pair.of(strings[41], new ServerDHKeyExchanger(ServerDHKeyExchanger.GROUP_1_BASE,
                    ServerDHKeyExchanger.GROUP_1_MODULUS, strings[3]))
        });

        Pair[] cipherEntries = new Pair[13];
        cipherEntries[0] = Pair.of(strings[64], new JceCipherFactory(strings[76], strings[3], 16, 8));
        cipherEntries[1] = Pair.of(strings[59], new JceCipherFactory(strings[58], strings[3], 24, 8));
        cipherEntries[2] = Pair.of(decode(chars("")), new JceCipherFactory(strings[28], strings[3], 32, 16));
        cipherEntries[3] = Pair.of(decode(chars("")), new JceCipherFactory(strings[28], strings[3], 32, 16));
        cipherEntries[4] = Pair.of(decode(chars("")), new JceCipherFactory(strings[13], strings[3], 32, 16));
        cipherEntries[5] = Pair.of(decode(chars("")), new JceCipherFactory(strings[13], strings[3], 24, 16));
        cipherEntries[6] = Pair.of(decode(chars("")), new JceCipherFactory(strings[13], strings[3], 16, 16));
        cipherEntries[7] = Pair.of(decode(chars("")), new JceCipherFactory(strings[46], strings[3], 32, 16));
        cipherEntries[8] = Pair.of(decode(chars("")), new JceCipherFactory(strings[46], strings[3], 24, 16));
        cipherEntries[9] = Pair.of(decode(chars("")), new JceCipherFactory(strings[46], strings[3], 16, 16));
        cipherEntries[10] = Pair.of(decode(chars("")), new JceCipherFactory(strings[16], strings[3], 16, 8));
        cipherEntries[11] = Pair.of(decode(chars("")), new JceCipherFactory(strings[47], strings[3], 16, 8));
        cipherEntries[12] = Pair.of(strings[35], new NoneCipherFactory());
        cipherFactories = CollectionUtils.mapOf(cipherEntries);
        macFactories = CollectionUtils.mapOf(new Pair[]{
            Pair.of(strings[60], new JceMacFactory(strings[2], strings[3], 20)),
            Pair.of(strings[63], new JceMacFactory(strings[40], strings[3], 16)),
            Pair.of(strings[35], new NoneMacFactory())
        });
        compressionFactories = CollectionUtils.mapOf(new Pair[]{
            Pair.of(strings[21], new ZlibCompressionFactory()),
            Pair.of(strings[35], new NoneCompressionFactory())
        });
        accountsCodec = new ComponentCodec<>(new ComponentDecoder<>(), new ComponentEncoder<>());
        groupsCodec = new ComponentCodec<>(new ComponentDecoder<>(), new ComponentEncoder<>());
        accountCodec = new ComponentCodec<>(new ComponentDecoder<>(), new ComponentEncoder<>());
        groupCodec = new ComponentCodec<>(new ComponentDecoder<>(), new ComponentEncoder<>());
        directoryMonitorConfiguration = new DirectoryMonitorServiceConfiguration(10);
        statusCodec = new MonitorRecordCodec();
        messageCodec = new XMLMessageCodec();
        managementWebServerConfiguration = new ManagementWebServerConfiguration(strings[30], 11880, false,
                strings[30], 11443, "", false, null, tlsProtocols.clone(), false, false,
                TimePeriod.ofMinutes(30L).toMillis());
        configurationFile = new File(strings[26]);
        licenseFile = new File(strings[61]);
        backupFile = new File(strings[57]);
        applicationLookAndFeel = new LookAndFeelSelection(defaultHost, true, true);
        iconFile = new File(strings[33]);
        splashFile = new File(strings[36]);
        lookAndFeelInfo = new UIManager.LookAndFeelInfo(strings[9], strings[37]);
        guiLocales = new LookAndFeelDescriptor[]{
            new LookAndFeelDescriptor(defaultHost, strings[74]),
            new LookAndFeelDescriptor(strings[56], strings[73]),
            new LookAndFeelDescriptor(strings[31], strings[6]),
            new LookAndFeelDescriptor(strings[72], strings[78])
        };
        supportedLocales = new Locale[]{Locale.ENGLISH};
        mainWindowModel = new GuiSettings(null, guiLocales[0], supportedLocales[0]);
        availableLocales = CollectionUtils.listOf(Locale.getAvailableLocales());
        tableFormatter = new TableFormatter(null, formatterTemplate);
        chartFormatter = new BarChartFormatter(AbstractChartFormatter.ImageType.PNG);
        metricsFormatters = new MetricsFormatter[]{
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
        metrics = new Metrics[]{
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
        eventClasses = new Class[]{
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
            UserRegisteredEvent.class,
            TagChangedEvent.class,
            DlpRuleMatchedEvent.class,
            DropZoneUpdatedEvent.class,
            DropZoneDeletedEvent.class
        };
        parameterTypes = new Class[]{
            boolean.class,
            byte.class,
            short.class,
            int.class,
            long.class,
            String.class
        };
        workflowActions = new Action[]{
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
            new RunDirectoryMonitorAction(),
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
        functionClasses = new Class[]{
            FormatFunction.class,
            SubstringFunction.class,
            LengthFunction.class,
            ReplaceAllFunction.class,
            ReplaceFirstFunction.class,
            ToLowerCaseFunction.class,
            ToUpperCaseFunction.class,
            ConcatFunction.class,
            IndexOfFunction.class,
            IsUserMemberOfGroup.class,
            LastIndexOfFunction.class,
            TrimFunction.class,
            AddFunction.class,
            SubtractFunction.class,
            DivideFunction.class,
            MultiplyFunction.class,
            ModulusFunction.class,
            GetServerVersionFunction.class,
            GetUserGroupFunction.class,
            GetUserInfoFunction.class,
            GetUserRootDirectoryFunction.class,
            GetUserRootDirectoryExpandedFunction.class,
            GetGlobalVariableFunction.class,
            GetFileCountMatchingRegexFunction.class,
            GetFileExistsFunction.class,
            GetFileSizeFunction.class,
            GetPathSeparatorFunction.class
        };

        // Delegates used when components are serialized by the component codecs.
        ComponentEncoder.registerDelegate(PortRange.class, new PortRange.Delegate());
        ComponentEncoder.registerDelegate(Account.class, new AccountDelegate());
        ComponentEncoder.registerDelegate(Group.class, new GroupDelegate());
        ComponentEncoder.registerDelegate(AftpServiceDescriptor.TransportType.class, new EnumDelegate());
        ComponentEncoder.registerDelegate(AftpReverseProxyDescriptor.TransportType.class, new EnumDelegate());
        ComponentEncoder.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.class, new EnumDelegate());
        ComponentEncoder.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.NO_PROTECTION.getClass(),
                new EnumDelegate());
        ComponentEncoder.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.FULL_TIME_PROTECTED.getClass(),
                new EnumDelegate());
        ComponentEncoder.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.AUTHENTICATION_PROTECTED.getClass(),
                new EnumDelegate());
        ComponentEncoder.registerDelegate(DlpRule.Scope.class, new EnumDelegate());
        ComponentEncoder.registerDelegate(DataLossPrevention.Access.class, new EnumDelegate());
        ComponentEncoder.registerDelegate(ErrorCode.class, new EnumDelegate());
        ComponentEncoder.registerDelegate(CloseSessionSelector.class, new EnumDelegate());

        startupTimestamp = TimePeriod.ofMinutes(1L);

        String format = decode(chars(""));
        Object[] details = new Object[11];
        details[0] = System.getProperty(decode(chars("")));
        details[1] = System.getProperty(decode(chars("")));
        details[2] = System.getProperty(decode(chars("")));
        details[3] = System.getProperty(decode(chars("")));
        details[4] = System.getProperty(decode(chars("")));
        details[5] = System.getProperty(decode(chars("")));
        details[6] = System.getProperty(decode(chars("")));
        details[7] = Runtime.getRuntime().availableProcessors();
        details[8] = SizeFormatter.format(Runtime.getRuntime().maxMemory());
        details[9] = System.getProperty(decode(chars("")));
        details[10] = Locale.getDefault();
        systemInformation = String.format(format, details);
    }

    private static String[] supportedProtocols() {
        SSLSocket sslSocket = null;
        try {
            sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            return sslSocket.getSupportedProtocols();
        } catch (Throwable exception) {
            return new String[]{strings[0], strings[1]};
        } finally {
            StreamUtils.closeQuietly(sslSocket);
        }
    }

    // A one-character masked string gets an extra mask before the positional one.
    private static char[] chars(String masked) {
        char[] chars = masked.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    // Reverses the positional mask and interns the result.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
