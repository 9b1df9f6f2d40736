package com.elrorio.inet.mft.application;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.UpdateManagerConnectionsRequest;
import com.elrorio.inet.mft.UpdateManagerConnectionsRequestHandler;
import com.elrorio.inet.mft.management.client.common.ThemeSettings;
import com.elrorio.inet.mft.management.client.common.ThemeSettingsFile;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.AuthenticationMethodPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.AuthenticationOptionsPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.AuthenticationPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.AuthenticationServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.AuthenticationSettingsPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.AuthenticationSourcePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.datastore.panels.DatastoreConnectionPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.datastore.panels.DatastorePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.datastore.panels.DatastoreSettingsPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.logging.panels.LogPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.logging.panels.LogServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.resources.panels.ResourceListPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.resources.panels.ResourcePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.resources.panels.ResourceSettingsPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.FtpTransportBinder;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.HttpTransportBinder;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.PanelEventRouter;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.SftpTransportBinder;
import com.elrorio.inet.mft.management.client.gui.AboutAction;
import com.elrorio.inet.mft.management.client.gui.ClientWindow;
import com.elrorio.inet.mft.management.client.gui.ExitAction;
import com.elrorio.inet.mft.management.client.gui.FrameController;
import com.elrorio.inet.mft.management.client.gui.JarFileFilter;
import com.elrorio.inet.mft.management.client.gui.UrlBrowserAction;
import com.elrorio.inet.mft.management.client.gui.KeyManagerAction;
import com.elrorio.inet.mft.management.client.gui.DomainCreationAction;
import com.elrorio.inet.mft.management.client.gui.OpenDomainsAction;
import com.elrorio.inet.mft.management.client.gui.ServerSettingsAction;
import com.elrorio.inet.mft.management.client.gui.InitialTasksAction;
import com.elrorio.inet.mft.management.client.gui.FinalTasksAction;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.subsystems.audit.syslog.gui.SyslogPanelFactory;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceRequestListener;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamPanelFactory;
import com.elrorio.inet.mft.subsystems.authentication.phone.none.NoneAuthenticationHandler;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui.PhoneFactorRegistrar;
import com.elrorio.inet.mft.subsystems.gui.function.ListSelectionHandler;
import com.elrorio.inet.mft.subsystems.gui.function.SelectionDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuItemInfo;
import com.elrorio.inet.mft.subsystems.gui.menu.connection.ConnectionController;
import com.elrorio.inet.mft.subsystems.gui.menu.connection.ConnectionStateController;
import com.elrorio.inet.mft.subsystems.gui.menu.connection.DisconnectMenuItem;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectionDialog;
import com.elrorio.inet.mft.subsystems.gui.variable.ListChoicePresenter;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.SocketConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.service.ClientManagementService;
import com.elrorio.inet.mft.subsystems.management.service.ClientManager;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.TemplateReportFormatter;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItem;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItemFactory;
import com.elrorio.inet.mft.subsystems.triggers.gui.EditActionController;
import com.elrorio.inet.mft.subsystems.triggers.gui.EditActionDialog;
import com.elrorio.inet.mft.subsystems.triggers.gui.EditActionMessageController;
import com.elrorio.inet.mft.subsystems.triggers.gui.NewActionController;
import com.elrorio.inet.mft.subsystems.triggers.gui.NewActionDialog;
import com.elrorio.inet.mft.subsystems.triggers.gui.NewActionMessageController;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.BooleanPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.ChoicePanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.CommonItemFactory;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.DirectoryPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.DisableAccountItem;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.FilePanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.IntegerPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.MemoPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.PasswordPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.PathPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.PropertyPanelFactory;
import com.elrorio.inet.mft.subsystems.triggers.gui.items.StringPanel;
import com.elrorio.inet.mft.ManagerConnectionsRequest;
import com.elrorio.inet.mft.EventRequestHandler;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.JarClassLoader;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionsAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.gui.background.EDT;
import com.elrorio.util.gui.background.swing.SwingProvider;
import com.elrorio.util.gui.tools.GetStringRequest;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.jar.ManifestClassProvider;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.log.LogManagerTools;
import com.elrorio.util.net.socket.SocketSslConnectionProtector;
import com.elrorio.util.net.ssl.KeystoreSSLContextFactory;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.net.ssl.SSLParametersFile;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.security.Security;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class GuiClientApplication extends CommonEventContext implements GetStringRequest.Handler, EventRequestHandler, UpdateManagerConnectionsRequestHandler {

    private final Resources resources;
    private final FrameController frameController;
    private Collection<ManagerConnection> connections;

    private static final PropertyPanelFactory propertyPanelFactory = new PropertyPanelFactory.ComponentFactory(
            new BooleanPanel.Factory(), new IntegerPanel.Factory(), new StringPanel.Factory(), new PasswordPanel.Factory(), new MemoPanel.Factory(),
            new FilePanel.Factory(), new DirectoryPanel.Factory(), new PathPanel.Factory(),
            new ChoicePanel.Factory(CollectionTools.map(
                    Pair.pair(unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))),
                    Pair.pair(unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))),
                    Pair.pair(unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))),
                    Pair.pair(unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))),
                    Pair.pair(unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))))));
    private static final ActionItemFactory actionItemFactory = new ActionItemFactory.ComponentFactory(new DisableAccountItem.Factory(), new CommonItemFactory(propertyPanelFactory));
    private static final String[] obfuscatedStrings = {
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))};

    public static boolean toggleFlag;

    public static void main(String[] args) throws Exception {
        boolean tmp = toggleFlag;
        LogManagerTools.initLogManager(new FileSource(obfuscatedStrings[3]));
        logApplicationVersion();
        Security.addProvider(new BouncyCastleProvider());
        SSLContextTools.initDefaultParameters(obfuscatedStrings[2]);
        new GuiClientApplication().start();
        if (AbstractEvent.flag)
            toggleFlag = !tmp;
    }

    private static void logApplicationVersion() {
        Logger.getLogger(obfuscatedStrings[72]).log(Level.INFO, String.format(obfuscatedStrings[73], obfuscatedStrings[71]));
    }

    private GuiClientApplication() throws Exception {
        this.resources = new Resources(obfuscatedStrings[6]);
        EDT.setProvider(new SwingProvider());
        initLF();
        List<Action> actions = getActions();
        List<Function> functions = getFunctions();
        String[] functionTemplates = getFunctionTemplates(functions);
        Registry.set(obfuscatedStrings[10], getMetricses());
        Registry.set(obfuscatedStrings[5], new TemplateReportFormatter(new FileSource(AppDirectories.auditLogFile), getMetricsFormatters()));
        Registry.set(obfuscatedStrings[13], new FormatterEnvironment(AppDirectories.sessionStoreFile));
        Registry.set(obfuscatedStrings[9], AppDirectories.availableThemes);
        Registry.set(obfuscatedStrings[12], AppDirectories.supportedLocales);
        Registry.set(obfuscatedStrings[16], AppDirectories.availableLocaleList);
        Registry.set(obfuscatedStrings[11], AppDirectories.eventClasses);
        Registry.set(obfuscatedStrings[15], actions);
        Registry.set(obfuscatedStrings[8], functions);
        Registry.set(obfuscatedStrings[4], getNewActionController(actions, functionTemplates));
        Registry.set(obfuscatedStrings[7], getEditActionController(actions, functionTemplates));
        connections = restoreConnections();
        new NoneAuthenticationHandler(this);
        new PhoneFactorRegistrar(this);
        bind(GetStringRequest.class, this);
        attach(this, ManagerConnectionsRequest.class);
        attach(this, UpdateManagerConnectionsRequest.class);
        initFactories();
        frameController = createFrameController();
        Manager manager = createManager();
        Registry.set(obfuscatedStrings[14], manager);
    }

    public void handle(GetStringRequest getStringRequest) {
        getStringRequest.setValue(resources.getString(getStringRequest.getCode()));
    }

    public void handle(ManagerConnectionsRequest request, EventContext context) {
        request.setManagerConnections(connections);
    }

    public void handle(UpdateManagerConnectionsRequest updateManagerConnectionsRequest, EventContext ctx) throws Request.RequestException {
        boolean tmp = toggleFlag;
        Collection<ManagerConnection> connections = updateManagerConnectionsRequest.getConnections();
        try {
            createDataFile(AppDirectories.messageQueueFile, obfuscatedStrings[25]).write(connections);
            this.connections = new HashSet<ManagerConnection>(connections);
        } catch (Throwable th) {
            throw new Request.RequestException(updateManagerConnectionsRequest, th);
        }
        if (tmp)
            AbstractEvent.flag = !AbstractEvent.flag;
    }

    private void initLF() throws Exception {
        AlloyLookAndFeel.setProperty(obfuscatedStrings[75], obfuscatedStrings[74]);
        UIManager.setLookAndFeel(AppDirectories.defaultLookAndFeel.getClassName());
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        initStandardButtons();
    }

    private void initStandardButtons() {
        UIManager.put(obfuscatedStrings[17], resources.getString(obfuscatedStrings[24]));
        UIManager.put(obfuscatedStrings[18], resources.getString(obfuscatedStrings[21]));
        UIManager.put(obfuscatedStrings[22], resources.getString(obfuscatedStrings[23]));
        UIManager.put(obfuscatedStrings[19], resources.getString(obfuscatedStrings[20]));
    }

    private void start() {
        frameController.show();
    }

    private List<Action> getActions() {
        List<Action> actions = Algorithms.copyIf(TransformIterator.iterator(JarClassLoader.loadClasses(AppDirectories.truststoreFile, new JarFileFilter()), new ObjectCreatingFunction(obfuscatedStrings[31])), UnaryPredicate.not(new IsNull<Action>()));
        CollectionTools.add(actions, AppDirectories.workflowActions);
        Collections.sort(actions, new ActionComparator(this));
        return actions;
    }

    private Metrics[] getMetricses() throws Exception {
        List<Metrics> result = Algorithms.copyIf(TransformIterator.iterator(new ManifestClassProvider(AppDirectories.keystoreFile, obfuscatedStrings[70]).getClasses(), new ObjectCreatingFunction(obfuscatedStrings[69])), UnaryPredicate.not(new IsNull<Metrics>()));
        CollectionTools.add(result, AppDirectories.reportMetrics);
        return Algorithms.toArray(result, Metrics.class);
    }

    private Collection<MetricsFormatter> getMetricsFormatters() throws Exception {
        List<MetricsFormatter> formatters = Algorithms.copyIf(TransformIterator.iterator(new ManifestClassProvider(AppDirectories.keystoreFile, obfuscatedStrings[76]).getClasses(), new ObjectCreatingFunction(obfuscatedStrings[77])), UnaryPredicate.not(new IsNull<MetricsFormatter>()));
        CollectionTools.add(formatters, AppDirectories.metricsFormatters);
        return formatters;
    }

    private NewActionController getNewActionController(List<Action> actions, String[] functionTemplates) {
        NewActionDialog view = new NewActionDialog(null, getActionItems(actions));
        NewActionMessageController messager = new NewActionMessageController(view.getDialog());
        ListChoicePresenter choicePresenter = new ListChoicePresenter(new VariableSelectionDialog(view.getDialog()));
        ListSelectionHandler functionAssistant = new ListSelectionHandler(new SelectionDialog(view.getDialog()), functionTemplates);
        return new NewActionController(view, messager, choicePresenter, functionAssistant);
    }

    private EditActionController getEditActionController(List<Action> actions, String[] functionTemplates) {
        EditActionDialog view = new EditActionDialog(null, getActionItems(actions));
        EditActionMessageController messager = new EditActionMessageController(view.getDialog());
        ListChoicePresenter choicePresenter = new ListChoicePresenter(new VariableSelectionDialog(view.getDialog()));
        ListSelectionHandler functionAssistant = new ListSelectionHandler(new SelectionDialog(view.getDialog()), functionTemplates);
        return new EditActionController(view, messager, choicePresenter, functionAssistant);
    }

    private ActionItem[] getActionItems(List<Action> actions) {
        return Algorithms.toArray(TransformIterator.iterator(actions, new ActionItemFunction(actionItemFactory)), ActionItem.class);
    }

    private List<Function> getFunctions() throws Exception {
        Collection<Class<?>> functions = new ManifestClassProvider(AppDirectories.keystoreFile, obfuscatedStrings[1]).getClasses();
        CollectionTools.add(functions, AppDirectories.functionClasses);
        List<Function> result = Algorithms.copyIf(TransformIterator.iterator(functions, new ObjectCreatingFunction(obfuscatedStrings[0])), UnaryPredicate.not(new IsNull<Function>()));
        Collections.sort(result, new FunctionComparator(this));
        return result;
    }

    private String[] getFunctionTemplates(Collection<Function> functions) {
        return Algorithms.toArray(Algorithms.forEach(TransformIterator.iterator(functions, new FunctionTemplateTransformer(this)),
                CollectionsAppender.listAppender()).getCollection(), String.class);
    }

    private void initFactories() {
        new FtpTransportBinder(this);
        new SftpTransportBinder(this);
        new HttpTransportBinder(this);
        new PanelEventRouter(this);
        new LogPanelFactory(this);
        new LogServicePanelFactory(this);
        new SyslogPanelFactory(this);
        new DatastorePanelFactory(this);
        new DatastoreSettingsPanelFactory(this);
        new DatastoreConnectionPanelFactory(this);
        new AuthenticationPanelFactory(this);
        new AuthenticationServicePanelFactory(this);
        new AuthenticationOptionsPanelFactory(this);
        new AuthenticationSourcePanelFactory(this);
        new AuthenticationMethodPanelFactory(this);
        new NtlmServiceRequestListener(this);
        new AuthenticationSettingsPanelFactory(this);
        new PamPanelFactory(this);
        new ResourcePanelFactory(this);
        new ResourceSettingsPanelFactory(this);
        new ResourceListPanelFactory(this);
    }

    private Collection<ManagerConnection> restoreConnections() {
        try {
            return (Collection) createDataFile(AppDirectories.messageQueueFile, obfuscatedStrings[25]).read();
        } catch (Exception e) {
            return CollectionTools.newSet();
        }
    }

    private FrameController createFrameController() {
        ClientWindow window = new ClientWindow(this);
        Registry.setFrame(window.getFrame());
        ThemeSettingsFile themeSettingsFile = new ThemeSettingsFile(new FileSource(AppDirectories.logFile), AppDirectories.availableThemes);
        ThemeSettings themeSettings = new ThemeSettings(AppDirectories.availableThemes[0], AppDirectories.supportedLocales[0]);
        FrameController frameController = new FrameController(this, window, new ManagerErrorDialog(window.getFrame()), themeSettingsFile, themeSettings);
        initFrameFileMenu(window, frameController);
        initFrameHelpMenu(window, frameController);
        return frameController;
    }

    private void initFrameFileMenu(ClientWindow window, FrameController frameController) {
        window.addFileMenuItem(new MenuItemInfo(obfuscatedStrings[48], obfuscatedStrings[41], KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK)), obfuscatedStrings[58]);
        frameController.addAction(new DomainCreationAction(this, window), obfuscatedStrings[58]);
        window.addFileMenuSeparator();
        window.addFileMenuItem(new MenuItemInfo(obfuscatedStrings[61], obfuscatedStrings[39], KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK | InputEvent.ALT_MASK)), obfuscatedStrings[52]);
        frameController.addAction(new InitialTasksAction(this, window), obfuscatedStrings[52]);
        window.addFileMenuItem(new MenuItemInfo(obfuscatedStrings[47], obfuscatedStrings[44], KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK | InputEvent.ALT_MASK)), obfuscatedStrings[45]);
        frameController.addAction(new FinalTasksAction(this, window), obfuscatedStrings[45]);
        window.addFileMenuItem(new MenuItemInfo(obfuscatedStrings[63], obfuscatedStrings[64], KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK | InputEvent.ALT_MASK)), obfuscatedStrings[57]);
        frameController.addAction(new OpenDomainsAction(this, window), obfuscatedStrings[57]);
        window.addFileMenuSeparator();
        window.addFileMenuItem(new MenuItemInfo(obfuscatedStrings[62], obfuscatedStrings[46], KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.ALT_MASK)), obfuscatedStrings[40]);
        window.setEnabledMenuItems(new String[]{obfuscatedStrings[40]});
        frameController.addAction(new ConnectionController(this, obfuscatedStrings[40], window, obfuscatedStrings[58], obfuscatedStrings[52], obfuscatedStrings[45], obfuscatedStrings[57], obfuscatedStrings[55],  obfuscatedStrings[49], obfuscatedStrings[60], obfuscatedStrings[32]), obfuscatedStrings[40]);
        window.addFileMenuItem(new MenuItemInfo(obfuscatedStrings[50], obfuscatedStrings[51], KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK | InputEvent.ALT_MASK)), obfuscatedStrings[55]);
        frameController.addAction(new DisconnectMenuItem(this, obfuscatedStrings[40], window, obfuscatedStrings[58], obfuscatedStrings[52], obfuscatedStrings[45], obfuscatedStrings[57], obfuscatedStrings[55], obfuscatedStrings[49], obfuscatedStrings[60], obfuscatedStrings[32]), obfuscatedStrings[55]);
        window.addFileMenuItem(new MenuItemInfo(obfuscatedStrings[53], obfuscatedStrings[67], KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK | InputEvent.ALT_MASK)), obfuscatedStrings[43]);
        frameController.addAction(new ConnectionStateController(this, window, false, obfuscatedStrings[58], obfuscatedStrings[52], obfuscatedStrings[45], obfuscatedStrings[57], obfuscatedStrings[55],  obfuscatedStrings[49], obfuscatedStrings[60], obfuscatedStrings[32]), obfuscatedStrings[43]);
        window.addFileMenuSeparator();
        window.addFileMenuItem(new MenuItemInfo(obfuscatedStrings[42], obfuscatedStrings[59], KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK | InputEvent.ALT_MASK)), obfuscatedStrings[49]);
        frameController.addAction(new KeyManagerAction(this), obfuscatedStrings[49]);
        window.addFileMenuItem(new MenuItemInfo(obfuscatedStrings[68], obfuscatedStrings[56], KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.ALT_MASK)), obfuscatedStrings[60]);
        frameController.addAction(new ServerSettingsAction(this, window), obfuscatedStrings[60]);
        window.addFileMenuSeparator();
        window.addFileMenuItem(new MenuItemInfo(obfuscatedStrings[66], obfuscatedStrings[65], KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK)), obfuscatedStrings[54]);
        frameController.addAction(new ExitAction(this), obfuscatedStrings[54]);
    }

    private void initFrameHelpMenu(ClientWindow window, FrameController frameController) {
        window.addHelpMenuItem(new MenuItemInfo(obfuscatedStrings[35], obfuscatedStrings[36], KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0)), obfuscatedStrings[38]);
        frameController.addAction(new UrlBrowserAction(this, obfuscatedStrings[34]), obfuscatedStrings[38]);
        window.addHelpMenuItem(new MenuItemInfo(obfuscatedStrings[33], obfuscatedStrings[37], KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.ALT_MASK)), obfuscatedStrings[32]);
        frameController.addAction(new AboutAction(this), obfuscatedStrings[32]);
    }

    private Manager createManager() throws Exception {
        ManagerConfigurationFile configurationManager = new ManagerConfigurationFile(new FileSource(obfuscatedStrings[30]));
        SocketConnectorFactory connectorFactory = new SocketConnectorFactory(5, null, null, Executors.newCachedThreadPool(), AppDirectories.messageCodec);
        SocketSslConnectionProtector protector = new SocketSslConnectionProtector<>();
        KeystoreSSLContextFactory sslContextFactory = new KeystoreSSLContextFactory(
                obfuscatedStrings[27],
                JCE.keyStoreFile(new FileSource(obfuscatedStrings[26]), obfuscatedStrings[29]),
                obfuscatedStrings[29], new SSLParametersFile(new FileSource(obfuscatedStrings[2])), false);
        ClientManager clientManager = new ClientManager(2, connectorFactory, sslContextFactory, protector,
                new ManagerConfiguration(obfuscatedStrings[28], 10880, "", 30000L));
        HeartBeat heartBeat = new HeartBeat(5000L, frameController);
        return new ClientManagementService(configurationManager, clientManager, heartBeat);
    }

    private <T> DataFile<T> createDataFile(File file, String password) {
        return new ComponentFile<>(EncipheredSource.createBlowfishSource(new FileSource(file), password),
                new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>()));
    }

    // First step of decoding a string table entry; single characters get an extra XOR.
    private static char[] toScrambledChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7E);
        }
        return chars;
    }

    // Second step: XOR each character with a five-character repeating key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char key = (i % 5) != 0 ? (((i % 5) != 1) ? (((i % 5) != 2) ? (((i % 5) != 3) ? '~' : 'B') : '^') : '.') : 'q';
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
