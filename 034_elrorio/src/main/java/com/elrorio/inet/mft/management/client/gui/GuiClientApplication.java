package com.elrorio.inet.mft.management.client.gui;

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
import com.elrorio.inet.mft.management.client.ClientContext;
import com.elrorio.inet.mft.management.client.ClientLauncher;
import com.elrorio.inet.mft.management.client.ResourcesEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.subsystems.authentication.phone.none.NoneServicePanelFactory;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui.PFServicePanelFactory;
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
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.mft.workflow.actions.CheckEmailAction;
import com.elrorio.inet.mft.workflow.actions.ConvertFileAction;
import com.elrorio.inet.mft.workflow.actions.CopyDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.CopyFileAction;
import com.elrorio.inet.mft.workflow.actions.CreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.DeleteAccountsAction;
import com.elrorio.inet.mft.workflow.actions.DeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.DeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.DeleteFilesAction;
import com.elrorio.inet.mft.workflow.actions.DirectoryDownloadSynchronizationAction;
import com.elrorio.inet.mft.workflow.actions.DirectoryUploadSynchronizationAction;
import com.elrorio.inet.mft.workflow.actions.FileTransferScriptAction;
import com.elrorio.inet.mft.workflow.actions.FtpDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.FtpDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.FtpDirDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpDirUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.FtpsDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.FtpsDirDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsDirUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.GunzipFileAction;
import com.elrorio.inet.mft.workflow.actions.GzipFileAction;
import com.elrorio.inet.mft.workflow.actions.HttpRequestAction;
import com.elrorio.inet.mft.workflow.actions.JudoScriptAction;
import com.elrorio.inet.mft.workflow.actions.MoveDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.MoveFileAction;
import com.elrorio.inet.mft.workflow.actions.PGPDecryptFileAction;
import com.elrorio.inet.mft.workflow.actions.PGPEncryptFileAction;
import com.elrorio.inet.mft.workflow.actions.RenameDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.RenameFileAction;
import com.elrorio.inet.mft.workflow.actions.RunProcessAction;
import com.elrorio.inet.mft.workflow.actions.RunReportAction;
import com.elrorio.inet.mft.workflow.actions.ScpFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.ScpFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.SendEmailAction;
import com.elrorio.inet.mft.workflow.actions.SftpDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.SftpDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.SftpDirDownloadAction;
import com.elrorio.inet.mft.workflow.actions.SftpDirUploadAction;
import com.elrorio.inet.mft.workflow.actions.SftpFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.SftpFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.SftpRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.SftpRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.SqlQueryAction;
import com.elrorio.inet.mft.workflow.actions.SystemConfigurationBackupAction;
import com.elrorio.inet.mft.workflow.actions.SystemOutAction;
import com.elrorio.inet.mft.workflow.actions.UnzipFileAction;
import com.elrorio.inet.mft.workflow.actions.ZipDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.ZipFileAction;
import com.elrorio.util.JarClassLoader;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.GetStringRequest;
import com.elrorio.util.gui.tools.ThemeInfo;
import com.elrorio.util.net.ssl.SSLContextTools;

import java.io.File;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class GuiClientApplication extends CommonEventContext implements ClientContext, GetStringRequest.Handler {

	private static final String sslParameters = xorDecode(toXorMask(""));

    private static final String bundleName = xorDecode(toXorMask(""));

	private static final ThemeInfo[] themes = {
        new ThemeInfo(
            xorDecode(toXorMask("")),
            xorDecode(toXorMask(""))
        ),
        new ThemeInfo(
            xorDecode(toXorMask("")),
            xorDecode(toXorMask(""))
        ),
        new ThemeInfo(
            xorDecode(toXorMask("")),
            xorDecode(toXorMask(""))
        ),
        new ThemeInfo(
            xorDecode(toXorMask("")),
            xorDecode(toXorMask(""))
        )
    };

	private static final Locale[] supportedLocales = {Locale.ENGLISH};

    private static final Locale[] allLocales = Locale.getAvailableLocales();

    private static final Metrics[] metrics = {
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

    private static final Class[] eventClasses = {
        AccountUpdatedEvent.class,
        AccountDeletedEvent.class,
        CommandReceivedEvent.class,
        CurrentTimeEvent.class,
        DirectoryChangeEvent.class,
        DirectoryCreateEvent.class,
        DirectoryDeleteEvent.class,
        DirectoryMonitorUpdatedEvent.class,
        DirectoryMonitorDeletedEvent.class,
        DirectoryMonitorFileAddedEvent.class,
        DirectoryMonitorFileChangedEvent.class,
        DirectoryMonitorFileDeletedEvent.class,
        DirectoryMonitorQuotaExceededEvent.class,
        DomainStartedEvent.class,
        DomainStoppedEvent.class,
        FailoverSynchronizationEvent.class,
        FileDeleteEvent.class,
        FileDownloadAbortedEvent.class,
        FileDownloadEvent.class,
        FileDownloadQuotaExceededEvent.class,
        FileDownloadStartedEvent.class,
        FileRenameEvent.class,
        FileTransferQuotaExceededEvent.class,
        FileUploadAbortedEvent.class,
        FileUploadEvent.class,
        FileUploadQuotaExceededEvent.class,
        FileUploadStartedEvent.class,
        IPBlockedEvent.class,
        LogRotatedEvent.class,
        LogUpdatedEvent.class,
        ReplySentEvent.class,
        ReportCompletedEvent.class,
        ServiceStartEvent.class,
        ServiceStopEvent.class,
        TriggerErrorEvent.class,
        AccountDisabledEvent.class,
        UserConnectEvent.class,
        UserDisconnectEvent.class,
        UserLoginEvent.class,
        UserLogoutEvent.class,
        UserPasswordChangedEvent.class,
        ExternalFileDownloadEvent.class,
        ExternalFileUploadEvent.class,
        GroupDeletedEvent.class,
        GroupUpdatedEvent.class,
        IPAccessRulesUpdatedEvent.class,
        ReverseProxyUpdatedEvent.class,
        ReverseProxyDeletedEvent.class,
        EmailFileRetrievedEvent.class,
        EmailFileSentEvent.class
    };

    private static final Class[] actionClassTypes = {
        CheckEmailAction.class,
        ConvertFileAction.class,
        CopyDirectoryAction.class,
        CopyFileAction.class,
        CreateDirectoryAction.class,
        DeleteAccountsAction.class,
        DeleteDirectoryAction.class,
        DeleteFileAction.class,
        DeleteFilesAction.class,
        DirectoryDownloadSynchronizationAction.class,
        DirectoryUploadSynchronizationAction.class,
        FileTransferScriptAction.class,
        FtpDeleteDirectoryAction.class,
        FtpDeleteFileAction.class,
        FtpDirDownloadAction.class,
        FtpDirUploadAction.class,
        FtpFileDownloadAction.class,
        FtpFileUploadAction.class,
        FtpRegexFileDownloadAction.class,
        FtpRegexFileUploadAction.class,
        FtpsDeleteFileAction.class,
        FtpsDeleteDirectoryAction.class,
        FtpsDirDownloadAction.class,
        FtpsDirUploadAction.class,
        FtpsFileDownloadAction.class,
        FtpsFileUploadAction.class,
        FtpsRegexFileDownloadAction.class,
        FtpsRegexFileUploadAction.class,
        GunzipFileAction.class,
        GzipFileAction.class,
        HttpRequestAction.class,
        JudoScriptAction.class,
        MoveDirectoryAction.class,
        MoveFileAction.class,
        PGPDecryptFileAction.class,
        PGPEncryptFileAction.class,
        RenameDirectoryAction.class,
        RenameFileAction.class,
        RunProcessAction.class,
        RunReportAction.class,
        ScpFileDownloadAction.class,
        ScpFileUploadAction.class,
        SendEmailAction.class,
        SftpDeleteFileAction.class,
        SftpDeleteDirectoryAction.class,
        SftpDirDownloadAction.class,
        SftpDirUploadAction.class,
        SftpFileDownloadAction.class,
        SftpFileUploadAction.class,
        SftpRegexFileDownloadAction.class,
        SftpRegexFileUploadAction.class,
        SqlQueryAction.class,
        SystemConfigurationBackupAction.class,
        SystemOutAction.class,
        UnzipFileAction.class,
        ZipFileAction.class,
        ZipDirectoryAction.class
    };

    private static final File pluginDirectory = new File(xorDecode(toXorMask("")));

    private final Class[] actionClasses;

    public static void main(String[] args) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        new GuiClientApplication().start();
    }

    private GuiClientApplication() throws Exception {
        SSLContextTools.initDefaultParameters(sslParameters);
        actionClasses = getActionClasses();
        new ClientLauncher(this);
        new StartupReportHandler(this);
        new LookAndFeelSetup(this);
        new ErrorNotifier(this);
        new NoneServicePanelFactory(this);
        new PFServicePanelFactory(this);
        setShutdownHook();
        bind(ResourcesEvent.class, this);
        bind(GetStringRequest.class, this);
        new InitApplicationRequest(this).fire();
    }

    public void handle(ResourcesEvent resourcesEvent) {
        resourcesEvent.update(metrics, themes, supportedLocales, allLocales, eventClasses, actionClasses);
    }

    public void handle(GetStringRequest getStringRequest) {
        try {
            String value = ResourceBundle.getBundle(
                bundleName,
                Locale.ENGLISH
            ).getString(getStringRequest.getCode());
            getStringRequest.setValue(value);
        } catch (Exception ignore) {
        }
    }

    // Built-in actions plus any action classes found in plugin jars, sorted.
    private Class[] getActionClasses() {
    	boolean b = MainFrame.stopOnFirst;
        List actionClasses = new ArrayList(Arrays.asList(actionClassTypes));
        Class[] jarClasses = JarClassLoader.loadClasses(pluginDirectory, new ClassFileFilter());
        for (int i = 0; i < jarClasses.length; i++) {
            Class actionClass = jarClasses[i];
            if (!actionClasses.contains(actionClass)) {
                actionClasses.add(actionClass);
            }
            if (b) {
				break;
			}
        }
        Collections.sort(actionClasses, new ActionClassComparator(this));
        return (Class[]) actionClasses.toArray(new Class[actionClasses.size()]);
    }

    private void start() throws Exception {
        new StartApplicationRequest(this).fire();
    }

    private void setShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(new ApplicationDisposer(this)));
    }

    private static char[] toXorMask(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 56;
        }
        return chars;
    }

    // Unmasks an encoded string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] mask) {
        char[] chars = mask;
        for (int i = 0, n = chars.length; i < n; ++i) {
            char c = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 42;
                    break;
                case 1:
                    xor = 92;
                    break;
                case 2:
                    xor = 26;
                    break;
                case 3:
                    xor = 41;
                    break;
                default:
                    xor = 56;
                    break;
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }
}
