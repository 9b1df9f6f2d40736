package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesComparator;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.ImageFileChooser;
import com.elrorio.util.gui.tools.LoadDataAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

class HttpConfigurationPanel2 extends ContextPanel {

    private final HttpConfiguration defaultConfiguration = (HttpConfiguration) new ConfigurationLoader(context).loadConfigurations().findConfiguration(HttpConfiguration.class);
    private HttpConfiguration configuration;
    private byte[] logoBytes;

    private final JLabel logoLabel;
    private final JLabel logoPreview;
    private final JButton loadLogoButton;
    private final JLabel languagesLabel;
    private final JComboBox languageComboBox;
    private final JButton editLanguageButton;
    private final JButton addLanguageButton;
    private final PropertiesTableModel languageTableModel;
    private final JTable languageTable;
    private final JCheckBox autoLogoutCheckBox;
    private final IntegerSpinner autoLogoutMinutesSpinner;
    private final JLabel autoLogoutMinutesLabel;
    private final IntegerSpinner autoLogoutSecondsSpinner;
    private final JLabel autoLogoutSecondsLabel;
    private final JCheckBox showButtonsShortcutsCheckBox;
    private final JCheckBox showLoginInfoCheckBox;
    private final JCheckBox showAccountLinkCheckBox;
    private final JCheckBox showTransferTypeCheckBox;
    private final JLabel redirectionUrlLabel;
    private final JTextField redirectionUrlField;
    private final JLabel connectionTimeoutLabel;
    private final IntegerSpinner connectionTimeoutSpinner;

    public HttpConfigurationPanel2(EventContext eventContext, Configuration[] existingConfigurations) throws Throwable {
        super(eventContext);
        Assert.notNull(defaultConfiguration);
        configuration = selectConfiguration(existingConfigurations);

        languagesLabel = new JLabel();
        languageComboBox = new JComboBox();
        languageComboBox.setRenderer(new TaggedPropertiesRenderer(this.context));
        languageComboBox.addItemListener(new SelectionItemListener(this));
        editLanguageButton = new JButton(new LanguageEditAction(this.context, languageComboBox));
        editLanguageButton.setEnabled(false);
        addLanguageButton = new JButton(new DelegatingAction(this.context, this));
        languageTableModel = new PropertiesTableModel(this.context);
        languageTable = new JTable(languageTableModel);
        logoLabel = new JLabel();
        logoPreview = new JLabel();
        loadLogoButton = new JButton(createLoadLogoAction());
        autoLogoutCheckBox = new JCheckBox();
        autoLogoutMinutesSpinner = new IntegerSpinner(1L, 60L, 1L);
        autoLogoutMinutesLabel = new JLabel();
        autoLogoutSecondsSpinner = new IntegerSpinner(10L, 60L, 10L);
        autoLogoutSecondsLabel = new JLabel();
        showButtonsShortcutsCheckBox = new JCheckBox();
        showLoginInfoCheckBox = new JCheckBox();
        showAccountLinkCheckBox = new JCheckBox();
        showTransferTypeCheckBox = new JCheckBox();
        redirectionUrlLabel = new JLabel();
        redirectionUrlField = new JTextField();
        connectionTimeoutLabel = new JLabel();
        connectionTimeoutSpinner = new IntegerSpinner(1L, 1000L);
        configureTable();
        setLabelTexts();
        layoutComponents();
        populateFields();
    }

    public HttpConfiguration getConfiguration() {
        HttpConfiguration config = new HttpConfiguration();
        config.setLogo(new ByteArrayShell(logoBytes));
        TaggedProperties[] langs = new TaggedProperties[languageComboBox.getModel().getSize()];
        for (int i = 0; i < langs.length; i++) {
            langs[i] = (TaggedProperties) languageComboBox.getModel().getElementAt(i);
        }
        config.setLanguages(langs);
        if (autoLogoutCheckBox.isSelected()) {
            AutoLogoutTimeout autoLogoutTimeout = new AutoLogoutTimeout(autoLogoutMinutesSpinner.getLongValue() * 60 * 1000,
                    autoLogoutSecondsSpinner.getLongValue() * 1000);
            config.setAutoLogoutTimeout(autoLogoutTimeout);
        }
        config.setShowButtonsShortcuts(showButtonsShortcutsCheckBox.isSelected());
        config.setShowLoginInfo(showLoginInfoCheckBox.isSelected());
        config.setShowAccountLink(showAccountLinkCheckBox.isSelected());
        config.setRedirectionUrl(redirectionUrlField.getText());
        config.setConnectionTimeout(connectionTimeoutSpinner.getLongValue() * 1000);
        config.setShowTransferType(showTransferTypeCheckBox.isSelected());
        return config;
    }

    public void updateConfiguration() {
        configuration = getConfiguration();
    }

    public void populateFields() {
        setLogo(configuration.getLogoBytes());
        populateLanguages(configuration);
        AutoLogoutTimeout t = configuration.getAutoLogoutTimeout();
        if (t != null) {
            autoLogoutCheckBox.setSelected(true);
            autoLogoutMinutesSpinner.setLongValue(t.getValue() / 60 / 1000);
            autoLogoutSecondsSpinner.setLongValue(t.getCancelTimeout() / 1000);
        } else {
            autoLogoutCheckBox.setSelected(false);
        }
        showButtonsShortcutsCheckBox.setSelected(configuration.getShowButtonsShortcuts());
        showLoginInfoCheckBox.setSelected(configuration.getShowLoginInfo());
        showAccountLinkCheckBox.setSelected(configuration.getShowAccountLink());
        redirectionUrlField.setText(configuration.getRedirectionUrl());
        connectionTimeoutSpinner.setLongValue(configuration.getConnectionTimeout() / 1000);
        showTransferTypeCheckBox.setSelected(configuration.getShowTransferType());
    }

    public String toString() {
        return new StringResource(context, resourceKeys[24]).toString();
    }

    private HttpConfiguration selectConfiguration(Configuration[] existingConfigurations) throws Throwable {
        HttpConfiguration existing = (HttpConfiguration) Algorithms.find(existingConfigurations, new Instance(HttpConfiguration.class));
        if (existing == null) existing = defaultConfiguration;
        return existing;
    }

    private void configureTable() {
        languageTable.putClientProperty(resourceKeys[19], Boolean.TRUE);
        languageTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        languageTable.setIntercellSpacing(new Dimension(0, 0));
        languageTable.getTableHeader().setReorderingAllowed(false);
        languageTable.getColumnModel().getColumn(0).setMinWidth(5);
        languageTable.getColumnModel().getColumn(0).setPreferredWidth(5);
        languageTable.getColumnModel().getColumn(1).setMinWidth(5);
        languageTable.getColumnModel().getColumn(1).setPreferredWidth(15);
    }

    private LoadDataAction createLoadLogoAction() {
        LoadDataAction.DataHolder dataHolder = new LogoDataHolder(this);
        Notification notification = new Notification(context, resourceKeys[23], resourceKeys[21], 0);
        return new LoadDataAction(context, resourceKeys[22], dataHolder, createFileChooser(), notification);
    }

    private JFileChooser createFileChooser() {
        return new ImageFileChooser(new StringResource(context, resourceKeys[20]).toString());
    }

    private void setLabelTexts() {
        languagesLabel.setText(new StringResource(context, resourceKeys[9]).toString());
        logoLabel.setText(new StringResource(context, resourceKeys[7]).toString());
        autoLogoutCheckBox.setText(new StringResource(context, resourceKeys[3]).toString());
        autoLogoutMinutesLabel.setText(new StringResource(context, resourceKeys[2]).toString());
        autoLogoutSecondsLabel.setText(new StringResource(context, resourceKeys[6]).toString());
        showButtonsShortcutsCheckBox.setText(new StringResource(context, resourceKeys[0]).toString());
        showLoginInfoCheckBox.setText(new StringResource(context, resourceKeys[10]).toString());
        showAccountLinkCheckBox.setText(new StringResource(context, resourceKeys[4]).toString());
        showTransferTypeCheckBox.setText(new StringResource(context, resourceKeys[5]).toString());
        redirectionUrlLabel.setText(new StringResource(context, resourceKeys[1]).toString());
        connectionTimeoutLabel.setText(new StringResource(context, resourceKeys[8]).toString());
    }

    private void layoutComponents() {
        new EnablingController(autoLogoutCheckBox, autoLogoutMinutesSpinner, autoLogoutSecondsSpinner);
        setLayout(new MigLayout("", resourceKeys[16], resourceKeys[18]));

        add(connectionTimeoutLabel);
        add(connectionTimeoutSpinner, resourceKeys[11]);

        add(logoLabel);
        JScrollPane previewScrollPane = new JScrollPane(logoPreview);
        previewScrollPane.setPreferredSize(new Dimension(150, 70));
        add(previewScrollPane);
        add(loadLogoButton, resourceKeys[11]);

        add(redirectionUrlLabel);
        add(redirectionUrlField, resourceKeys[14]);

        add(languagesLabel);
        add(languageComboBox, resourceKeys[13]);
        add(editLanguageButton, resourceKeys[13]);
        add(addLanguageButton, resourceKeys[11]);
        add(new JScrollPane(languageTable), resourceKeys[17]);
        add(showButtonsShortcutsCheckBox, resourceKeys[12]);
        add(showLoginInfoCheckBox, resourceKeys[12]);
        add(showAccountLinkCheckBox, resourceKeys[12]);
        add(showTransferTypeCheckBox, resourceKeys[12]);
        add(autoLogoutCheckBox, resourceKeys[15]);
        add(autoLogoutMinutesSpinner);
        add(autoLogoutMinutesLabel);
        add(autoLogoutSecondsSpinner);
        add(autoLogoutSecondsLabel, resourceKeys[11]);
    }

    private void populateLanguages(HttpConfiguration configuration) {
        TaggedProperties[] languageArray = configuration.getLanguages();
        TaggedProperties[] clone = languageArray.clone();
        Arrays.sort(clone, new TaggedPropertiesComparator());
        DefaultComboBoxModel model = new DefaultComboBoxModel(clone);
        languageComboBox.setModel(model);
        refreshSelectedLanguage();
        editLanguageButton.setEnabled(languageComboBox.getModel().getSize() > 0);
    }

    private void refreshSelectedLanguage() {
        TaggedProperties l = (TaggedProperties) languageComboBox.getSelectedItem();
        if (l != null) languageTableModel.setProperties(l);
    }

    private void setLogo(byte[] data) {
        logoPreview.setIcon(new ImageIcon(data));
        logoPreview.setText("");
        logoBytes = data;
    }

    static void setLogoOf(HttpConfigurationPanel2 panel, byte[] data) {
        panel.setLogo(data);
    }

    static void refreshLanguageOf(HttpConfigurationPanel2 panel) {
        panel.refreshSelectedLanguage();
    }

    static HttpConfiguration getDefaultConfigurationOf(HttpConfigurationPanel2 panel) {
        return panel.defaultConfiguration;
    }

    static void populateFieldsOf(HttpConfigurationPanel2 panel, HttpConfiguration configuration) {
        panel.populateLanguages(configuration);
    }

    private static final String[] resourceKeys = new String[]{decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private static char[] decodeChars(final String charString) {
        char[] chars = charString.toCharArray();
        if (chars.length < 2) chars[0] ^= 93;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(final char[] charData) {
        for (int step = 0, len = charData.length; step < len; step++)
            charData[step] ^= step % 5 == 0 ? 64 : step % 5 == 1 ? 90 : step % 5 == 2 ? 84 : step % 5 == 3 ? 23 : 93;
        return new String(charData).intern();
    }

}
