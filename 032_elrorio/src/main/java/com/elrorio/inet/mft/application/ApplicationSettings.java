package com.elrorio.inet.mft.application;

import com.elrorio.inet.as2.protocol.messages.EncryptionStatus;
import com.elrorio.inet.as2.protocol.messages.SignatureStatus;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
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
import com.elrorio.inet.mft.events.AS2ReceiptReceivedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptSentEvent;
import com.elrorio.inet.mft.events.AdministratorAddedEvent;
import com.elrorio.inet.mft.events.AdministratorChangedEvent;
import com.elrorio.inet.mft.events.AdministratorDeletedEvent;
import com.elrorio.inet.mft.events.AdministratorLoginEvent;
import com.elrorio.inet.mft.events.DirectoryMonitorFileAgedEvent;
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
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.MessageStatus;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.mft.subsystems.AlternativeLicenseTypeHandler;
import com.elrorio.inet.mft.subsystems.DefaultLicenseTypeHandler;
import com.elrorio.inet.mft.subsystems.LicenseHandler;
import com.elrorio.inet.mft.subsystems.LicenseTypeHandler;
import com.elrorio.inet.mft.subsystems.PrimaryLicenseTypeHandler;
import com.elrorio.inet.mft.subsystems.SecondaryLicenseTypeHandler;
import com.elrorio.inet.mft.subsystems.SubsystemData;
import com.elrorio.inet.mft.subsystems.SubsystemDataCodec;
import com.elrorio.inet.mft.subsystems.gui.GuiHandler;
import com.elrorio.inet.mft.subsystems.gui.GuiSettings;
import com.elrorio.inet.mft.subsystems.management.protocol.messages.ErrorCode;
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
import com.elrorio.inet.mft.subsystems.web.WebApplicationConfiguration;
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
import com.elrorio.inet.mft.workflow.actions.AftpRenameFileAction;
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
import com.elrorio.inet.mft.workflow.actions.SleepAction;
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
import com.elrorio.inet.ssh.protocol.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.marshaling.algorithms.Compressions;
import com.elrorio.inet.ssh.protocol.marshaling.algorithms.JceEncryptionFactory;
import com.elrorio.inet.ssh.protocol.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.marshaling.algorithms.JceMacFactory;
import com.elrorio.inet.ssh.protocol.marshaling.algorithms.JceMacs;
import com.elrorio.inet.ssh.protocol.transport.keyexchange.ComponentKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.transport.keyexchange.KeyExchanges;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountDelegate;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupDelegate;
import com.elrorio.util.Closeables;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Pair;
import com.elrorio.util.SizeFormat;
import com.elrorio.util.TimeSpan;
import com.elrorio.util.gui.NameValuePair;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentDecoder;
import com.elrorio.util.io.ComponentEncoder;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.xmlpersist.EnumDelegate;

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
 * Application constants definition
 */
public class ApplicationSettings {
    public static final String setting01 = decode(prepare(""));
    public static final String setting02 = decode(prepare(""));
    public static final String setting03 = decode(prepare(""));
    public static final String setting04 = decode(prepare(""));
    public static final String setting05 = decode(prepare(""));
    public static final String setting06 = decode(prepare(""));
    public static final String setting07 = decode(prepare(""));
    public static final String setting08 = decode(prepare(""));
    public static final String setting09 = decode(prepare(""));
    public static final String setting10 = decode(prepare(""));
    public static final String setting11 = decode(prepare(""));
    public static final String setting12 = decode(prepare(""));
    public static final String setting13 = decode(prepare(""));
    public static final String setting14 = decode(prepare(""));
    public static final String setting15 = decode(prepare(""));
    public static final String setting16 = decode(prepare(""));
    public static final String setting17 = decode(prepare(""));
    public static final String setting18 = decode(prepare(""));
    public static final String setting19 = decode(prepare(""));
    public static final String setting20 = decode(prepare(""));
    public static final String setting21 = decode(prepare(""));
    public static final String setting22 = decode(prepare(""));
    public static final String setting23 = decode(prepare(""));
    public static final String setting24 = decode(prepare(""));
    public static final String setting25 = decode(prepare(""));
    public static final String setting26 = decode(prepare(""));
    public static final String setting27 = decode(prepare(""));
    public static final String setting28 = decode(prepare(""));
    public static final String setting29 = decode(prepare(""));
    public static final String setting30 = decode(prepare(""));
    public static final String setting31 = decode(prepare(""));
    public static final String setting32 = decode(prepare(""));
    public static final String setting33 = decode(prepare(""));
    public static final String setting34 = decode(prepare(""));
    public static final String setting35 = decode(prepare(""));
    public static final String setting36 = decode(prepare(""));
    public static final String setting37 = decode(prepare(""));
    public static final String setting38 = decode(prepare(""));
    public static final String setting39 = decode(prepare(""));
    public static final String setting40 = decode(prepare(""));
    public static final String setting41 = decode(prepare(""));
    public static final String setting42 = decode(prepare(""));
    public static final String setting43 = decode(prepare(""));
    public static final String setting44 = decode(prepare(""));
    public static final String setting45 = decode(prepare(""));
    public static final String setting46 = decode(prepare(""));
    public static final String setting47 = decode(prepare(""));
    public static final String setting48 = decode(prepare(""));
    public static final String setting49 = decode(prepare(""));
    public static final String setting50 = decode(prepare(""));
    public static final String setting51 = decode(prepare(""));
    public static final String setting52 = decode(prepare(""));
    public static final String setting53 = decode(prepare(""));
    public static final String setting54 = decode(prepare(""));
    public static final String setting55 = decode(prepare(""));
    public static final String setting56 = decode(prepare(""));
    public static final String setting57 = decode(prepare(""));
    public static final String setting58 = decode(prepare(""));
    public static final String setting59 = decode(prepare(""));
    public static final String setting60 = decode(prepare(""));
    public static final String setting61 = decode(prepare(""));
    public static final String setting62 = decode(prepare(""));
    public static final String setting63 = decode(prepare(""));
    public static final String setting64 = decode(prepare(""));
    public static final String setting65 = decode(prepare(""));
    public static final String setting66 = decode(prepare(""));
    public static final String setting67 = decode(prepare(""));
    public static final String setting68 = decode(prepare(""));
    public static final String setting69 = decode(prepare(""));
    public static final String setting70 = decode(prepare(""));
    public static final String setting71 = decode(prepare(""));
    public static final String setting72 = decode(prepare(""));
    public static final String setting73 = decode(prepare(""));
    public static final String setting74 = decode(prepare(""));
    public static final String setting75 = decode(prepare(""));
    public static final String setting76 = decode(prepare(""));
    public static final String setting77 = decode(prepare(""));
    public static final String setting78 = decode(prepare(""));
    public static final String setting79 = decode(prepare(""));
    public static final String setting80 = decode(prepare(""));
    public static final String setting81 = decode(prepare(""));
    public static final String setting82 = decode(prepare(""));
    public static final String setting83 = decode(prepare(""));
    public static final String setting84 = decode(prepare(""));
    public static final String setting85 = decode(prepare(""));
    public static final String setting86 = decode(prepare(""));
    public static final String setting87 = decode(prepare(""));
    public static final String setting88 = decode(prepare(""));
    public static final String setting89 = decode(prepare(""));
    public static final String setting90 = decode(prepare(""));
    public static final String setting91 = decode(prepare(""));
    public static final String setting92 = decode(prepare(""));
    public static final String setting93 = decode(prepare(""));
    public static final String setting94 = decode(prepare(""));
    public static final String setting95 = decode(prepare(""));
    public static final String setting96 = decode(prepare(""));
    public static final String setting97 = decode(prepare(""));
    public static final String setting98 = decode(prepare(""));
    public static final String setting99 = decode(prepare(""));
    public static final String setting100 = decode(prepare(""));
    public static final String setting101 = decode(prepare(""));
    public static final String setting102 = decode(prepare(""));
    public static final String setting103 = decode(prepare(""));
    public static final String setting104 = decode(prepare(""));
    public static final String setting105 = decode(prepare(""));
    public static final String setting106 = decode(prepare(""));
    public static final String setting107 = decode(prepare(""));
    public static final String setting108 = decode(prepare(""));
    public static final String setting109 = decode(prepare(""));
    public static final String setting110 = decode(prepare(""));
    public static final String setting111 = decode(prepare(""));
    public static final String setting112 = decode(prepare(""));
    public static final String setting113 = decode(prepare(""));
    public static final String setting114 = decode(prepare(""));
    public static final String setting115 = decode(prepare(""));
    public static final String setting116 = decode(prepare(""));
    public static final String setting117 = decode(prepare(""));
    public static final String setting118 = decode(prepare(""));
    public static final String setting119 = decode(prepare(""));
    public static final String setting120 = decode(prepare(""));
    public static final String setting121 = decode(prepare(""));
    public static final String setting122 = decode(prepare(""));
    public static final String setting123 = decode(prepare(""));
    public static final String setting124 = decode(prepare(""));
    public static final String setting125 = decode(prepare(""));
    public static final String setting126 = decode(prepare(""));
    public static final String setting127 = decode(prepare(""));
    public static final String setting128 = decode(prepare(""));
    public static final String setting129 = decode(prepare(""));
    public static final String setting130 = decode(prepare(""));
    public static final String setting131 = decode(prepare(""));
    public static final String setting132 = decode(prepare(""));
    public static final String setting133 = decode(prepare(""));
    public static final String setting134 = decode(prepare(""));

    // Decoded texts shared by the defaults below
    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    public static final String[] cipherSuites = ((SSLSocketFactory) SSLSocketFactory.getDefault()).
            getSupportedCipherSuites();
    public static final String[] protocols    = supportedProtocols();
    public final static String empty          = "";
    public static final String[] licenseNames = {strings[27], decode(prepare(""))};
    public static final ServerLicense license        = new ServerLicense(strings[27], strings[16],
            strings[52], null, null);

    public static final Map<String, LicenseTypeHandler> licenseTypeHandlers = CollectionUtils.toMap(new Pair[]{
            Pair.of(strings[52], new DefaultLicenseTypeHandler()),
            Pair.of(decode(prepare("")), new PrimaryLicenseTypeHandler()),
            Pair.of(strings[19], new PrimaryLicenseTypeHandler()),
            Pair.of(decode(prepare("")), new AlternativeLicenseTypeHandler()),
            Pair.of(decode(prepare("")), new SecondaryLicenseTypeHandler()),
            Pair.of(strings[68], new SecondaryLicenseTypeHandler())
    });

    public static final LicenseHandler[] licenseHandlers = {
            new LicenseHandler(strings[19], strings[17], strings[70]),
            new LicenseHandler(strings[68], strings[17])
    };

    public static final LicenseTypeHandler defaultLicenseTypeHandler = new DefaultLicenseTypeHandler();

    public static final SearchingServiceConfiguration searchingConfiguration = new SearchingServiceConfiguration(null,
                                                                                                 false, false, false,
                                                                                                 false);

    public static final byte[] keyFactoryBytes =  {                                               };
    public static final byte[] trustFactoryBytes = {                                               };
    public static final DocumentViewerConfiguration documentViewerConfiguration
                                                                     = new DocumentViewerConfiguration("", "", "", 10,
                                                                                                       false);
    public static final File file01                       = new File(strings[44]);
    public static final ManagementAccessServiceConfiguration managementAccessConfiguration =
        new ManagementAccessServiceConfiguration(
            new IPAccessRule[]{
                new IPAccessRule(strings[46], strings[42], true),
                new IPAccessRule(strings[13], strings[42], true)
            },
            10000l, 3, 60000l, 0l
    );

    public static final byte[] managementKeyFactoryBytes =  {                                       };
    public static final byte[] managementTrustFactoryBytes = {                                      };
    public  static final EmailServiceConfiguration emailConfiguration = new EmailServiceConfiguration("", 25, "", "",
                                                                                                "", "", "", "", "", "",
                                                                                                false, false, 1,
                                                                                                new LinkExpiresRange(5,
                                                                                                                     90,
                                                                                                                     5),
                                                                                                5, false, false,
                                                                                                Collections.emptyList(),
                                                                                                 false);
    public static final Properties properties          = new Properties();
    static {
        properties.setProperty(decode(prepare("")), "");
        properties.setProperty(decode(prepare("")), "");
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), "");
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), decode(prepare("")));
        properties.setProperty(decode(prepare("")), decode(prepare("")));
    }

    public static final byte[] webKeyFactoryBytes =  {                                                     };
    public static final byte[] webTrustFactoryBytes = {                                                    };
    public static final byte[] secondWebKeyFactoryBytes =  {                                               };
    public static final byte[] secondWebTrustFactoryBytes = {                                              };

    public static final File file02                 = new File(strings[53]);
    public static final WebConfiguration webConfiguration = new WebConfiguration(false, strings[32], 80,
                                                                                false, strings[32], 443, "", null,
                                                                                protocols.clone(), true, false,
                                                                                true, false, "", false,
                                                                                "", true,
                                                                                3, null, true, 1800000L);
    public static final AS2ServiceConfiguration as2Configuration = new AS2ServiceConfiguration();
    public static final SelfRegistrationServiceDescriptor selfRegistrationDescriptor =
                                           new SelfRegistrationServiceDescriptor(false, false, false);
    public static final SelfRegistrationConfiguration selfRegistrationConfiguration = SelfRegistrationConfiguration.
                                                                                                  defaultConfiguration();
    public static final WebApplicationConfiguration webApplicationConfiguration =
            new WebApplicationConfiguration(strings[24], new File(strings[15]), strings[40],
                                            setting46, strings[54]);
    public static final File file03       = new File(strings[6]);
    public static final JmxServiceConfiguration jmxConfiguration = new JmxServiceConfiguration(true, strings[32], 30050,
                                                                                                Integer.valueOf(30051));

    public static final byte[] failoverKeyFactoryBytes = {                                                 };
    public static final byte[] failoverTrustFactoryBytes = {                                               };
    public static final FailoverServiceConfiguration failoverConfiguration =
            new FailoverServiceConfiguration(new ManagerConfiguration(strings[31], 10880, 10000l, "",
                    ""), new IPSubstitutor.NullSubstitutor(), false, false);
    public static final File file04                 = new File(strings[33]);

    public static final byte[] licenseDataFactoryBytes = {                                                 };
    public static final byte[] licensePropertyFactoryBytes = {                                             };
    public static final File file05           = new File(strings[20]);
    public static final File file06        = new File(strings[28]);
    public static final File file07   = new File(strings[47]);
    public static final FtpConfiguration ftpConfiguration = new FtpConfiguration("", "", null, true, true, false,
                                                                                  false, 300000L,
                                                                                  60000L, true,
                                                                                  true, cipherSuites.clone(),
                                                                                  protocols.clone(), null, null,
                                                                                  false);
    public static final SftpConfiguration sftpConfiguration = new SftpConfiguration("", strings[55], "",
                                                                                  new String[]{strings[11]},
                                                                                  new String[]{strings[12], strings[35]},
                                                                                  new String[]
                                                                                   {
                                                                                       strings[10], strings[45]
                                                                                   }, new String[]{strings[67]},
                                                                                  300000L,
                                                                                  null, null, false);
    public static AftpServiceConfiguration aftpConfiguration = new AftpServiceConfiguration(
                                                                           300000L,
                                                                           60000L, 10,
                                                                           cipherSuites.clone(), protocols.clone(),
                                                                           false);

    public static final List<DlpRule> dlpRules;
    static {
        DlpRule[] rules = {
                new DlpRule(strings[37], strings[38], DlpRule.Scope.FILE_CONTENTS, strings[9]),
                new DlpRule(strings[8],   strings[39],                             DlpRule.Scope.FILE_CONTENTS,
                                                                                strings[4]),
                new DlpRule(strings[36],                          strings[64],                  DlpRule.Scope.FILE_CONTENTS,
                                                                                strings[3]),
                new DlpRule(strings[72],                        strings[62],                  DlpRule.Scope.FILE_CONTENTS,
                                                                                strings[34]),
                new DlpRule(strings[14],                     strings[71],                          DlpRule.Scope.FILE_CONTENTS,
                                                                                strings[43]),
                new DlpRule(strings[2],                                  strings[26],                   DlpRule.Scope.FILE_CONTENTS,
                                                                                strings[5]),
                new DlpRule(strings[49],                            strings[18],                  DlpRule.Scope.FILE_CONTENTS,
                                                                                strings[69]),
                new DlpRule(strings[56], strings[50],                   DlpRule.Scope.FILE_CONTENTS,
                                                                                strings[57]),
                new DlpRule(strings[66],                              strings[30],                  DlpRule.Scope.FILE_CONTENTS,
                                                                                strings[21]),
        };
        dlpRules = CollectionUtils.toList(rules);
    }

    public static final ComponentKeyExchangeFactory.Entry[] keyExchanges = KeyExchanges.ALL;

    public static final JceEncryptionFactory.Entry[] encryptions = JceEncryptions.ALL;

    public static final JceMacFactory.Entry[] macs = JceMacs.ALL;

    public static final ComponentCompressionFactory.Entry[] compressions = Compressions.ALL;

    public static final DataCodec<Account[]> accountsCodec = new ComponentCodec<Account[]>(
            new ComponentEncoder<Account[]>(), new ComponentDecoder<Account[]>());

    public static final DataCodec<Group[]> groupsCodec = new ComponentCodec<Group[]>(
            new ComponentEncoder<Group[]>(), new ComponentDecoder<Group[]>());

    public static final DataCodec<Account> accountCodec = new ComponentCodec<Account>(
            new ComponentEncoder<Account>(), new ComponentDecoder<Account>());

    public static final DataCodec<Group> groupCodec = new ComponentCodec<Group>(new ComponentEncoder<Group>(),
                                                                                new ComponentDecoder<Group>());

    public static final DirectoryMonitorServiceConfiguration directoryMonitorConfiguration =
            new DirectoryMonitorServiceConfiguration(10);

    public static final DataCodec<SubsystemData> subsystemDataCodec = new SubsystemDataCodec();

    public static final int listLimit  = 1000;
    public static final int retryLimit = 4;

    public static final ManagementWebServerConfiguration managementWebConfiguration =
            new ManagementWebServerConfiguration(strings[32], 11880, false, strings[32], 11443, false,
                                                 "", null, protocols.clone(), false, false,
                                                 TimeSpan.of(30l).value());

    public  static final File file08   = new File(strings[25]);
    public  static final File file09 = new File(strings[48]);
    public  static final File file10  = new File(strings[63]);
    public static final long fiveSecondTimeout = 5000L;
    public static final int fiveMinuteTimeout = 5 * 60 * 1000;
    public static final int tenMinuteTimeout = 10 * 60 * 1000;

    public static final GuiHandler guiHandler = new GuiHandler(strings[54], true, true);
    public  static final File file11     = new File(strings[65]);
    public  static final File file12    = new File(strings[61]);
    public static final UIManager.LookAndFeelInfo lookAndFeel =
            new UIManager.LookAndFeelInfo(strings[58], strings[23]);
    public static final NameValuePair[] nameValuePairs = {
            new NameValuePair(strings[54], strings[29]),
            new NameValuePair(strings[22], strings[7]),
            new NameValuePair(strings[59], strings[51]),
            new NameValuePair(strings[41], strings[60]),
    };
    public static final Locale[] locales = {Locale.ENGLISH};
    public static final GuiSettings guiSettings = new GuiSettings(null, nameValuePairs[0], locales[0]);

    public static final List<Locale> availableLocales = CollectionUtils.toList(Locale.getAvailableLocales());

    public static final TableFormatter tableFormatter = new TableFormatter(null, setting130);
    public static final ChartFormatter chartFormatter = new BarChartFormatter(AbstractChartFormatter.ImageType.PNG);
    public static final MetricsFormatter[] metricsFormatters = {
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
    public static final Metrics[] metrics = {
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
            AS2ReceiptReceivedEvent.class,
            AS2ReceiptSentEvent.class,
            CommandReceivedEvent.class,
            CurrentTimeEvent.class,
            DirectoryChangeEvent.class,
            DirectoryCreateEvent.class,
            DirectoryDeleteEvent.class,
            DirectoryMonitorDeletedEvent.class,
            DirectoryMonitorFileAddedEvent.class,
            DirectoryMonitorFileAgedEvent.class,
            DirectoryMonitorFileChangedEvent.class,
            DirectoryMonitorFileDeletedEvent.class,
            DirectoryMonitorUpdatedEvent.class,
            DirectoryMonitorQuotaExceededEvent.class,
            DlpRuleMatchedEvent.class,
            DomainStartedEvent.class,
            DomainStoppedEvent.class,
            DropZoneDeletedEvent.class,
            DropZoneUpdatedEvent.class,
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
            TagChangedEvent.class,
            TriggerErrorEvent.class,
            UserConnectEvent.class,
            UserDisconnectEvent.class,
            UserLoginEvent.class,
            UserLogoutEvent.class,
            UserPasswordChangedEvent.class,
            UserRegisteredEvent.class
    };

    public static final Class[] primitiveClasses = {
            boolean.class, byte.class, short.class, int.class, long.class, String.class
    };

    public static final Action[] actions = {
            new AdHocEmailFileTransferAction(),
            new AftpCreateDirectoryAction(),
            new AftpDeleteDirectoryAction(),
            new AftpDeleteFileAction(),
            new AftpDirUploadAction(),
            new AftpDirDownloadAction(),
            new AftpFileDownloadAction(),
            new AftpFileUploadAction(),
            new AftpRegexFileDownloadAction(),
            new AftpRegexFileUploadAction(),
            new AftpRenameFileAction(),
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
            new SleepAction(),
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
            new ZipRegexFileAction(),
    };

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

    public static final int bufferSize = 1000;

    static {
        ComponentDecoder.register(PortRange.class, new PortRange.Delegate());
        ComponentDecoder.register(Account.class,  new AccountDelegate());
        ComponentDecoder.register(Group.class, new GroupDelegate());
        ComponentDecoder.register(AftpServiceDescriptor.TransportType.class, new EnumDelegate());
        ComponentDecoder.register(AftpReverseProxyDescriptor.TransportType.class, new EnumDelegate());
        ComponentDecoder.register(AftpReverseProxyDescriptor.SecurityMode.class, new EnumDelegate());
        ComponentDecoder.register(AftpReverseProxyDescriptor.SecurityMode.NO_PROTECTION.getClass(), new EnumDelegate());
        ComponentDecoder.register(AftpReverseProxyDescriptor.SecurityMode.FULL_TIME_PROTECTED.getClass(), new EnumDelegate());
        ComponentDecoder.register(AftpReverseProxyDescriptor.SecurityMode.AUTHENTICATION_PROTECTED.getClass(), new EnumDelegate());
        ComponentDecoder.register(DlpRule.Scope.class, new EnumDelegate());
        ComponentDecoder.register(DataLossPrevention.Access.class, new EnumDelegate());
        ComponentDecoder.register(ErrorCode.class, new EnumDelegate());
        ComponentDecoder.register(CloseSessionSelector.class, new EnumDelegate());
        ComponentDecoder.register(ReceiptType.class, new EnumDelegate());
        ComponentDecoder.register(MessageStatus.class, new EnumDelegate());
        ComponentDecoder.register(AS2MessageInfo.Type.class, new EnumDelegate());
        ComponentDecoder.register(EncryptionStatus.class, new EnumDelegate());
        ComponentDecoder.register(SignatureStatus.class, new EnumDelegate());
    }

    public static final TimeSpan timeSpan = TimeSpan.of(1l);
    public static final String systemInfo;

    static {
        String systemInfoFormat = decode(prepare(""));
        systemInfo = String.format(systemInfoFormat, System.getProperty(decode(prepare(""))),
                                                     System.getProperty(decode(prepare(""))),
                                                     System.getProperty(decode(prepare(""))),
                                                     System.getProperty(decode(prepare(""))),
                                                     System.getProperty(decode(prepare(""))),
                                                     System.getProperty(decode(prepare(""))),
                                                     System.getProperty(decode(prepare(""))),
                                                     Runtime.getRuntime().availableProcessors(),
                                                     SizeFormat.format(Runtime.getRuntime().maxMemory()),
                                                     System.getProperty(decode(prepare(""))),
                                                     Locale.getDefault());
    }

    public static boolean enabled = false;

    private static String[] supportedProtocols() {
        SSLSocket socket = null;
        try {
            socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            return socket.getSupportedProtocols();
        } catch (Throwable e) {
            return new String[]{strings[1], strings[0]};
        } finally {
            Closeables.closeQuietly(socket);
        }
    }

    private ApplicationSettings() {
    }

    // Masks the first character of a one-character text; an empty text never leaves the loop
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x65;
        return chars;
    }

    // Undoes the repeating five-value XOR mask of a stored text
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
