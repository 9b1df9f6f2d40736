package com.elrorio.inet.mft.management.client.gui;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.elrorio.inet.mft.AddFunction;
import com.elrorio.inet.mft.ConcatFunction;
import com.elrorio.inet.mft.DivideFunction;
import com.elrorio.inet.mft.FormatFunction;
import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.IndexOfFunction;
import com.elrorio.inet.mft.LastIndexOfFunction;
import com.elrorio.inet.mft.LengthFunction;
import com.elrorio.inet.mft.ModulusFunction;
import com.elrorio.inet.mft.MultiplyFunction;
import com.elrorio.inet.mft.ReplaceAllFunction;
import com.elrorio.inet.mft.ReplaceFirstFunction;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.SubstringFunction;
import com.elrorio.inet.mft.SubtractFunction;
import com.elrorio.inet.mft.ToLowerCaseFunction;
import com.elrorio.inet.mft.ToUpperCaseFunction;
import com.elrorio.inet.mft.TrimFunction;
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
import com.elrorio.inet.mft.management.client.ManagerClientLoader;
import com.elrorio.inet.mft.management.client.ThemeLocaleSettingsFile;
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
import com.elrorio.inet.mft.subsystems.audit.syslog.gui.SyslogServicePanelFactory;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptorPanelFactory;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServicePanelFactory;
import com.elrorio.inet.mft.subsystems.authentication.phone.none.NoneServicePanelFactory;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui.PFServicePanelFactory;
import com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog;
import com.elrorio.inet.mft.subsystems.gui.function.FunctionPresenter;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableDialog;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePresenter;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.TemplateReportFormatter;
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
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItem;
import com.elrorio.inet.mft.subsystems.triggers.gui.EditActionController;
import com.elrorio.inet.mft.subsystems.triggers.gui.EditActionDialog;
import com.elrorio.inet.mft.subsystems.triggers.gui.EditActionMessageController;
import com.elrorio.inet.mft.subsystems.triggers.gui.NewActionController;
import com.elrorio.inet.mft.subsystems.triggers.gui.NewActionDialog;
import com.elrorio.inet.mft.subsystems.triggers.gui.NewActionMessageController;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.BooleanPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.ChoicePanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.DirectoryPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.FilePanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.IntegerPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.MemoPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.PasswordPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.PathPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.PropertyPanelFactory;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.StringPanel;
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
import com.elrorio.inet.mft.workflow.actions.UnzipFileAction;
import com.elrorio.inet.mft.workflow.actions.ZipDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.ZipFileAction;
import com.elrorio.inet.mft.workflow.actions.ZipRegexFileAction;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.JarClassLoader;
import com.elrorio.util.Resources;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionsAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.gui.background.EDT;
import com.elrorio.util.gui.background.swing.SwingProvider;
import com.elrorio.util.gui.tools.GetStringRequest;
import com.elrorio.util.gui.tools.ThemeInfo;
import com.elrorio.util.jar.ManifestClassProvider;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.security.Security;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class GuiClientApplication extends CommonEventContext implements GetStringRequest.Handler {

    private final Resources resources = new Resources(resourceBundleName);

    private final DomainManagerFrame mainController;

    public static int launchCount = 0;

    public static void main(String[] args) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        GuiClientApplication guiClientApplication = new GuiClientApplication();
        guiClientApplication.start();
    }

    private GuiClientApplication() throws Exception {
        SSLContextTools.initDefaultParameters(sslParametersFile);
        EDT.setProvider(new SwingProvider());

        initLF();

        List<Action> actions = getActions();
        List<Function> functions = getFunctions();
        String[] functionTemplates = getFunctionTemplates(functions);
        Registry.set(strings[4], getMetricses());
        Registry.set(strings[8], new TemplateReportFormatter(new FileSource(reportTemplateFile), getMetricsFormatters()));
        Registry.set(strings[2], new FormatterEnvironment(formatterDirectory));
        Registry.set(strings[12], themes);
        Registry.set(strings[11], supportedLocales);
        Registry.set(strings[3], availableLocales);
        Registry.set(strings[9], eventClasses);
        Registry.set(strings[6], actions);
        Registry.set(strings[5], functions);
        Registry.set(strings[10], getNewActionController(actions, functionTemplates));
        Registry.set(strings[7], getEditActionController(actions, functionTemplates));

        new ManagerClientLoader(this);
        new ClientMenuController(this);
        new NoneServicePanelFactory(this);
        new PFServicePanelFactory(this);

        setShutdownHook();

        bind(GetStringRequest.class, this);

        initFactories();

        mainController = new DomainManagerFrame(this, new ThemeLocaleSettingsFile(new FileSource(settingsFile), themes));

        InitApplicationRequest request = new InitApplicationRequest(this);
        request.fire();
    }

    public void handle(GetStringRequest request) {
        request.setValue(resources.getString(request.getCode()));
    }

    private void initLF() throws Exception {
        AlloyLookAndFeel.setProperty(strings[14], lookAndFeelTheme);
        UIManager.setLookAndFeel(lookAndFeelInfo.getClassName());

        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);

        initStandardButtons();
    }

    private void initStandardButtons() {
        UIManager.put(strings[16], resources.getString(strings[18]));
        UIManager.put(strings[15], resources.getString(strings[19]));
        UIManager.put(strings[17], resources.getString(strings[21]));
        UIManager.put(strings[22], resources.getString(strings[20]));
    }

    private void setShutdownHook() {
        Runtime r = Runtime.getRuntime();
        r.addShutdownHook(new Thread(new GuiClientStarter(this)));
    }

    private void start() throws Exception {
        mainController.showAbout();
    }

    private List<Action> getActions() {
        ObjectCreatorFunction function = new ObjectCreatorFunction(strings[23]);
        Iterator it2 = TransformIterator.iterator(JarClassLoader.loadClasses(actionsDirectory, new ClassFilter2()), function);
        UnaryPredicate nonNull = UnaryPredicate.not(new IsNull());
        List<Action> actions = Algorithms.copyIf(it2, nonNull);
        CollectionTools.add(actions, actionPrototypes);
        Collections.sort(actions, new WorkflowNameComparator(this));
        return actions;
    }

    private Metrics[] getMetricses() throws Exception {
        ManifestClassProvider classProvider = new ManifestClassProvider(extensionsDirectory, metricsManifestKey);
        Iterator it1 = classProvider.getClasses();
        ObjectCreatorFunction function = new ObjectCreatorFunction(strings[0]);
        Iterator it2 = TransformIterator.iterator(it1, function);
        UnaryPredicate nonNull = UnaryPredicate.not(new IsNull());
        List<Metrics> metricses = Algorithms.copyIf(it2, nonNull);
        CollectionTools.add(metricses, GuiClientApplication.metricses);
        return Algorithms.toArray(metricses, Metrics.class);
    }

    private Collection<MetricsFormatter> getMetricsFormatters() throws Exception {
        ManifestClassProvider classProvider = new ManifestClassProvider(extensionsDirectory, metricsFormatterManifestKey);
        Iterator it1 = classProvider.getClasses();
        ObjectCreatorFunction function = new ObjectCreatorFunction(strings[13]);
        Iterator it2 = TransformIterator.iterator(it1, function);
        UnaryPredicate nonNull = UnaryPredicate.not(new IsNull());
        List<MetricsFormatter> metricsFormatters = Algorithms.copyIf(it2, nonNull);
        CollectionTools.add(metricsFormatters, GuiClientApplication.metricsFormatters);
        return metricsFormatters;
    }

    private NewActionController getNewActionController(List<Action> actions, String[] functionTemplates) {
        NewActionDialog actionPanel = new NewActionDialog(null, getActionItems(actions));

        NewActionMessageController messageController = new NewActionMessageController(actionPanel.getDialog());
        VariablePresenter variablePresenter = new VariablePresenter(new VariableDialog(actionPanel.getDialog()));
        FunctionPresenter functionPresenter = new FunctionPresenter(new FunctionDialog(actionPanel.getDialog()), functionTemplates);
        return new NewActionController(actionPanel, messageController, variablePresenter, functionPresenter);
    }

    private EditActionController getEditActionController(List<Action> actions, String[] functionTemplates) {
        EditActionDialog actionPanel = new EditActionDialog(null, getActionItems(actions));

        EditActionMessageController messageController = new EditActionMessageController(actionPanel.getDialog());
        VariablePresenter variablePresenter = new VariablePresenter(new VariableDialog(actionPanel.getDialog()));
        FunctionPresenter functionPresenter = new FunctionPresenter(new FunctionDialog(actionPanel.getDialog()), functionTemplates);

        return new EditActionController(actionPanel, messageController, variablePresenter, functionPresenter);
    }

    private ActionItem[] getActionItems(List<Action> actions) {
        Iterator it = TransformIterator.iterator(actions, new ActionItemFactory(actionItemFactory));
        return Algorithms.toArray(it, ActionItem.class);
    }

    private List<Function> getFunctions() throws Exception {
        ManifestClassProvider classProvider = new ManifestClassProvider(extensionsDirectory, functionManifestKey);
        Iterator it1 = classProvider.getClasses();
        ObjectCreatorFunction function = new ObjectCreatorFunction(strings[1]);
        Iterator it2 = TransformIterator.iterator(it1, function);
        UnaryPredicate nonNull = UnaryPredicate.not(new IsNull());
        List<Function> functions = Algorithms.copyIf(it2, nonNull);
        CollectionTools.add(functions, functionPrototypes);
        Collections.sort(functions, new FunctionNameComparator(this));
        return functions;
    }

    private String[] getFunctionTemplates(Collection<Function> functions) {
        Iterator it = TransformIterator.iterator(functions, new TemplateKeysFunction(this));
        return Algorithms.toArray(Algorithms.forEach(it, CollectionsAppender.listAppender()).getCollection(), String.class);
    }

    private void initFactories() {
        new ServiceEventHandler4(this);
        new SftpServiceHandler(this);
        new HttpServiceEventHandler(this);
        new WebDavServiceBinder(this);
        new FtpPanelFactory(this);
        new LogServiceDescriptorHandler(this);
        new SyslogServicePanelFactory(this);
        new ServiceEventHandler3(this);
        new DataStoreEventHandler(this);

        new AuthenticationServiceHandler(this);
        new AuthenticationServiceHandler2(this);
        new AuthenticationServiceBinder2(this);

        new TransferPanelFactory(this);
        new UserPanelFactory(this);
        new NtlmServiceDescriptorPanelFactory(this);
        new AuthenticationServiceBinder(this);
        new PamAuthenticationServicePanelFactory(this);
        new FtpDescriptorHandler(this);
        new MonitorPanelFactory(this);
        new QuotaPanelFactory(this);
    }

    private static char[] encode(String toEncode) {
        char[] chars = toEncode.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ ((char)'k'));
        }

        return chars;
    }

    // XORs every char with a key that repeats every five positions
    private static String decode(char[] toEncode) {
        char[] chars = toEncode;
        char[] modified = new char[chars.length];
        for(int i = 0; i < (chars = modified).length; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] = (char) (toEncode[i] ^ ((char)'-'));
                    continue;
                case 1:
                    chars[i] = (char) (toEncode[i] ^ ((char)'`'));
                    continue;
                case 2:
                    chars[i] = (char) (toEncode[i] ^ ((char)'\34'));
                    continue;
                case 3:
                    chars[i] = (char) (toEncode[i] ^ ((char)'q'));
                    continue;
                case 4:
                    chars[i] = (char) (toEncode[i] ^ ((char)'k'));
                    continue;
            }
        }

        return (new String(chars)).intern();
    }

    private static final String reportTitle = decode(encode(""));

    private static final File actionsDirectory = new File(decode(encode("")));

    private static final File extensionsDirectory = new File(decode(encode("")));

    private static final File formatterDirectory = new File(decode(encode("")));

    private static final File settingsFile = new File(decode(encode("")));

    private static final File sslParametersFile = new File(decode(encode("")));

    private static final File reportTemplateFile = new File(decode(encode("")));

    private static final String lookAndFeelTheme = decode(encode(""));

    private static final UIManager.LookAndFeelInfo lookAndFeelInfo = new UIManager.LookAndFeelInfo(decode(encode("")), decode(encode("")));

    private static final ThemeInfo[] themes = {
        new ThemeInfo(decode(encode("")), decode(encode(""))),
        new ThemeInfo(decode(encode("")), decode(encode(""))),
        new ThemeInfo(decode(encode("")), decode(encode(""))),
        new ThemeInfo(decode(encode("")), decode(encode("")))
    };

    private static final String resourceBundleName = decode(encode(""));

    private static final Locale[] supportedLocales = {
        Locale.ENGLISH
    };

    private static final List<Locale> availableLocales = CollectionTools.list(Locale.getAvailableLocales());

    private static final Metrics[] metricses = {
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

    private static final TableFormatter tableFormatter = new TableFormatter(null, reportTitle);

    private static final ChartFormatter chartFormatter = new BarChartFormatter(AbstractChartFormatter.ImageType.PNG);

    private static final MetricsFormatter[] metricsFormatters = {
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

    private static final Action[] actionPrototypes = {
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
        new FileTransferScriptAction(),
        new FtpCreateDirectoryAction(),
        new FtpDeleteDirectoryAction(),
        new FtpDeleteFileAction(),
        new FtpRenameFileAction(),
        new FtpDirDownloadAction(),
        new FtpDirUploadAction(),
        new FtpFileDownloadAction(),
        new FtpFileUploadAction(),
        new FtpRegexFileDownloadAction(),
        new FtpRegexFileUploadAction(),
        new FtpsCreateDirectoryAction(),
        new FtpsDeleteDirectoryAction(),
        new FtpsDeleteFileAction(),
        new FtpsRenameFileAction(),
        new FtpsDirDownloadAction(),
        new FtpsDirUploadAction(),
        new FtpsFileDownloadAction(),
        new FtpsFileUploadAction(),
        new FtpsRegexFileDownloadAction(),
        new FtpsRegexFileUploadAction(),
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
        new SftpRenameFileAction(),
        new SftpDirDownloadAction(),
        new SftpDirUploadAction(),
        new SftpFileDownloadAction(),
        new SftpFileUploadAction(),
        new SftpRegexFileDownloadAction(),
        new SftpRegexFileUploadAction(),
        new SqlQueryAction(),
        new SystemConfigurationBackupAction(),
        new SystemOutAction(),
        new TarDirectoryAction(),
        new UnzipFileAction(),
        new ZipFileAction(),
        new ZipDirectoryAction(),
        new ZipRegexFileAction()
    };

    private static final PropertyPanelFactory actionItemFactory = new PropertyPanelFactory.ComponentFactory(
        new BooleanPanel.Factory(),
        new IntegerPanel.Factory(),
        new StringPanel.Factory(),
        new PasswordPanel.Factory(),
        new MemoPanel.Factory(),
        new FilePanel.Factory(),
        new DirectoryPanel.Factory(),
        new PathPanel.Factory(),
        new ChoicePanel.Factory(
            CollectionTools.map(
                CollectionTools.array(
                    new String[] {
                        decode(encode("")),
                        decode(encode("")),
                        decode(encode("")),
                        decode(encode(""))
                    }
                ),
                CollectionTools.array(
                    new String[] {
                        decode(encode("")),
                        decode(encode("")),
                        decode(encode("")),
                        decode(encode(""))
                    }
                )
            )
        )
    );

    private static final Function[] functionPrototypes = {
        new FormatFunction(),
        new SubstringFunction(),
        new LengthFunction(),
        new ReplaceAllFunction(),
        new ReplaceFirstFunction(),
        new ToLowerCaseFunction(),
        new ToUpperCaseFunction(),
        new ConcatFunction(),
        new IndexOfFunction(),
        new LastIndexOfFunction(),
        new TrimFunction(),
        new AddFunction(),
        new SubtractFunction(),
        new DivideFunction(),
        new MultiplyFunction(),
        new ModulusFunction()
    };

    private static final String metricsManifestKey = decode(encode(""));

    private static final String metricsFormatterManifestKey = decode(encode(""));

    private static final String functionManifestKey = decode(encode(""));

    private static final String strings[] ={
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode(""))
    };
}
