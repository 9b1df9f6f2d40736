package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AddLocaleAction;
import com.elrorio.inet.mft.management.client.gui.common.PropertiesTableModel;
import com.elrorio.inet.mft.management.client.gui.common.TaggedPropertiesRenderer;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesComparator;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.ImageFileChooser;
import com.elrorio.util.gui.tools.LoadDataAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class WebDavConfigPanel extends ContextPanel {

    private final WebDavConfiguration defaultConfiguration = (WebDavConfiguration) Registry.getServerParameters().findConfiguration(WebDavConfiguration.class);

    private WebDavConfiguration configuration;
    private byte[] logoBytes;

    private final JLabel logoLabel;
    private final JLabel logoImageLabel;
    private final JButton loadLogoButton;

    private final JLabel languageLabel;
    private final JComboBox languageComboBox;
    private final JButton removeLanguageButton;
    private final JButton addLanguageButton;
    private final PropertiesTableModel languageTableModel;
    private final JTable languageTable;

    private final JCheckBox appletAllowedCheckBox;
    private final JCheckBox showLoginInfoCheckBox;
    private final JCheckBox showAccountLinkCheckBox;
    private final JLabel redirectionUrlLabel;
    private final JTextField redirectionUrlField;
    private final JCheckBox documentViewerCheckBox;
    private static final String[] strings = {
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars(""))};

    public WebDavConfigPanel(EventContext context, Configuration[] configurations) {
        super(context);
        Assert.notNull(defaultConfiguration);
        this.configuration = resolveConfiguration(configurations);

        this.languageLabel = new JLabel();
        this.languageComboBox = new JComboBox();
        languageComboBox.setRenderer(new TaggedPropertiesRenderer(this.context));
        languageComboBox.addItemListener(new LanguageSelectionListener(this));
        this.removeLanguageButton = new JButton(new AddLocaleAction(this.context, languageComboBox));
        removeLanguageButton.setEnabled(false);
        this.addLanguageButton = new JButton(new StartAction(this.context, this));
        this.languageTableModel = new PropertiesTableModel(this.context);
        this.languageTable = new JTable(languageTableModel);

        this.logoLabel = new JLabel();
        this.logoImageLabel = new JLabel();
        this.loadLogoButton = new JButton(createLoadLogoAction());

        this.appletAllowedCheckBox = new JCheckBox();
        this.showLoginInfoCheckBox = new JCheckBox();
        this.showAccountLinkCheckBox = new JCheckBox();
        this.redirectionUrlLabel = new JLabel();
        this.redirectionUrlField = new JTextField();
        this.documentViewerCheckBox = new JCheckBox();

        initTable();
        initLabels();
        initLayout();
        loadConfiguration();
    }

    public WebDavConfiguration buildConfiguration() {
        boolean breakFlag = RowRequest.breakFlag;
        WebDavConfiguration configuration = new WebDavConfiguration();
        configuration.setLogo(logoBytes != null ? Base64Format.formatData(logoBytes) : "");
        TaggedProperties[] properties = new TaggedProperties[languageComboBox.getModel().getSize()];
        int i = 0;
        while (i < properties.length) {
            properties[i] = (TaggedProperties) languageComboBox.getModel().getElementAt(i);
            i++;
            if (breakFlag) {
                break;
            }
        }
        configuration.setLanguages(properties);
        configuration.setAppletAllowed(appletAllowedCheckBox.isSelected());
        configuration.setShowLoginInfo(showLoginInfoCheckBox.isSelected());
        configuration.setShowAccountLink(showAccountLinkCheckBox.isSelected());
        configuration.setRedirectionUrl(redirectionUrlField.getText());
        configuration.setDocumentViewerEnabled(documentViewerCheckBox.isSelected());
        return configuration;
    }

    public void commitConfiguration() {
        this.configuration = buildConfiguration();
    }

    public void loadConfiguration() {
        showLogo(configuration.getLogoBytes());
        showLanguages(configuration);
        appletAllowedCheckBox.setSelected(configuration.getAppletAllowed());
        redirectionUrlField.setText(configuration.getRedirectionUrl());
        showLoginInfoCheckBox.setSelected(configuration.getShowLoginInfo());
        showAccountLinkCheckBox.setSelected(configuration.getShowAccountLink());
        documentViewerCheckBox.setSelected(configuration.getDocumentViewerEnabled());
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[4]).toString();
    }

    private WebDavConfiguration resolveConfiguration(Configuration[] configurations) {
        WebDavConfiguration configuration = (WebDavConfiguration) Algorithms.find(configurations, new Instance(WebDavConfiguration.class));
        if (configuration == null) {
            configuration = defaultConfiguration;
        }
        return configuration;
    }

    private void initTable() {
        languageTable.putClientProperty(strings[3], Boolean.TRUE);
        languageTable.getSelectionModel().setSelectionMode(0);
        languageTable.setIntercellSpacing(new Dimension(0, 0));
        languageTable.getTableHeader().setReorderingAllowed(false);
        languageTable.getColumnModel().getColumn(0).setMinWidth(5);
        languageTable.getColumnModel().getColumn(0).setPreferredWidth(5);
        languageTable.getColumnModel().getColumn(1).setMinWidth(5);
        languageTable.getColumnModel().getColumn(1).setPreferredWidth(15);
    }

    private LoadDataAction createLoadLogoAction() {
        LogoLoadHandler handler = new LogoLoadHandler(this);
        Notification failureNotification = new Notification(context, strings[1], strings[0], 0);
        return new LoadDataAction(context, strings[2], handler, createLogoFileChooser(), failureNotification);
    }

    private JFileChooser createLogoFileChooser() {
        return new ImageFileChooser(new StringResource(context, strings[12]).toString());
    }

    private void initLabels() {
        languageLabel.setText(new StringResource(context, strings[5]).toString());
        logoLabel.setText(new StringResource(context, strings[8]).toString());
        appletAllowedCheckBox.setText(new StringResource(context, strings[10]).toString());
        showLoginInfoCheckBox.setText(new StringResource(context, strings[11]).toString());
        showAccountLinkCheckBox.setText(new StringResource(context, strings[7]).toString());
        redirectionUrlLabel.setText(new StringResource(context, strings[9]).toString());
        documentViewerCheckBox.setText(new StringResource(context, strings[6]).toString());
    }

    private void initLayout() {
        JPanel leftPanel = new JPanel(new MigLayout(strings[26], strings[24]));
        leftPanel.setBorder(BorderFactory.createTitledBorder(new StringResource(context, strings[13]).toString()));
        leftPanel.add(appletAllowedCheckBox, strings[21]);
        leftPanel.add(documentViewerCheckBox, strings[21]);
        leftPanel.add(redirectionUrlLabel, strings[19]);
        leftPanel.add(redirectionUrlField, strings[18]);

        JPanel rightPanel = new JPanel(new MigLayout(strings[26], strings[20]));
        rightPanel.setBorder(BorderFactory.createTitledBorder(new StringResource(context, strings[25]).toString()));
        rightPanel.add(logoLabel, strings[22]);
        rightPanel.add(new JScrollPane(logoImageLabel), strings[16]);
        rightPanel.add(loadLogoButton);
        rightPanel.add(showLoginInfoCheckBox, strings[21]);
        rightPanel.add(showAccountLinkCheckBox, strings[21]);
        rightPanel.add(languageLabel);
        rightPanel.add(languageComboBox, strings[23]);
        UITools.makeSameWidth(removeLanguageButton, addLanguageButton);
        rightPanel.add(removeLanguageButton, strings[15]);
        rightPanel.add(addLanguageButton, strings[15]);
        rightPanel.add(new JScrollPane(languageTable), strings[14]);

        setLayout(new MigLayout(strings[26], strings[17]));
        add(leftPanel);
        add(rightPanel);
    }

    private void showLanguages(WebDavConfiguration config) {
        TaggedProperties[] properties = (TaggedProperties[]) config.getLanguages().clone();
        Arrays.sort(properties, new TaggedPropertiesComparator());
        DefaultComboBoxModel model = new DefaultComboBoxModel(properties);
        languageComboBox.setModel(model);
        updateLanguageDetails();
        removeLanguageButton.setEnabled(languageComboBox.getModel().getSize() > 0);
    }

    private void updateLanguageDetails() {
        TaggedProperties properties = (TaggedProperties) languageComboBox.getSelectedItem();
        if (properties != null) {
            languageTableModel.setProperties(properties);
        }
    }

    private void showLogo(byte[] logo) {
        logoImageLabel.setIcon(new ImageIcon(logo));
        logoImageLabel.setText("");
        logoBytes = logo;
    }

    // Accessors used by the helper classes of this package.
    static void applyLogo(WebDavConfigPanel panel, byte[] logo) {
        panel.showLogo(logo);
    }

    static void refreshLanguageDetails(WebDavConfigPanel panel) {
        panel.updateLanguageDetails();
    }

    static WebDavConfiguration getDefaultConfiguration(WebDavConfigPanel panel) {
        return panel.defaultConfiguration;
    }

    static void applyLanguages(WebDavConfigPanel panel, WebDavConfiguration config) {
        panel.showLanguages(config);
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    // Each character is XORed with a key chosen by its position modulo 5.
    private static String decryptString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
