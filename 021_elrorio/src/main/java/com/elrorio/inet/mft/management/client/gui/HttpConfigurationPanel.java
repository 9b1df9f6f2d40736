package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesComparator;
import com.elrorio.util.collections.ClassEqualityCriterion;
import com.elrorio.util.collections.ObjectFinder;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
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

class HttpConfigurationPanel extends ContextPanel {

    private final HttpConfiguration defaultConfiguration;

    private HttpConfiguration configuration;
    private byte[] logoBytes;
    private final JLabel loadLabel;
    private final JLabel logoLabel;
    private final JButton loadButton;
    private final JLabel languageLabel;
    private final JComboBox languageCombo;
    private final JButton removeButton;
    private final JButton addButton;
    private final PropertiesTableModel tableModel;
    private final JTable languageTable;
    private final JCheckBox autoLogoutCheck;
    private final IntegerSpinner autoLogoutMinutes;
    private final JLabel autoLogoutMinutesLabel;
    private final IntegerSpinner cancelTimeoutSeconds;
    private final JLabel cancelTimeoutLabel;
    private final JCheckBox showShortcutsCheck;
    private final JCheckBox showLoginInfoCheck;
    private final JCheckBox showAccountLinkCheck;
    private final JCheckBox showTransferTypeCheck;
    private final JLabel redirectionLabel;
    private final JTextField redirectionField;
    private final JLabel connectionTimeoutLabel;
    private final IntegerSpinner connectionTimeoutSpinner;

    private static final String[] strings = new String[] {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
    };

    public HttpConfigurationPanel(EventContext context, Configuration[] configurations) throws Throwable {
        super(context);
        int mode = GuiFlags.state;
        defaultConfiguration = (HttpConfiguration) new ConfigurationLoader(this.context).loadConfigurations().findConfiguration(HttpConfiguration.class);
        Assert.notNull(defaultConfiguration);
        configuration = findConfiguration(configurations);
        languageLabel = new JLabel();
        languageCombo = new JComboBox();
        languageCombo.setRenderer(new TaggedPropertiesCellRenderer(this.context));
        languageCombo.addItemListener(new LanguageSelectionListener(this));
        removeButton = new JButton(new AddLanguageAction(this.context, languageCombo));
        removeButton.setEnabled(false);
        addButton = new JButton(new ApplyAction(this.context, this));
        tableModel = new PropertiesTableModel(this.context);
        languageTable = new JTable(tableModel);
        loadLabel = new JLabel();
        logoLabel = new JLabel();
        loadButton = new JButton(createLoadAction());
        autoLogoutCheck = new JCheckBox();
        autoLogoutMinutes = new IntegerSpinner(1L, 60L, 1L);
        autoLogoutMinutesLabel = new JLabel();
        cancelTimeoutSeconds = new IntegerSpinner(10L, 60L, 10L);
        cancelTimeoutLabel = new JLabel();
        showShortcutsCheck = new JCheckBox();
        showLoginInfoCheck = new JCheckBox();
        showAccountLinkCheck = new JCheckBox();
        showTransferTypeCheck = new JCheckBox();
        redirectionLabel = new JLabel();
        redirectionField = new JTextField();
        connectionTimeoutLabel = new JLabel();
        connectionTimeoutSpinner = new IntegerSpinner(1L, 1000L);

        configureTable();
        applyLabels();
        layoutComponents();
        refreshFromConfiguration();
        if (AbstractEvent.counter != 0) {
            mode++;
            GuiFlags.state = mode;
        }
    }

    public HttpConfiguration getConfiguration() {
        int mode = GuiFlags.state;
        HttpConfiguration configuration = new HttpConfiguration();
        configuration.setLogo(new ByteArrayShell(logoBytes));
        TaggedProperties[] propertiess = new TaggedProperties[languageCombo.getModel().getSize()];
        for (int i = 0; i < propertiess.length; i++) {
            propertiess[i] = (TaggedProperties) languageCombo.getModel().getElementAt(i);
            if (mode != 0) {
                break;
            }
        }
        configuration.setLanguages(propertiess);
        if (autoLogoutCheck.isSelected()) {
            configuration.setAutoLogoutTimeout(
                    new AutoLogoutTimeout(autoLogoutMinutes.getLongValue()*60000, cancelTimeoutSeconds.getLongValue()*1000));
        }
        configuration.setShowButtonsShortcuts(showShortcutsCheck.isSelected());
        configuration.setShowLoginInfo(showLoginInfoCheck.isSelected());
        configuration.setShowAccountLink(showAccountLinkCheck.isSelected());
        configuration.setRedirectionUrl(redirectionField.getText());
        configuration.setConnectionTimeout(connectionTimeoutSpinner.getLongValue()*1000);
        configuration.setShowTransferType(showTransferTypeCheck.isSelected());
        
        return configuration;
    }

    public void updateConfiguration() {
        configuration = getConfiguration();
    }

    public void refreshFromConfiguration() {
        setLogo(configuration.getLogoBytes());
        loadLanguages(configuration);
        AutoLogoutTimeout autoLogoutTimeout = configuration.getAutoLogoutTimeout();
        if (autoLogoutTimeout != null) {
            autoLogoutCheck.setSelected(true);
            autoLogoutMinutes.setLongValue(autoLogoutTimeout.getValue()/60000);
            cancelTimeoutSeconds.setLongValue(autoLogoutTimeout.getCancelTimeout()/1000);
            if (GuiFlags.state != 0) {
                autoLogoutCheck.setSelected(false);
            }
        }
        else {
            autoLogoutCheck.setSelected(false);
        }
        showShortcutsCheck.setSelected(configuration.getShowButtonsShortcuts());
        showLoginInfoCheck.setSelected(configuration.getShowLoginInfo());
        showAccountLinkCheck.setSelected(configuration.getShowAccountLink());
        redirectionField.setText(configuration.getRedirectionUrl());
        connectionTimeoutSpinner.setLongValue(configuration.getConnectionTimeout()/1000);
        showTransferTypeCheck.setSelected(configuration.getShowTransferType());
    }

    public String toString() {
        return new StringResource(context, strings[4]).toString();
    }

    private HttpConfiguration findConfiguration(Configuration[] configurations) throws Throwable {
        HttpConfiguration configuration = (HttpConfiguration) new ObjectFinder(
            new ClassEqualityCriterion(HttpConfiguration.class)).find(configurations);
        if (configuration == null) {
            configuration = defaultConfiguration;
        }
        return configuration;
    }

    private void configureTable() {
        languageTable.putClientProperty(strings[5], Boolean.TRUE);
        languageTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        languageTable.setIntercellSpacing(new Dimension(0, 0));
        languageTable.getTableHeader().setReorderingAllowed(false);
        languageTable.getColumnModel().getColumn(0).setMinWidth(5);
        languageTable.getColumnModel().getColumn(0).setPreferredWidth(5);
        languageTable.getColumnModel().getColumn(1).setMinWidth(5);
        languageTable.getColumnModel().getColumn(1).setPreferredWidth(15);
    }

    private LoadDataAction createLoadAction() {
        OwnerDataHolder holder = new OwnerDataHolder(this);
        Notification notification = new Notification(context, strings[2], strings[1], 0);
        return new LoadDataAction(context, strings[0], holder, createFileChooser(), notification);
    }

    private JFileChooser createFileChooser() {
        return new ImageFileChooser(new StringResource(context, strings[3]).toString());
    }

    private void applyLabels() {
        languageLabel.setText(new StringResource(context, strings[19]).toString());
        loadLabel.setText(new StringResource(context, strings[18]).toString());
        autoLogoutCheck.setText(new StringResource(context, strings[20]).toString());
        autoLogoutMinutesLabel.setText(new StringResource(context, strings[24]).toString());
        cancelTimeoutLabel.setText(new StringResource(context, strings[15]).toString());
        showShortcutsCheck.setText(new StringResource(context, strings[17]).toString());
        showLoginInfoCheck.setText(new StringResource(context, strings[14]).toString());
        showAccountLinkCheck.setText(new StringResource(context, strings[22]).toString());
        showTransferTypeCheck.setText(new StringResource(context, strings[23]).toString());
        redirectionLabel.setText(new StringResource(context, strings[21]).toString());
        connectionTimeoutLabel.setText(new StringResource(context, strings[16]).toString());
    }

    private void layoutComponents() {
        new EnablingController(autoLogoutCheck, autoLogoutMinutes, cancelTimeoutSeconds);

        setLayout(new MigLayout("", strings[11], strings[9]));

        add(connectionTimeoutLabel);
        add(connectionTimeoutSpinner, strings[12]);

        add(loadLabel);
        JScrollPane logoPane = new JScrollPane(logoLabel);
        logoPane.setPreferredSize(new Dimension(150, 70));
        add(logoPane);
        add(loadButton, strings[12]);

        add(redirectionLabel);
        add(redirectionField, strings[7]);

        add(languageLabel);
        add(languageCombo, strings[6]);
        add(removeButton, strings[6]);
        add(addButton, strings[12]);
        add(new JScrollPane(languageTable), strings[13]);

        add(showShortcutsCheck, strings[10]);
        add(showLoginInfoCheck, strings[10]);
        add(showAccountLinkCheck, strings[10]);
        add(showTransferTypeCheck, strings[10]);

        add(autoLogoutCheck, strings[8]);
        add(autoLogoutMinutes);
        add(autoLogoutMinutesLabel);
        add(cancelTimeoutSeconds);
        add(cancelTimeoutLabel, strings[12]);        
    }

    private void loadLanguages(HttpConfiguration configuration) {
        TaggedProperties[] propertiess = configuration.getLanguages().clone();
        Arrays.sort(propertiess, new TaggedPropertiesComparator());
        DefaultComboBoxModel model = new DefaultComboBoxModel(propertiess);
        languageCombo.setModel(model);
        updateSelectedLanguage();
        removeButton.setEnabled(languageCombo.getModel().getSize() > 0);
    }

    private void updateSelectedLanguage() {
        TaggedProperties taggedProperties = (TaggedProperties) languageCombo.getSelectedItem();
        if (taggedProperties != null) {
            tableModel.setProperties(taggedProperties);
        }
    }

    private void setLogo(byte[] bytes) {
        logoLabel.setIcon(new ImageIcon(bytes));
        logoLabel.setText("");
        logoBytes = bytes;
    }
    
    static void applyLogo(HttpConfigurationPanel panel, byte[] bytes) {
        panel.setLogo(bytes);
    }
    
    static void refreshLanguageSelection(HttpConfigurationPanel panel) {
        panel.updateSelectedLanguage();
    }
    
    static HttpConfiguration getDefaultConfiguration(HttpConfigurationPanel panel) {
        return panel.defaultConfiguration;
    }
    
    static void applyLanguages(HttpConfigurationPanel panel, HttpConfiguration http) {
        panel.loadLanguages(http);
    }
    
    // Decodes an obfuscated string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 'E';
                break;
            case 1:
                key = '\u000B';
                break;
            case 2:
                key = 'g';
                break;
            case 3:
                key = 'q';
                break;
            default :
                key = '\u000B';
                break;
            }
            chars[i] = (char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
    
    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0]^'\u000B');
        }
        return chars;
    }
}
