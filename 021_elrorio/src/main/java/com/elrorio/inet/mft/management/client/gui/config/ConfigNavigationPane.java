package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.ClientServices;
import com.elrorio.inet.mft.management.client.gui.KeystoreSettings;
import com.elrorio.inet.mft.management.client.gui.ManagerState;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.TreeNavigationPane;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.Verifiable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ConfigNavigationPane extends TreeNavigationPane implements Verifiable {

    private static final Icon navigationIcon;

    private final ClientServices settings;
    private final ManagerState config;
    private final GeneralSettingsPanel generalNode;
    private final ServerSettingsPanel serverNode;
    private final UsersSettingsPanel usersNode;
    private final EventsSettingsPanel eventsNode;
    private final LogSettingsPanel logNode;
    private final ProxySettingsPanel proxyNode;
    private final ScriptSettingsPanel scriptNode;
    public static boolean singleIteration;
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public ConfigNavigationPane(EventContext context, ClientServices settings, ManagerState config)
            throws Throwable {
        super(new ConfigRootPanel(context));
        this.settings = settings;
        this.config = config;

        generalNode = new GeneralSettingsPanel(
                context,
                navigationIcon,
                new StringResource(context, encodedStrings[1]).toString(),
                new StringResource(context, encodedStrings[0]).toString(),
                true,
                config.getConfiguration(),
                config.isReadOnly());
        serverNode = new ServerSettingsPanel(context, settings.getManagerConfiguration(), settings.getSecurityConfiguration());
        usersNode = new UsersSettingsPanel(context,
                KeystoreSettings.load(context).getKeystore().getAliases(),
                settings.getUsersConfiguration(),
                settings.getTaggedProperties(),
                settings.getLogo(),
                settings.getUsersOptions());
        eventsNode = new EventsSettingsPanel(context, settings.getEventItems());
        logNode = new LogSettingsPanel(context, settings.getLogConfiguration(), settings.getLogProperties());
        proxyNode = new ProxySettingsPanel(context, settings.getProxyConfiguration());
        scriptNode = new ScriptSettingsPanel(context, config.getClient());
        populateNodes();
        addNodes();
    }

    public boolean isCorrect() {
        return
                generalNode.isCorrect() &&
                        serverNode.isCorrect() &&
                        usersNode.isCorrect() &&
                        logNode.isInputValid() &&
                        proxyNode.isInputValid();
    }

    public ClientServices getSettings() {
        settings.setManagerConfiguration(serverNode.getManagerConfiguration());
        settings.setSecurityConfiguration(serverNode.getSecurityConfiguration());
        settings.setUsersConfiguration(usersNode.getConfiguration());
        settings.setTaggedProperties(usersNode.getTaggedProperties());
        settings.setLogo(usersNode.getBytes());
        settings.setEventItems(eventsNode.getItems());
        settings.setLogConfiguration(logNode.getConfiguration());
        settings.setLogProperties(logNode.getProperties());
        settings.setProxyConfiguration(proxyNode.getConfiguration());
        return settings;
    }

    public ManagerState getConfig() {
        config.setConfiguration(generalNode.getConfiguration());
        config.setReadOnly(generalNode.isReadOnly());
        config.setClient(scriptNode.getClient());

        return config;
    }

    private void populateNodes() {
        ConfigRootPanel root = (ConfigRootPanel) getRoot();
        root.addSection(generalNode.toString(), generalNode.getDescription());
        root.addSection(serverNode.toString(), serverNode.getDescription());
        root.addSection(usersNode.toString(), usersNode.getTitle());
        root.addSection(logNode.toString(), logNode.getDescription());
        root.addSection(proxyNode.toString(), proxyNode.getDescription());
        root.addSection(eventsNode.toString(), eventsNode.getDescription());
        root.addSection(scriptNode.toString(), scriptNode.getDescription());
        root.layoutSections();
    }

    protected void addNodes() {
        ConfigRootPanel root = (ConfigRootPanel) getRoot();

        addNode(root, generalNode);
        addNode(root, serverNode);
        addNode(root, usersNode);
        addNode(root, logNode);
        addNode(root, proxyNode);
        addNode(root, eventsNode);
        addNode(root, scriptNode);
    }

    // First step of the string constant decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (81 ^ chars[0]);
        return chars;
    }

    // XORs each character with a key that repeats every five characters
    private static String decodeString(char[] encoded) {
        char[] result = encoded;
        char[] arr = result;
        for (int i = 0, l = arr.length; i < l; i++) {
            char[] cs0 = arr;
            int i1 = i;
            char origChar = cs0[i1];

            char repl = 0;
            switch (i % 5) {
                case 0:
                    repl = 60;
                    break;
                case 1:
                    repl = 43;
                    break;
                case 2:
                    repl = 25;
                    break;
                case 3:
                    repl = 52;
                    break;
                default:
                    repl = 81;
                    break;
            }

            char decodedChar = (char) (origChar ^ repl);
            cs0[i1] = decodedChar;
        }

        return (new String(result)).intern();
    }

    static {
        navigationIcon = new ImageIcon(ConfigNavigationPane.class.getResource(decodeString(toXorChars(""))), "");
    }
}
