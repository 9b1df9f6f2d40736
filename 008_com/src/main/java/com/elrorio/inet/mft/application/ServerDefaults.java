package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.filetransfer.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.filetransfer.IPSubstitutor;
import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.ServerLicense;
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
import com.elrorio.inet.mft.subsystems.gui.ThemeSelection;
import com.elrorio.inet.mft.subsystems.gui.FlaggedValue;
import com.elrorio.inet.mft.subsystems.AllowedValues;
import com.elrorio.inet.mft.subsystems.management.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.subsystems.management.codec.XMLMessageCodec;
import com.elrorio.inet.mft.subsystems.ProtocolHandler;
import com.elrorio.inet.mft.subsystems.ForwardProtocolHandler;
import com.elrorio.inet.mft.subsystems.DefaultProtocolHandler;
import com.elrorio.inet.mft.subsystems.SecureProtocolHandler;
import com.elrorio.inet.mft.subsystems.TunnelProtocolHandler;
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
import com.elrorio.inet.mft.subsystems.ConfigRecord;
import com.elrorio.inet.mft.subsystems.ConfigRecordCodec;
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
import com.elrorio.inet.KeyExchangeFactory;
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
import com.elrorio.inet.vfs.FileDescriptorPersistenceDelegate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptorPersistenceDelegate;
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

public class ServerDefaults {

    public static final String defaultText1 = xorDecode(xorEncode(""));
    public static final String defaultText2 = xorDecode(xorEncode(""));
    public static final String defaultText3 = xorDecode(xorEncode(""));
    public static final String defaultText4 = xorDecode(xorEncode(""));
    public static final String defaultText5 = xorDecode(xorEncode(""));
    public static final String defaultText6 = xorDecode(xorEncode(""));
    public static final String defaultText7 = xorDecode(xorEncode(""));
    public static final String defaultText8 = xorDecode(xorEncode(""));
    public static final String defaultText9 = xorDecode(xorEncode(""));
    public static final String defaultText10 = xorDecode(xorEncode(""));
    public static final String defaultText11 = xorDecode(xorEncode(""));
    public static final String defaultText12 = xorDecode(xorEncode(""));
    public static final String defaultText13 = xorDecode(xorEncode(""));
    public static final String defaultText14 = xorDecode(xorEncode(""));
    public static final String defaultText15 = xorDecode(xorEncode(""));
    public static final String defaultText16 = xorDecode(xorEncode(""));
    public static final String defaultText17 = xorDecode(xorEncode(""));
    public static final String defaultText18 = xorDecode(xorEncode(""));
    public static final String defaultText19 = xorDecode(xorEncode(""));
    public static final String defaultText20 = xorDecode(xorEncode(""));
    public static final String defaultText21 = xorDecode(xorEncode(""));
    public static final String defaultText22 = xorDecode(xorEncode(""));
    public static final String defaultText23 = xorDecode(xorEncode(""));
    public static final String defaultText24 = xorDecode(xorEncode(""));
    public static final String defaultText25 = xorDecode(xorEncode(""));
    public static final String defaultText26 = xorDecode(xorEncode(""));
    public static final String defaultText27 = xorDecode(xorEncode(""));
    public static final String defaultText28 = xorDecode(xorEncode(""));
    public static final String defaultText29 = xorDecode(xorEncode(""));
    public static final String defaultText30 = xorDecode(xorEncode(""));
    public static final String defaultText31 = xorDecode(xorEncode(""));
    public static final String defaultText32 = xorDecode(xorEncode(""));
    public static final String defaultText33 = xorDecode(xorEncode(""));
    public static final String defaultText34 = xorDecode(xorEncode(""));
    public static final String defaultText35 = xorDecode(xorEncode(""));
    public static final String defaultText36 = xorDecode(xorEncode(""));
    public static final String defaultText37 = xorDecode(xorEncode(""));
    public static final String defaultText38 = xorDecode(xorEncode(""));
    public static final String defaultText39 = xorDecode(xorEncode(""));
    public static final String defaultText40 = xorDecode(xorEncode(""));
    public static final String defaultText41 = xorDecode(xorEncode(""));
    public static final String defaultText42 = xorDecode(xorEncode(""));
    public static final String defaultText43 = xorDecode(xorEncode(""));
    public static final String defaultText44 = xorDecode(xorEncode(""));
    public static final String defaultThemeName = xorDecode(xorEncode(""));
    public static final String defaultText45 = xorDecode(xorEncode(""));
    public static final String defaultText46 = xorDecode(xorEncode(""));
    public static final String defaultText47 = xorDecode(xorEncode(""));
    public static final String defaultText48 = xorDecode(xorEncode(""));
    public static final String defaultText49 = xorDecode(xorEncode(""));
    public static final String defaultText50 = xorDecode(xorEncode(""));
    public static final String defaultText51 = xorDecode(xorEncode(""));
    public static final String defaultText52 = xorDecode(xorEncode(""));
    public static final String defaultText53 = xorDecode(xorEncode(""));
    public static final String defaultText54 = xorDecode(xorEncode(""));
    public static final String defaultText55 = xorDecode(xorEncode(""));
    public static final String defaultText56 = xorDecode(xorEncode(""));
    public static final String defaultText57 = xorDecode(xorEncode(""));
    public static final String defaultText58 = xorDecode(xorEncode(""));
    public static final String defaultText59 = xorDecode(xorEncode(""));
    public static final String defaultText60 = xorDecode(xorEncode(""));
    public static final String defaultText61 = xorDecode(xorEncode(""));
    public static final String defaultText62 = xorDecode(xorEncode(""));
    public static final String defaultText63 = xorDecode(xorEncode(""));
    public static final String defaultText64 = xorDecode(xorEncode(""));
    public static final String defaultText65 = xorDecode(xorEncode(""));
    public static final String defaultText66 = xorDecode(xorEncode(""));
    public static final String defaultText67 = xorDecode(xorEncode(""));
    public static final String defaultText68 = xorDecode(xorEncode(""));
    public static final String defaultText69 = xorDecode(xorEncode(""));
    public static final String defaultText70 = xorDecode(xorEncode(""));
    public static final String defaultText71 = xorDecode(xorEncode(""));
    public static final String defaultText72 = xorDecode(xorEncode(""));
    public static final String defaultText73 = xorDecode(xorEncode(""));
    public static final String defaultText74 = xorDecode(xorEncode(""));
    public static final String defaultText75 = xorDecode(xorEncode(""));
    public static final String defaultText76 = xorDecode(xorEncode(""));
    public static final String defaultText77 = xorDecode(xorEncode(""));
    public static final String defaultText78 = xorDecode(xorEncode(""));
    public static final String defaultText79 = xorDecode(xorEncode(""));
    public static final String defaultText80 = xorDecode(xorEncode(""));
    public static final String defaultText81 = xorDecode(xorEncode(""));
    public static final String defaultText82 = xorDecode(xorEncode(""));
    public static final String defaultText83 = xorDecode(xorEncode(""));
    public static final String defaultText84 = xorDecode(xorEncode(""));
    public static final String defaultText85 = xorDecode(xorEncode(""));
    public static final String defaultText86 = xorDecode(xorEncode(""));
    public static final String defaultText87 = xorDecode(xorEncode(""));
    public static final String defaultText88 = xorDecode(xorEncode(""));
    public static final String defaultText89 = xorDecode(xorEncode(""));
    public static final String defaultText90 = xorDecode(xorEncode(""));
    public static final String defaultText91 = xorDecode(xorEncode(""));
    public static final String defaultText92 = xorDecode(xorEncode(""));
    public static final String defaultText93 = xorDecode(xorEncode(""));
    public static final String defaultText94 = xorDecode(xorEncode(""));
    public static final String defaultText95 = xorDecode(xorEncode(""));
    public static final String defaultText96 = xorDecode(xorEncode(""));
    public static final String defaultText97 = xorDecode(xorEncode(""));
    public static final String defaultText98 = xorDecode(xorEncode(""));
    public static final String defaultText99 = xorDecode(xorEncode(""));
    public static final String defaultText100 = xorDecode(xorEncode(""));
    public static final String defaultText101 = xorDecode(xorEncode(""));
    public static final String defaultText102 = xorDecode(xorEncode(""));
    public static final String defaultText103 = xorDecode(xorEncode(""));
    public static final String defaultText104 = xorDecode(xorEncode(""));
    public static final String defaultText105 = xorDecode(xorEncode(""));
    public static final String defaultText106 = xorDecode(xorEncode(""));
    public static final String defaultText107 = xorDecode(xorEncode(""));
    public static final String defaultText108 = xorDecode(xorEncode(""));
    public static final String defaultText109 = xorDecode(xorEncode(""));
    public static final String defaultText110 = xorDecode(xorEncode(""));
    public static final String defaultText111 = xorDecode(xorEncode(""));
    public static final String defaultText112 = xorDecode(xorEncode(""));
    public static final String defaultText113 = xorDecode(xorEncode(""));
    public static final String defaultText114 = xorDecode(xorEncode(""));
    public static final String defaultText115 = xorDecode(xorEncode(""));
    public static final String defaultText116 = xorDecode(xorEncode(""));
    public static final String defaultText117 = xorDecode(xorEncode(""));
    public static final String defaultText118 = xorDecode(xorEncode(""));
    public static final String defaultText119 = xorDecode(xorEncode(""));
    public static final String tableFormatterSetting = xorDecode(xorEncode(""));
    public static final String defaultText120 = xorDecode(xorEncode(""));
    public static final String defaultText121 = xorDecode(xorEncode(""));
    public static final String defaultText122 = xorDecode(xorEncode(""));
    public static final String defaultText123 = xorDecode(xorEncode(""));
    private static final String[] fallbackProtocolNames = { xorDecode(xorEncode("")), xorDecode(xorEncode("")) };

    public static final String[] supportedCipherSuites = ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites();
    public static final String[] supportedProtocols = loadSupportedProtocols();
    public static final String blankValue = "";
    public static final String[] defaultHosts = { xorDecode(xorEncode("")), xorDecode(xorEncode("")) };
    public static final ServerLicense serverLicense = new ServerLicense(xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")), null, null);
    public static final Map<String, ProtocolHandler> protocolHandlers = CollectionTools.map(Pair.pair(xorDecode(xorEncode("")), new DefaultProtocolHandler()), Pair.pair(xorDecode(xorEncode("")), new SecureProtocolHandler()), Pair.pair(xorDecode(xorEncode("")), new SecureProtocolHandler()), Pair.pair(xorDecode(xorEncode("")), new TunnelProtocolHandler()), Pair.pair(xorDecode(xorEncode("")), new ForwardProtocolHandler()), Pair.pair(xorDecode(xorEncode("")), new ForwardProtocolHandler()));
    public static final AllowedValues[] serviceDescriptors = { new AllowedValues(xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode(""))), new AllowedValues(xorDecode(xorEncode("")), xorDecode(xorEncode(""))) };
    public static final ProtocolHandler defaultHandler = new DefaultProtocolHandler();
    public static final SearchingServiceConfiguration searchingConfiguration = new SearchingServiceConfiguration(null, false, false, false, false, 10);
    public static final byte[] emptyBytes1 = { };
    public static final byte[] emptyBytes2 = { };
    public static final ManagementAccessServiceConfiguration managementAccessConfiguration = new ManagementAccessServiceConfiguration(new IPAccessRule[] { new IPAccessRule(xorDecode(xorEncode("")), xorDecode(xorEncode("")), true), new IPAccessRule(xorDecode(xorEncode("")), xorDecode(xorEncode("")), true) }, 10000L, 3, 60000L, 0L);
    public static final byte[] emptyBytes3 = { };
    public static final byte[] emptyBytes4 = { };
    public static final EmailServiceConfiguration emailConfiguration = new EmailServiceConfiguration("", 25, "", "", "", "", "", "", "", false, false, 1, new LinkExpiresRange(5, 90, 5), 5, false, false, Collections.emptyList(), false);
    public static final Properties defaultProperties;

    static {
        defaultProperties = new Properties();

        defaultProperties.setProperty(xorDecode(xorEncode("")), "");
        defaultProperties.setProperty(xorDecode(xorEncode("")), "");

        defaultProperties.setProperty(xorDecode(xorEncode("")), xorDecode(xorEncode("")));
        defaultProperties.setProperty(xorDecode(xorEncode("")), xorDecode(xorEncode("")));
        defaultProperties.setProperty(xorDecode(xorEncode("")), xorDecode(xorEncode("")));

        defaultProperties.setProperty(xorDecode(xorEncode("")), "");

        defaultProperties.setProperty(xorDecode(xorEncode("")), xorDecode(xorEncode("")));
        defaultProperties.setProperty(xorDecode(xorEncode("")), xorDecode(xorEncode("")));

        defaultProperties.setProperty(xorDecode(xorEncode("")), xorDecode(xorEncode("")));
        defaultProperties.setProperty(xorDecode(xorEncode("")), xorDecode(xorEncode("")));
    }

    public static final byte[] emptyBytes5 = { };
    public static final byte[] emptyBytes6 = { };
    public static final byte[] emptyBytes7 = { };
    public static final byte[] emptyBytes8 = { };
    public static final File configFile1 = new File(xorDecode(xorEncode("")));
    public static final WebConfiguration webConfiguration = new WebConfiguration(false, xorDecode(xorEncode("")), 80, false, xorDecode(xorEncode("")), 443, "", null, (String[]) supportedProtocols.clone(), true, false, true, "", false, "", 3, true, 30 * 60 * 1000L);
    public static final File configFile2 = new File(xorDecode(xorEncode("")));
    public static final String emptyValue = "";
    public static final JmxServiceConfiguration jmxConfiguration = new JmxServiceConfiguration(true, xorDecode(xorEncode("")), 30050);
    public static final byte[] emptyBytes9 = { };
    public static final byte[] emptyBytes10 = { };
    public static final FailoverServiceConfiguration failoverConfiguration = new FailoverServiceConfiguration(new ManagerConfiguration(xorDecode(xorEncode("")), 10880, 10000L, "", ""), new IPSubstitutor.NullSubstitutor(), false, false);
    public static final File configFile3 = new File(xorDecode(xorEncode("")));
    public static final byte[] emptyBytes11 = { };
    public static final byte[] emptyBytes12 = { };
    public static final File configFile4 = new File(xorDecode(xorEncode("")));
    public static final File configFile5 = new File(xorDecode(xorEncode("")));
    public static final File configFile6 = new File(xorDecode(xorEncode("")));
    public static final FtpConfiguration ftpConfiguration = new FtpConfiguration("", "", null, true, true, false, false, 5 * 60 * 1000L, 60 * 1000L, true, true, (String[]) supportedCipherSuites.clone(), (String[]) supportedProtocols.clone(), null, null, false);
    public static final SftpConfiguration sftpConfiguration = new SftpConfiguration("", xorDecode(xorEncode("")), "", new String[] { xorDecode(xorEncode("")) }, new String[] { xorDecode(xorEncode("")), xorDecode(xorEncode("")) }, new String[] { xorDecode(xorEncode("")), xorDecode(xorEncode("")) }, new String[] { xorDecode(xorEncode("")) }, 5 * 60 * 1000L, null, null);
    public static AftpServiceConfiguration aftpConfiguration = new AftpServiceConfiguration(5 * 60 * 1000L, 20, (String[]) supportedCipherSuites.clone(), (String[]) supportedProtocols.clone(), false);
    public static final List<DlpRule> dlpRules = CollectionTools.list(new DlpRule[] { new DlpRule(xorDecode(xorEncode("")), xorDecode(xorEncode("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(xorEncode(""))), new DlpRule(xorDecode(xorEncode("")), xorDecode(xorEncode("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(xorEncode(""))), new DlpRule(xorDecode(xorEncode("")), xorDecode(xorEncode("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(xorEncode(""))), new DlpRule(xorDecode(xorEncode("")), xorDecode(xorEncode("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(xorEncode(""))), new DlpRule(xorDecode(xorEncode("")), xorDecode(xorEncode("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(xorEncode(""))), new DlpRule(xorDecode(xorEncode("")), xorDecode(xorEncode("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(xorEncode(""))), new DlpRule(xorDecode(xorEncode("")), xorDecode(xorEncode("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(xorEncode(""))), new DlpRule(xorDecode(xorEncode("")), xorDecode(xorEncode("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(xorEncode(""))), new DlpRule(xorDecode(xorEncode("")), xorDecode(xorEncode("")), DlpRule.Scope.FILE_CONTENTS, xorDecode(xorEncode(""))) });
    public static final Map<String, KeyExchangeFactory> keyExchangers = CollectionTools.map(Pair.pair(xorDecode(xorEncode("")), (KeyExchangeFactory) new ServerDHKeyExchanger(ServerDHKeyExchanger.GROUP_1_BASE, ServerDHKeyExchanger.GROUP_1_MODULUS, xorDecode(xorEncode("")))));
    public static final Map<String, CipherFactory> cipherFactories = CollectionTools.map(Pair.pair(xorDecode(xorEncode("")), (CipherFactory) new JceCipherFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 16, 8)), Pair.pair(xorDecode(xorEncode("")), new JceCipherFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 24, 8)), Pair.pair(xorDecode(xorEncode("")), new JceCipherFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 32, 16)), Pair.pair(xorDecode(xorEncode("")), new JceCipherFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 32, 16)), Pair.pair(xorDecode(xorEncode("")), new JceCipherFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 32, 16)), Pair.pair(xorDecode(xorEncode("")), new JceCipherFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 24, 16)), Pair.pair(xorDecode(xorEncode("")), new JceCipherFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 16, 16)), Pair.pair(xorDecode(xorEncode("")), new JceCipherFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 32, 16)), Pair.pair(xorDecode(xorEncode("")), new JceCipherFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 24, 16)), Pair.pair(xorDecode(xorEncode("")), new JceCipherFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 16, 16)), Pair.pair(xorDecode(xorEncode("")), new JceCipherFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 16, 8)), Pair.pair(xorDecode(xorEncode("")), new JceCipherFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 16, 8)), Pair.pair(xorDecode(xorEncode("")), new NoneCipherFactory()));
    public static final Map<String, MacFactory> macFactories = CollectionTools.map(Pair.pair(xorDecode(xorEncode("")), (MacFactory) new JceMacFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 20)), Pair.pair(xorDecode(xorEncode("")), new JceMacFactory(xorDecode(xorEncode("")), xorDecode(xorEncode("")), 16)), Pair.pair(xorDecode(xorEncode("")), new NoneMacFactory()));
    public static final Map<String, CompressionFactory> compressionFactories = CollectionTools.map(Pair.pair(xorDecode(xorEncode("")), (CompressionFactory) new ZlibCompressionFactory()), Pair.pair(xorDecode(xorEncode("")), new NoneCompressionFactory()));

    public static final DataCodec<Account[]> accountsCodec;

    static {
        accountsCodec = new ComponentCodec<>(new XMLDataReader<Account[]>(), new XMLDataWriter<Account[]>());
    }

    public static final DataCodec<Group[]> groupsCodec;

    static {
        groupsCodec = new ComponentCodec<>(new XMLDataReader<Group[]>(), new XMLDataWriter<Group[]>());
    }

    public static final DataCodec<Account> accountCodec;

    static {
        accountCodec = new ComponentCodec<>(new XMLDataReader<Account>(), new XMLDataWriter<Account>());
    }

    public static final DataCodec<Group> groupCodec;

    static {
        groupCodec = new ComponentCodec<>(new XMLDataReader<Group>(), new XMLDataWriter<Group>());
    }

    public static final DirectoryMonitorServiceConfiguration directoryMonitorConfiguration = new DirectoryMonitorServiceConfiguration(10);
    public static final DataCodec<ConfigRecord> configRecordCodec = new ConfigRecordCodec();
    public static final int maxRetries = 1000;
    public static final int retryDelay = 3;
    public static final DataCodec<Message> messageCodec = new XMLMessageCodec();
    public static final long defaultTimeoutMillis = 5 * 1000L;
    public static final int shortTimeoutMillis = 300 * 1000;
    public static final int longTimeoutMillis = 600 * 1000;
    public static final FlaggedValue guiSettings = new FlaggedValue(defaultThemeName, true, true);
    public static final File configFile7 = new File(xorDecode(xorEncode("")));
    public static final File configFile8 = new File(xorDecode(xorEncode("")));
    public static final UIManager.LookAndFeelInfo lookAndFeelInfo = new UIManager.LookAndFeelInfo(xorDecode(xorEncode("")), xorDecode(xorEncode("")));
    public static final ThemeInfo[] themes = { new ThemeInfo(defaultThemeName, xorDecode(xorEncode(""))), new ThemeInfo(xorDecode(xorEncode("")), xorDecode(xorEncode(""))), new ThemeInfo(xorDecode(xorEncode("")), xorDecode(xorEncode(""))), new ThemeInfo(xorDecode(xorEncode("")), xorDecode(xorEncode(""))) };
    public static final Locale[] locales = { Locale.ENGLISH };
    public static final ThemeSelection lookAndFeelSettings = new ThemeSelection(null, themes[0], locales[0]);
    public static final List<Locale> availableLocales = CollectionTools.list(Locale.getAvailableLocales());
    public static final TableFormatter tableFormatter = new TableFormatter(null, tableFormatterSetting);
    public static final ChartFormatter chartFormatter = new BarChartFormatter(AbstractChartFormatter.ImageType.PNG);
    public static final MetricsFormatter[] metricsFormatters = { new GeneralStatisticsFormatter(chartFormatter, tableFormatter), new HourlyStatisticsFormatter(chartFormatter, tableFormatter), new DailyStatisticsFormatter(chartFormatter, tableFormatter), new MonthlyStatisticsFormatter(chartFormatter, tableFormatter), new TopUsersFormatter(chartFormatter, tableFormatter), new TopHostsFormatter(chartFormatter, tableFormatter), new TopUploadsFormatter(chartFormatter, tableFormatter), new TopExternalUploadsFormatter(chartFormatter, tableFormatter), new TopDownloadsFormatter(chartFormatter, tableFormatter), new TopExternalDownloadsFormatter(chartFormatter, tableFormatter), new TopAttachmentsSentFormatter(chartFormatter, tableFormatter), new TopAttachmentsReceivedFormatter(chartFormatter, tableFormatter), new TopErrorsFormatter(chartFormatter, tableFormatter), new LastUserLogonFormatter(chartFormatter, tableFormatter) };
    public static final Metrics[] metrics = { new GeneralStatistics(), new TopUsers(), new TopHosts(), new TopErrors(), new TopUploads(), new TopExternalUploads(), new TopDownloads(), new TopExternalDownloads(), new TopAttachmentsSent(), new TopAttachmentsReceived(), new HourlyStatistics(), new DailyStatistics(), new MonthlyStatistics(), new LastUserLogon() };
    public static final Class[] deletedEventClasses = new Class[] { AccountDeletedEvent.class, AccountDisabledEvent.class, AccountUpdatedEvent.class, AdministratorLoginEvent.class, AdministratorAddedEvent.class, AdministratorChangedEvent.class, AdministratorDeletedEvent.class, CommandReceivedEvent.class, CurrentTimeEvent.class, DirectoryChangeEvent.class, DirectoryCreateEvent.class, DirectoryDeleteEvent.class, DirectoryMonitorDeletedEvent.class, DirectoryMonitorFileAddedEvent.class, DirectoryMonitorFileChangedEvent.class, DirectoryMonitorFileDeletedEvent.class, DirectoryMonitorUpdatedEvent.class, DirectoryMonitorQuotaExceededEvent.class, DomainStartedEvent.class, DomainStoppedEvent.class, EmailFileRetrievedEvent.class, EmailFileSentEvent.class, ExternalFileDownloadEvent.class, ExternalFileUploadEvent.class, FailoverSynchronizationEvent.class, FileDeleteEvent.class, FileDownloadEvent.class, FileDownloadAbortedEvent.class, FileDownloadStartedEvent.class, FileDownloadQuotaExceededEvent.class, FileRenameEvent.class, FileUploadEvent.class, FileUploadAbortedEvent.class, FileUploadStartedEvent.class, FileUploadQuotaExceededEvent.class, FileTransferQuotaExceededEvent.class, GroupDeletedEvent.class, GroupUpdatedEvent.class, IPAccessRulesUpdatedEvent.class, IPBlockedEvent.class, LogRotatedEvent.class, LogUpdatedEvent.class, LogSearchCompletedEvent.class, ReplySentEvent.class, ReportCompletedEvent.class, ReverseProxyDeletedEvent.class, ReverseProxyUpdatedEvent.class, ServiceStartEvent.class, ServiceStopEvent.class, TriggerErrorEvent.class, UserConnectEvent.class, UserDisconnectEvent.class, UserLoginEvent.class, UserLogoutEvent.class, UserPasswordChangedEvent.class, TagChangedEvent.class, DlpRuleMatchedEvent.class, DropZoneUpdatedEvent.class, DropZoneDeletedEvent.class };
    public static final Action[] workflowActions = { new AdHocEmailFileTransferAction(), new AppendFileAction(), new CheckEmailAction(), new ConvertFileAction(), new CopyDirectoryAction(), new CopyFileAction(), new CopyRegexFileAction(), new CreateDirectoryAction(), new DeleteAccountsAction(), new DeleteDirectoryAction(), new DeleteFileAction(), new DeleteFilesAction(), new DirectoryDownloadSynchronizationAction(), new DirectoryUploadSynchronizationAction(), new DisableAccountAction(), new DisableInactiveAccountsAction(), new FileTransferScriptAction(), new FtpCreateDirectoryAction(), new FtpDeleteDirectoryAction(), new FtpDeleteFileAction(), new FtpDirDownloadAction(), new FtpDirUploadAction(), new FtpFileDownloadAction(), new FtpFileUploadAction(), new FtpRegexFileDownloadAction(), new FtpRegexFileUploadAction(), new FtpRenameFileAction(), new FtpsCreateDirectoryAction(), new FtpsDeleteDirectoryAction(), new FtpsDeleteFileAction(), new FtpsDirDownloadAction(), new FtpsDirUploadAction(), new FtpsFileDownloadAction(), new FtpsFileUploadAction(), new FtpsRegexFileDownloadAction(), new FtpsRegexFileUploadAction(), new FtpsRenameFileAction(), new GunzipFileAction(), new GzipFileAction(), new HttpRequestAction(), new JudoScriptAction(), new MoveDirectoryAction(), new MoveFileAction(), new MoveRegexFileAction(), new PGPDecryptFileAction(), new PGPEncryptFileAction(), new RenameDirectoryAction(), new RenameFileAction(), new RunProcessAction(), new RunReportAction(), new ScpFileDownloadAction(), new ScpFileUploadAction(), new SendEmailAction(), new SftpCreateDirectoryAction(), new SftpDeleteDirectoryAction(), new SftpDeleteFileAction(), new SftpDirDownloadAction(), new SftpDirUploadAction(), new SftpFileDownloadAction(), new SftpFileUploadAction(), new SftpRegexFileDownloadAction(), new SftpRegexFileUploadAction(), new SftpRenameFileAction(), new SqlQueryAction(), new SystemConfigurationBackupAction(), new SystemOutAction(), new TarDirectoryAction(), new TradingPartnerCreateDirectoryAction(), new TradingPartnerDeleteDirectoryAction(), new TradingPartnerDeleteFileAction(), new TradingPartnerDirectoryDownloadAction(), new TradingPartnerDirectoryDownloadSynchronizationAction(), new TradingPartnerDirectoryUploadAction(), new TradingPartnerDirectoryUploadSynchronizationAction(), new TradingPartnerFileDownloadAction(), new TradingPartnerFileUploadAction(), new TradingPartnerRegexFileDownloadAction(), new TradingPartnerRegexFileUploadAction(), new TradingPartnerRenameFileAction(), new TwitterDirectMessageAction(), new TwitterUpdateAction(), new UnzipFileAction(), new ZipDirectoryAction(), new ZipFileAction(), new ZipRegexFileAction() };
    public static final Class[] functionClasses = { FormatFunction.class, SubstringFunction.class, LengthFunction.class, ReplaceAllFunction.class, ReplaceFirstFunction.class, ToLowerCaseFunction.class, ToUpperCaseFunction.class, ConcatFunction.class, IndexOfFunction.class, LastIndexOfFunction.class, TrimFunction.class, AddFunction.class, SubtractFunction.class, DivideFunction.class, MultiplyFunction.class, ModulusFunction.class, GetServerVersionFunction.class, GetUserGroupFunction.class, GetUserRootDirectoryFunction.class, GetUserRootDirectoryExpandedFunction.class, GetGlobalVariableFunction.class };

    static {
        XMLDataWriter.registerDelegate(PortRange.class, new PortRange.Delegate());
        XMLDataWriter.registerDelegate(Account.class, new VirtualLocalFileDescriptorPersistenceDelegate());
        XMLDataWriter.registerDelegate(Group.class, new FileDescriptorPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpServiceDescriptor.TransportType.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.TransportType.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(DlpRule.Scope.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(DataLossPrevention.Access.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(ErrorCode.class, new EnumPersistenceDelegate());
    }

    private ServerDefaults() { }

    // Falls back to a fixed protocol list when no SSL socket can be created.
    private static String[] loadSupportedProtocols() {
        SSLSocket sslSocket = null;
        try {
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            sslSocket = (SSLSocket) factory.createSocket();

            return sslSocket.getSupportedProtocols();
        } catch (Throwable e) {
            return new String[] { fallbackProtocolNames[1], fallbackProtocolNames[0] };
        } finally {
            IOTools.close(sslSocket);
        }
    }

    private static char[] xorEncode(String value) {
        char[] data = value.toCharArray();
        if (data.length < 2) { data[0] = (char)(data[0] ^ '.'); }
        return data;
    }

    // Decodes a string stored with a repeating five-character XOR key.
    private static String xorDecode(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 46;
                    break;
            }
            data[i] = (char)(data[i] ^ key);
        }
        return new String(data).intern();
    }
}
