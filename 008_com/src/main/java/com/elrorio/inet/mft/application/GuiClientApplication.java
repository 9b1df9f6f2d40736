package com.elrorio.inet.mft.application;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.elrorio.inet.filetransfer.Function;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.management.client.gui.ActionClassFilter;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.ActivePanelHandler;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.KerberosPanelHandler;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.LdapPanelHandler;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.RadiusPanelHandler;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.SecureIdPanelHandler;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.SmsPanelHandler;
import com.elrorio.inet.mft.management.client.gui.domain.datastore.panels.DatastoreRequestHandler;
import com.elrorio.inet.mft.management.client.gui.domain.datastore.panels.DatastoreServiceHandler;
import com.elrorio.inet.mft.management.client.gui.domain.datastore.panels.DatastoreTaskHandler;
import com.elrorio.inet.mft.management.client.gui.domain.logging.panels.DbLogServiceHandler;
import com.elrorio.inet.mft.management.client.gui.domain.logging.panels.FileLogServiceHandler;
import com.elrorio.inet.mft.management.client.gui.domain.resources.panels.DbResourceHandler;
import com.elrorio.inet.mft.management.client.gui.domain.resources.panels.FileResourceHandler;
import com.elrorio.inet.mft.management.client.gui.domain.resources.panels.KeyResourceHandler;
import com.elrorio.inet.mft.management.client.gui.domain.resources.panels.ServiceResourceHandler;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.AftpTransportHandler;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.FtpTransportHandler;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.OtherTransportHandler;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.SftpTransportHandler;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.TransportPanelController;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmRequestHandler;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamRequestHandler;
import com.elrorio.inet.mft.subsystems.authentication.phone.none.NoneAuthBinder;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui.PhoneFactorSubviewPlugin;
import com.elrorio.inet.mft.subsystems.gui.ConnectionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ThemeSettings;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.EventMessageDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.EventPropertiesPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.SelectionDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerMessageDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerSelectionDialog;
import com.elrorio.inet.mft.subsystems.gui.ThemeSettingsFile;
import com.elrorio.inet.mft.subsystems.gui.MainWindow;
import com.elrorio.inet.mft.subsystems.gui.MainController;
import com.elrorio.inet.mft.subsystems.gui.ClipboardPopupMenu;
import com.elrorio.inet.mft.subsystems.gui.ConnectionSettings;
import com.elrorio.inet.mft.subsystems.gui.ConnectionSettingsFile;
import com.elrorio.inet.mft.subsystems.gui.ExitHandler;
import com.elrorio.inet.mft.subsystems.gui.ExitConfirmDialog;
import com.elrorio.inet.mft.subsystems.gui.DataFileConnectionStore;
import com.elrorio.inet.mft.subsystems.gui.menu.about.AboutDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.about.AboutMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.about.WebsiteLinkAction;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.AutoConnectWorkflow;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectMenuAction;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectWorkflow;
import com.elrorio.inet.mft.subsystems.gui.menu.disconnect.DisconnectAction;
import com.elrorio.inet.mft.subsystems.gui.menu.disconnect.DisconnectHandler;
import com.elrorio.inet.mft.subsystems.gui.menu.exit.ExitMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.help.HelpMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.help.HelpUrlListener;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerMenuAction;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerPresenter;
import com.elrorio.inet.mft.subsystems.gui.menu.newdomain.NewDomainAction;
import com.elrorio.inet.mft.subsystems.gui.menu.newdomain.NewDomainController;
import com.elrorio.inet.mft.subsystems.gui.menu.reconnect.ReconnectMenu;
import com.elrorio.inet.mft.subsystems.gui.menu.reconnect.ReconnectShortcut;
import com.elrorio.inet.mft.subsystems.gui.menu.refreshdomains.RefreshDomainsAction;
import com.elrorio.inet.mft.subsystems.gui.menu.refreshdomains.RefreshDomainsShortcut;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsShortcut;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsStepChain;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators.AdministratorsController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators.AdministratorsPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart.AutoStartController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart.AutoStartMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart.AutoStartPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.ConnectionsController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.ConnectionsPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.ConnectionsSettingsItem;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers.DbDriverListPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers.DbDriverMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers.DriverListController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.email.EmailReportPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.email.EmailSettingsAction;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.email.EmailSettingsEditor;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.email.EmailSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.email.EmailTablePanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.failover.SubstitutionRulesController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.failover.SubstitutionRulesItem;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.failover.SubstitutionRulesPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.failover.SubstitutionRulesWorkflow;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.jmx.JmxMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.jmx.JmxSettingsController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.jmx.JmxSettingsView;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess.RuleManagerPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess.RuleSettingsView;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.managerservice.ServerManagementServiceController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.managerservice.ServerManagementServiceMenu;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.managerservice.ServerManagementServiceView;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.searching.SearchingSettingsController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.searching.SearchingSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.searching.SearchingSettingsTab;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration.UiConfigurationMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration.UiConfigurationPresenter;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration.UiConfigurationView;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.web.GenerateCaPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.web.SettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.web.WebKeyController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.web.WebKeyPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.web.WebSettingsController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.web.WebSettingsItem;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.web.WebSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.startdomains.StartDomainsHandler;
import com.elrorio.inet.mft.subsystems.gui.menu.startdomains.StartDomainsMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.stopdomains.StopDomainsHandler;
import com.elrorio.inet.mft.subsystems.gui.menu.stopdomains.StopDomainsMenuItem;
import com.elrorio.inet.mft.subsystems.management.SocketConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.service.ClientManager;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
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
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.JarClassLoader;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.browser.Browser;
import com.elrorio.util.browser.CompoundBrowserFactory;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.gui.LFService;
import com.elrorio.util.gui.alloy.AlloyThemeService;
import com.elrorio.util.gui.background.EDT;
import com.elrorio.util.gui.background.swing.SwingProvider;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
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

import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.security.Security;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import static com.elrorio.util.CollectionTools.add;
import static com.elrorio.util.CollectionTools.map;
import static com.elrorio.util.CollectionTools.newLinkedMap;
import static com.elrorio.util.Pair.pair;
import static com.elrorio.util.collections.Algorithms.copyIf;
import static com.elrorio.util.collections.Algorithms.toArray;
import static com.elrorio.util.collections.TransformIterator.iterator;
import static com.elrorio.util.functor.UnaryPredicate.not;
import static java.awt.event.KeyEvent.VK_A;
import static java.awt.event.KeyEvent.VK_C;
import static java.awt.event.KeyEvent.VK_D;
import static java.awt.event.KeyEvent.VK_F;
import static java.awt.event.KeyEvent.VK_F1;
import static java.awt.event.KeyEvent.VK_M;
import static java.awt.event.KeyEvent.VK_N;
import static java.awt.event.KeyEvent.VK_O;
import static java.awt.event.KeyEvent.VK_R;
import static java.awt.event.KeyEvent.VK_S;
import static java.awt.event.KeyEvent.VK_X;
import static java.util.Collections.sort;
import static javax.swing.KeyStroke.getKeyStroke;

/**
 * Entry point of the GUI client application.
 */
public final class GuiClientApplication extends CommonEventContext implements GetStringRequest.Handler {

    /** Scrambled string table. */
    private static final String[] STRINGS = {
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars(""))};

    /** The Logger. */
    private final Logger logger = Logger.getLogger(STRINGS[1]);

    /** The connection configuration repository. */
    private ConnectionRegistry connectionRepository;

    /** The connect configuration file. */
    private DataFile<ConnectionSettings> connectConfigurationFile;

    /** The manager configuration file. */
    private DataFile<ManagerConfiguration> managerConfigurationFile;

    /** The browser. */
    private Browser browser;

    /** The user interface configuration. */
    private ThemeSettings uiConfiguration;

    /** The resources. */
    private Resources resources;

    /** The MainWindow. */
    private MainWindow mainWindow;

    /** The frame holder. */
    private ExitHandler frameHolder;

    /** main controller. */
    private MainController mainController;

    /** The startup connect controller. */
    AutoConnectWorkflow startupConnectController;

    /** Available functions. */
    private List<Function> functions;

    /** Available actions */
    private List<Action> actions;

    /** Available templates Help */
    private Map<String, Resources> templateHelp;

    /** When set, only the first function's help is collected. */
    public static boolean verbose;

    private static final PropertyPanelFactory propertyPanelFactory = new PropertyPanelFactory.ComponentFactory(
            new BooleanPanel.Factory(),
            new IntegerPanel.Factory(),
            new StringPanel.Factory(),
            new PasswordPanel.Factory(),
            new MemoPanel.Factory(),
            new FilePanel.Factory(),
            new DirectoryPanel.Factory(),
            new PathPanel.Factory(),
            new ChoicePanel.Factory(map(
                    pair(unscramble(prepareChars("")), unscramble(prepareChars(""))),
                    pair(unscramble(prepareChars("")), unscramble(prepareChars(""))),
                    pair(unscramble(prepareChars("")), unscramble(prepareChars(""))),
                    pair(unscramble(prepareChars("")), unscramble(prepareChars(""))),
                    pair(unscramble(prepareChars("")), unscramble(prepareChars(""))),
                    pair(unscramble(prepareChars("")), unscramble(prepareChars(""))),
                    pair(unscramble(prepareChars("")), unscramble(prepareChars("")))
            )));

    private static final ActionItemFactory actionItemFactory = new ActionItemFactory.ComponentFactory(
            new DisableAccountItem.Factory(),
            new CommonItemFactory(propertyPanelFactory)
    );

//***********************************************************************************
// public static interface
//***********************************************************************************

    /**
     * The GUI client application main method.
     *
     * @param args are ignored
     *
     * @throws Exception if initialization or startup error occurs.
     */
    public static void main(String[] args) throws Exception {
        LogManagerTools.initLogManager(new FileSource(STRINGS[15]));
        logApplicationVersion();
        Security.addProvider(new BouncyCastleProvider());
        SSLContextTools.initDefaultParameters(STRINGS[16]);
        GuiClientApplication application = new GuiClientApplication();
        application.start();
    }

    //***********************************************************************************
    // private static interface
    //***********************************************************************************
    /** Log application version. */
    private static void logApplicationVersion() {
        Logger logger = Logger.getLogger(STRINGS[1]);
        logger.log(Level.INFO, String.format(STRINGS[37], STRINGS[19]));
    }

    /**
     * private constructor.
     *
     * @throws Exception if constructor caused an exception
     */
    private GuiClientApplication() throws Exception {
        initManagerConnectionRepository();
        initConnectConfigurationFile();
        initManagerConfigurationFile();
        initBrowser();
        initUI();
        initFunctions();
        initActions();
        initMetrics();
        initReportFormatter();
        initEvents();
        initWebLocales();
        initFactories();
        initManager();
    }

    public void handle(GetStringRequest request) {
        request.setValue(resources.getString(request.getCode()));
    }

    //***********************************************************************************
    // private interface
    //***********************************************************************************

    /**
     * Run the GUI client application.
     */
    private void start() {
        mainController.show();
        SwingUtilities.invokeLater(new GuiRefreshTask(this));
    }

    /**
     * Initialize Manager Connections Configuration storage.
     */
    private void initManagerConnectionRepository() {
        // Create and initialize ConnectionConfigurationRepository.
        DataFile file = createDataFile(STRINGS[46], STRINGS[45]);
        connectionRepository = new DataFileConnectionStore(file);
    }

    /**
     * Initialize the Manager connection configuration file.
     */
    private void initConnectConfigurationFile() {
        connectConfigurationFile = new ConnectionSettingsFile(new FileSource(STRINGS[28]));
    }

    /**
     * Initialize the Manager service configuration file.
     */
    private void initManagerConfigurationFile() {
        managerConfigurationFile = new ManagerConfigurationFile(new FileSource(STRINGS[2]));
    }

    /**
     * Initialize the browser.
     */
    private void initBrowser() {
        try {
            browser = CompoundBrowserFactory.defaultFactory().create();
        } catch (Exception ex) {
            logError(STRINGS[38], ex);
            browser = new Browser.NullBrowser();
        }
    }

    /**
     * Creates a Blowfish-enciphered XML data file.
     *
     * @param name the name of data file
     * @param passphrase the passphrase
     *
     * @return the DataFile instance
     */
    private static <T> DataFile<T> createDataFile(String name, String passphrase) {
        return new ComponentFile<>(EncipheredSource.createBlowfishSource(new FileSource(name), passphrase),
                new ComponentCodec<>(new XMLDataReader<T>(), new XMLDataWriter<T>()));
    }

    /**
     * Initialize user interface.
     *
     * @throws Exception if initialization error occurs
     */
    private void initUI() throws Exception {
        initEDT();
        initUIConfiguration();
        initLF();
        initTheme();
        initResources();
        attach();
        initStandardButtons();

        // Create and initialize GUI frame.
        initFrame();

        initClipboardMenuController();

        initStartupConnectController();

        initFrameMenu();
    }

    /**
     * Collect and prepare available functions.
     *
     * @throws Exception if initialization error occurs
     */
    private void initFunctions() throws Exception {
        ManifestClassProvider functionProvider = new ManifestClassProvider(ApplicationConfig.manifestLocation, STRINGS[8]);
        Collection templates = functionProvider.getClasses();
        add(templates, ApplicationConfig.functionClasses);
        functions = copyIf(iterator(templates, new ObjectCreatorFunction(STRINGS[9])), not(new IsNull<>()));
        sort(functions, new FunctionNameComparator(this));
        Registry.set(STRINGS[7], functions);
        initFunctionsHelp();
    }

    /**
     * Collect and prepare available actions.
     */
    private void initActions() {
        Collection actionClasses = JarClassLoader.loadClasses(ApplicationConfig.actionsLocation, new ActionClassFilter());
        actions = copyIf(iterator(actionClasses, new ObjectCreatorFunction(STRINGS[27])), not(new IsNull<>()));
        add(actions, ApplicationConfig.actionTypes);
        sort(actions, new ActionNameComparator(this));
        Registry.set(STRINGS[26], actions);
        initNewActionController();
        initEditActionController();
    }

    /**
     * Collect and prepare metrics.
     *
     * @throws Exception if initialization error occurs
     */
    private void initMetrics() throws Exception {
        ManifestClassProvider metricsProvider = new ManifestClassProvider(ApplicationConfig.manifestLocation, STRINGS[12]);
        List<Metrics> metricsList = copyIf(iterator(metricsProvider.getClasses(), new ObjectCreatorFunction(STRINGS[11])), not(new IsNull<>()));
        add(metricsList, ApplicationConfig.metricsList);
        Registry.set(STRINGS[13], metricsList.toArray(new Metrics[metricsList.size()]));
    }

    /**
     * Prepare report formatter and formatter environment.
     *
     * @throws Exception if initialization error occurs
     */
    private void initReportFormatter() throws Exception {
        Collection<MetricsFormatter> metricsFormatters = getMetricsFormatters();
        TemplateReportFormatter reportFormatter = new TemplateReportFormatter(new FileSource(ApplicationConfig.reportTemplateFile), metricsFormatters);
        Registry.set(STRINGS[48], reportFormatter);

        FormatterEnvironment env = new FormatterEnvironment(ApplicationConfig.formatterSettings);
        Registry.set(STRINGS[47], env);
    }

    /**
     * Save Application Events into registry.
     */
    private void initEvents() {
        Registry.set(STRINGS[0], ApplicationConfig.eventClasses);
    }

    /**
     * Save Predefined Web Locales into registry.
     */
    private void initWebLocales() {
        Registry.set(STRINGS[10], ApplicationConfig.availableLocales);
    }

    /**
     * Initialize frame.
     *
     * @throws Exception if initialization error occurs
     */
    private void initFrame() throws Exception {
        mainWindow = new MainWindow(this);
        frameHolder = new ExitHandler(new ExitConfirmDialog(mainWindow.getFrame()));
        mainController = new MainController(mainWindow, frameHolder);
        Registry.setFrame(mainWindow.getFrame());
    }

    /**
     * Initialize Clipboard Menu Controller.
     */
    private void initClipboardMenuController() {
        Clipboard clipboard = mainWindow.getFrame().getToolkit().getSystemClipboard();
        Registry.setClipboardMenuController(new ClipboardMenuController(clipboard, new ClipboardPopupMenu()));
    }

    /**
     * Initialize event dispatch thread.
     */
    private void initEDT() {
        EDT.setProvider(new SwingProvider());
    }

    /**
     * Read UI Configuration.
     */
    private void initUIConfiguration() {
        try {
            uiConfiguration = new ThemeSettingsFile(new FileSource(ApplicationConfig.uiConfigurationFile), ApplicationConfig.themeInfos).read();
        } catch (Exception ex) {
            uiConfiguration = ApplicationConfig.defaultFormatter;
        }
    }

    /**
     * Initialize LAF.
     */
    private void initLF() {
        AlloyLookAndFeel.setProperty(STRINGS[3], STRINGS[4]);

        try {
            new LFService().applyLookAndFeel(StringTools.isValidString(uiConfiguration.name) ? uiConfiguration.name :
                    ApplicationConfig.lookAndFeelInfo.getClassName());
        } catch (Exception ex) {
            logError(STRINGS[5], ex);
        }
    }

    /**
     * Initialize Alloy theme.
     */
    private void initTheme() {
        try {
            new AlloyThemeService().apply(uiConfiguration.theme);
        } catch (Exception ex) {
            logError(STRINGS[39], ex);
        }
    }

    /**
     * Initialize GUI Resources.
     */
    private void initResources() {
        resources = new Resources(STRINGS[44]);
    }

    /**
     * Initialize standard buttons.
     */
    private void initStandardButtons() {
        UIManager.put(STRINGS[33], resources.getString(STRINGS[29]));
        UIManager.put(STRINGS[34], resources.getString(STRINGS[31]));
        UIManager.put(STRINGS[36], resources.getString(STRINGS[30]));
        UIManager.put(STRINGS[35], resources.getString(STRINGS[32]));
    }

    /**
     * Collects functions help and sets it into registry.
     */
    private void initFunctionsHelp() {
        boolean verbose = GuiClientApplication.verbose;
        @SuppressWarnings("unchecked")
        Map<String, Resources> functionHelp = newLinkedMap();
        templateHelp = newLinkedMap();
        for (Function function : functions) {
            String functionName = function.getName();
            Resources resources = function.getHelp();
            functionHelp.put(functionName, resources);
            Map<String, ?> templates = function.getTemplates();
            for (String key : templates.keySet()) {
                templateHelp.put(key, resources);

                if (verbose)
                    break;
            }

            if (verbose)
                break;
        }

        Registry.set(STRINGS[41], templateHelp);
        Registry.set(STRINGS[40], functionHelp);
    }

    /**
     * Creates NewActionController and sets it into registry.
     */
    private void initNewActionController() {
        final NewActionDialog newActionDialog = new NewActionDialog(null, getActionItems());
        final NewActionMessageController messageController = new NewActionMessageController(newActionDialog.getDialog());

        final SelectionDialog selectionDialog = new SelectionDialog(newActionDialog.getDialog());
        final EventPropertiesPresenter eventPropertiesPresenter = new EventPropertiesPresenter(selectionDialog,
                new EventMessageDialog(selectionDialog.getDialog()));

        final TriggerSelectionDialog triggerSelectionDialog = new TriggerSelectionDialog(newActionDialog.getDialog());
        final TriggerPresenter triggerPresenter = new TriggerPresenter(triggerSelectionDialog,
                new TriggerMessageDialog(triggerSelectionDialog.getDialog()), templateHelp);

        final NewActionController controller = new NewActionController(newActionDialog,
                messageController, eventPropertiesPresenter, triggerPresenter);

        Registry.set(STRINGS[14], controller);
    }


    /**
     * Creates EditActionController and sets it into registry.
     */
    private void initEditActionController() {
        final EditActionDialog editActionDialog = new EditActionDialog(null, getActionItems());
        final EditActionMessageController messageController = new EditActionMessageController(editActionDialog.getDialog());

        final SelectionDialog selectionDialog = new SelectionDialog(editActionDialog.getDialog());
        final EventPropertiesPresenter eventPropertiesPresenter = new EventPropertiesPresenter(selectionDialog,
                new EventMessageDialog(selectionDialog.getDialog()));

        final TriggerSelectionDialog triggerSelectionDialog = new TriggerSelectionDialog(editActionDialog.getDialog());
        final TriggerPresenter triggerPresenter = new TriggerPresenter(triggerSelectionDialog,
                new TriggerMessageDialog(triggerSelectionDialog.getDialog()),
                templateHelp);

        final EditActionController controller = new EditActionController(editActionDialog,
                messageController, eventPropertiesPresenter, triggerPresenter);

        Registry.set(STRINGS[6], controller);
    }

    /**
     * Create the panel factories.
     */
    private void initFactories() {
        new NoneAuthBinder(this);
        new PhoneFactorSubviewPlugin(this);
        new FtpTransportHandler(this);
        new SftpTransportHandler(this);
        new AftpTransportHandler(this);
        new OtherTransportHandler(this);
        new TransportPanelController(this);
        new FileLogServiceHandler(this);
        new DbLogServiceHandler(this);
        new DatastoreTaskHandler(this);
        new DatastoreRequestHandler(this);
        new DatastoreServiceHandler(this);
        new LdapPanelHandler(this);
        new RadiusPanelHandler(this);
        new KerberosPanelHandler(this);
        new SecureIdPanelHandler(this);
        new ActivePanelHandler(this);
        new NtlmRequestHandler(this);
        new SmsPanelHandler(this);
        new PamRequestHandler(this);
        new FileResourceHandler(this);
        new DbResourceHandler(this);
        new ServiceResourceHandler(this);
        new KeyResourceHandler(this);
    }

    private void attach() {
        bind(GetStringRequest.class, this);
    }

    /**
     * Gets report formatter available formatters.
     *
     * @return collection of metrics formatters
     *
     * @throws Exception if exception occurs
     */
    private Collection<MetricsFormatter> getMetricsFormatters() throws Exception {
        ManifestClassProvider provider = new ManifestClassProvider(ApplicationConfig.manifestLocation, STRINGS[43]);
        List<MetricsFormatter> metricsFormatters = copyIf(iterator(provider.getClasses(), new ObjectCreatorFunction(STRINGS[42])), not(new IsNull<>()));
        add(metricsFormatters, ApplicationConfig.metricsFormatters);
        return metricsFormatters;
    }


    /**
     * Initialize menu of main window.
     *
     * @throws Exception if initialization error occurs
     */
    private void initFrameMenu() throws Exception {
        final NewDomainAction menuItem = new NewDomainAction(getKeyStroke(VK_N, ActionEvent.CTRL_MASK),
                NewDomainController.create(mainWindow.getFrame(), this, mainWindow));
        final StartDomainsMenuItem startDomainsMenuItem = new StartDomainsMenuItem(getKeyStroke(VK_A, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK),
                StartDomainsHandler.create(mainWindow.getFrame()));
        final StopDomainsMenuItem stopDomainsMenuItem = new StopDomainsMenuItem(getKeyStroke(VK_O, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK),
                StopDomainsHandler.create(mainWindow.getFrame()));
        final RefreshDomainsShortcut refreshDomainsMenuItem =
                new RefreshDomainsShortcut(getKeyStroke(VK_F, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK),
                        new RefreshDomainsAction(this, mainWindow));
        final ConnectWorkflow connectWorkflow = ConnectWorkflow.create(connectConfigurationFile,
                ApplicationConfig.defaultTheme, connectionRepository, managerConfigurationFile, mainWindow);
        final ConnectMenuAction connectMenuAction =
                new ConnectMenuAction(getKeyStroke(VK_C, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK), connectWorkflow);
        final DisconnectHandler disconnectHandler = new DisconnectHandler(mainWindow);
        final DisconnectAction disconnectAction = new DisconnectAction(getKeyStroke(VK_D, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK), disconnectHandler);
        final ReconnectMenu reconnectMenu = ReconnectMenu.create(connectConfigurationFile,
                ApplicationConfig.defaultTheme, connectionRepository, managerConfigurationFile, mainWindow);
        final ReconnectShortcut reconnectMenuItem =
                new ReconnectShortcut(getKeyStroke(VK_R, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK), reconnectMenu);
        final KeyManagerMenuAction keyManagerMenuItem = new KeyManagerMenuAction(getKeyStroke(VK_M, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK),
                KeyManagerPresenter.create(mainWindow.getFrame()));
        final SettingsStepChain settingsController = createSettingsController();
        final SettingsShortcut serverConfiguration = new SettingsShortcut(getKeyStroke(VK_S, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK), settingsController);
        final ExitMenuItem exitMenuItem = new ExitMenuItem(getKeyStroke(VK_X, ActionEvent.ALT_MASK),
                frameHolder);
        final HelpMenuItem helpMenuItem = new HelpMenuItem(getKeyStroke(VK_F1, 0),
                new HelpUrlListener(browser, new URL(STRINGS[18])));
        final AboutMenuItem aboutMenuItem = new AboutMenuItem(
                getKeyStroke(VK_F1, ActionEvent.ALT_MASK),
                new WebsiteLinkAction(new AboutDialog(mainWindow.getFrame()), STRINGS[19],
                        new URL(STRINGS[17]), browser));

//      adding menus to main window
        mainWindow.addFileMenuItem(menuItem);
        mainWindow.addFileMenuSeparator();

        mainWindow.addFileMenuItem(startDomainsMenuItem);
        mainWindow.addFileMenuItem(stopDomainsMenuItem);
        mainWindow.addFileMenuItem(refreshDomainsMenuItem);
        mainWindow.addFileMenuSeparator();

        mainWindow.addFileMenuItem(connectMenuAction);
        mainWindow.addFileMenuItem(disconnectAction);
        mainWindow.addFileMenuItem(reconnectMenuItem);
        mainWindow.addFileMenuSeparator();

        mainWindow.addFileMenuItem(keyManagerMenuItem);
        mainWindow.addFileMenuItem(serverConfiguration);
        mainWindow.addFileMenuSeparator();
        mainWindow.addFileMenuItem(exitMenuItem);

        mainWindow.addViewMenuItem(helpMenuItem);
        mainWindow.addViewMenuItem(aboutMenuItem);

        //      connect menu items controller
        connectWorkflow.addItem(menuItem);
        connectWorkflow.addItem(startDomainsMenuItem);
        connectWorkflow.addItem(stopDomainsMenuItem);
        connectWorkflow.addItem(refreshDomainsMenuItem);
        connectWorkflow.addItem(disconnectAction);
        connectWorkflow.addItem(disconnectAction);
        connectWorkflow.addItem(keyManagerMenuItem);
        connectWorkflow.addItem(serverConfiguration);

        //      reconnect controller items controller
        reconnectMenu.addItem(menuItem);
        reconnectMenu.addItem(startDomainsMenuItem);
        reconnectMenu.addItem(stopDomainsMenuItem);
        reconnectMenu.addItem(refreshDomainsMenuItem);
        reconnectMenu.addItem(disconnectAction);
        reconnectMenu.addItem(keyManagerMenuItem);
        reconnectMenu.addItem(serverConfiguration);

        //      disconnect menu items controller
        disconnectHandler.addAction(menuItem);
        disconnectHandler.addAction(startDomainsMenuItem);
        disconnectHandler.addAction(stopDomainsMenuItem);
        disconnectHandler.addAction(refreshDomainsMenuItem);
        disconnectHandler.addAction(keyManagerMenuItem);
        disconnectHandler.addAction(serverConfiguration);

        //      auto connect menu items controller
        startupConnectController.addItem(menuItem);
        startupConnectController.addItem(startDomainsMenuItem);
        startupConnectController.addItem(stopDomainsMenuItem);
        startupConnectController.addItem(refreshDomainsMenuItem);
        startupConnectController.addItem(reconnectMenuItem);
        startupConnectController.addItem(disconnectAction);
        startupConnectController.addItem(keyManagerMenuItem);
        startupConnectController.addItem(serverConfiguration);
    }

    /**
     * Create settings controller.
     *
     * @return the settings controller
     */
    private SettingsStepChain createSettingsController() {
        final SettingsDialog dialog = new SettingsDialog(mainWindow.getFrame());
        final SettingsStepChain controller = new SettingsStepChain(dialog);

        initConnectionsModule(dialog, controller);
        initManagerServiceModule(dialog, controller);
        initDomainsAutoStartModule(dialog, controller);
        initWebModule(dialog, controller);
        initDBDriversModule(dialog, controller);
        initEmailModule(dialog, controller);
        initFailoverModule(dialog, controller);
        initSearchingModule(dialog, controller);
        initJmxModule(dialog, controller);
        initUIConfigurationModule(dialog, controller);

        return controller;
    }

    private void initConnectionsModule(SettingsDialog dialog, SettingsStepChain controller) {
        final ConnectionsPanel connectionsPanel = new ConnectionsPanel();
        dialog.addItem(new ConnectionsSettingsItem(connectionsPanel));
        controller.addStep(ConnectionsController.create(dialog.getDialog(), connectionsPanel,
                connectionRepository, connectConfigurationFile, ApplicationConfig.defaultTheme));
    }

    private void initManagerServiceModule(SettingsDialog dialog, SettingsStepChain controller) {
        final ServerManagementServiceView serviceSettingsView = new ServerManagementServiceView();
        final RuleSettingsView managerRuleSettingsView = new RuleSettingsView();
        final AdministratorsPanel administratorsView = new AdministratorsPanel();

        dialog.addItem(new ServerManagementServiceMenu(serviceSettingsView, managerRuleSettingsView, administratorsView));
        controller.addStep(ServerManagementServiceController.create(dialog.getDialog(), serviceSettingsView));
        controller.addStep(RuleManagerPanel.create(dialog.getDialog(), managerRuleSettingsView));
        controller.addStep(AdministratorsController.create(dialog.getDialog(), administratorsView));
    }

    private void initDomainsAutoStartModule(SettingsDialog dialog, SettingsStepChain controller) {
        final AutoStartPanel autoStartPanel = new AutoStartPanel();
        dialog.addItem(new AutoStartMenuItem(autoStartPanel));
        controller.addStep(AutoStartController.create(dialog.getDialog(), autoStartPanel));
    }

    private void initWebModule(SettingsDialog dialog, SettingsStepChain controller) {
        final WebSettingsPanel domainsPanel = new WebSettingsPanel();
        final SettingsPanel settingsPanel = new SettingsPanel();
        final GenerateCaPanel generateCaPanel = new GenerateCaPanel();
        final WebKeyPanel webKeyPanel = new WebKeyPanel();

        dialog.addItem(new WebSettingsItem(domainsPanel, settingsPanel, generateCaPanel, webKeyPanel));
        controller.addStep(WebSettingsController.create(dialog.getDialog(), domainsPanel, settingsPanel, generateCaPanel));
        controller.addStep(WebKeyController.create(dialog.getDialog(), webKeyPanel));
    }

    private void initDBDriversModule(SettingsDialog dialog, SettingsStepChain controller) {
        final DbDriverListPanel driverListPanel = new DbDriverListPanel();
        dialog.addItem(new DbDriverMenuItem(driverListPanel));
        controller.addStep(DriverListController.create(dialog.getDialog(), driverListPanel));
    }

    private void initEmailModule(SettingsDialog dialog, SettingsStepChain controller) {
        final EmailSettingsPanel serverPanel = new EmailSettingsPanel();
        final EmailTablePanel reportTable = new EmailTablePanel();
        final EmailReportPanel reportPanel = new EmailReportPanel();

        dialog.addItem(new EmailSettingsAction(serverPanel, reportPanel, reportTable));
        controller.addStep(EmailSettingsEditor.create(dialog.getDialog(), serverPanel, reportTable,
                SubstitutionFactory.fileGroup, reportPanel));
    }

    private void initFailoverModule(SettingsDialog dialog, SettingsStepChain controller) {
        final SubstitutionRulesController substitutionRulesController = new SubstitutionRulesController();
        final SubstitutionRulesPanel substitutionRulesPanel = new SubstitutionRulesPanel();
        dialog.addItem(new SubstitutionRulesItem(substitutionRulesController, substitutionRulesPanel));
        controller.addStep(SubstitutionRulesWorkflow.create(dialog.getDialog(), substitutionRulesController, substitutionRulesPanel));
    }

    private void initSearchingModule(SettingsDialog dialog, SettingsStepChain controller) {
        final SearchingSettingsPanel searchingPanel = new SearchingSettingsPanel();
        dialog.addItem(new SearchingSettingsTab(searchingPanel));
        controller.addStep(SearchingSettingsController.create(dialog.getDialog(), searchingPanel));
    }

    private void initJmxModule(SettingsDialog dialog, SettingsStepChain controller) {
        final JmxSettingsView jmxPanel = new JmxSettingsView();
        dialog.addItem(new JmxMenuItem(jmxPanel));
        controller.addStep(JmxSettingsController.create(dialog.getDialog(), jmxPanel));
    }

    private void initUIConfigurationModule(SettingsDialog dialog, SettingsStepChain controller) {
        final UiConfigurationView uiConfigurationPanel = new UiConfigurationView();
        dialog.addItem(new UiConfigurationMenuItem(uiConfigurationPanel));
        final ThemeSettingsFile settingsFile = new ThemeSettingsFile(new FileSource(ApplicationConfig.uiConfigurationFile), ApplicationConfig.themeInfos);

        controller.addStep(new UiConfigurationPresenter(uiConfigurationPanel, ApplicationConfig.themeInfos, ApplicationConfig.supportedLocales, settingsFile, ApplicationConfig.defaultFormatter));
    }

    /**
     * Initialize the client manager and the heart beat.
     *
     * @throws Exception if initialization error occurs
     */
    private void initManager() throws Exception {
        SocketConnectorFactory connectorFactory = new SocketConnectorFactory(5, null, null, Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(STRINGS[21])),
                ApplicationConfig.messageCodec);

        SocketSslConnectionProtector sslConnectionProtector = new SocketSslConnectionProtector();

        KeystoreSSLContextFactory sslContextFactory = new KeystoreSSLContextFactory(STRINGS[25],
                JCE.keyStoreFile(new FileSource(STRINGS[24]), STRINGS[20]), STRINGS[20],
                new SSLParametersFile(new FileSource(STRINGS[16])), false);

        ClientManager clientManager = new ClientManager(3, connectorFactory, sslContextFactory,
                sslConnectionProtector, new ManagerConfiguration());
        Registry.set(STRINGS[22], clientManager);

        HeartBeat heartBeat = new HeartBeat(5000L, mainController);
        Registry.set(STRINGS[23], heartBeat);
    }

    /**
     * Initialize the startup connect controller.
     */
    private void initStartupConnectController() {
        startupConnectController = AutoConnectWorkflow.createAutoConnect(connectConfigurationFile,
                ApplicationConfig.defaultTheme, connectionRepository, managerConfigurationFile, mainWindow);
    }

    private ActionItem[] getActionItems() {
        Iterator<ActionItem> iterator = iterator(actions, new ActionItemFunction(actionItemFactory));
        return toArray(iterator, ActionItem.class);
    }

    /**
     * Log exception with supplied message text.
     *
     * @param message the text
     * @param ex the exception instance
     */
    private void logError(String message, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, ex);
        }
    }
    //<editor-fold desc="Cipher">
    private static String unscramble(char[] chars){
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= cipherKey(i);
        }
        return new String(chars).intern();
    }

    private static int cipherKey(int n) {
        switch (n % 5) {
            case 0: return 0x76;
            case 1: return 0x42;
            case 2: return 0x4b;
            case 3: return 0x6a;
            default: return 0x48;
        }
    }

    private static char[] prepareChars(String input) {
        char[] cipherText = input.toCharArray();
        if (cipherText.length < 2){
            cipherText[0] ^= 0x48;
        }
        return cipherText;
    }
    //</editor-fold>
}
