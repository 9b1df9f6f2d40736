package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ServerSettingsDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(450, 530);

    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel addressLabel;
    private final JTextField addressField;
    private final JLabel userLabel;
    private final JTextField userField;
    private final JLabel typeLabel;
    private final JComboBox typeCombo;
    private final JLabel secondaryLabel;
    private final JTextField secondaryField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel pathLabel;
    private final JTextField pathField;
    private final JLabel secretLabel;
    private final JPasswordField secretField;
    private final JCheckBox enableCheckBox;
    private final JComboBox keyTypeCombo;
    private final JLabel keyTypeLabel;
    private final JTextField keyField;
    private final JButton keyButton;
    private final JLabel keyFieldLabel;
    private final JPasswordField keyPasswordField;
    private final JLabel passwordLabel;
    private final JTextField passphraseField;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton helpButton;
    private final JPanel optionsPanel;

    private SubsystemListener2 listener;
    private Map<String, Integer> portValues;
    private Map<String, Boolean> keyEnabledMap;
    private Map<String, Boolean> passphraseEnabledMap;
    private boolean optionsVisible;

    private static final String[] LABEL_KEYS =
                    new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                    decodeString(xorChars("")), decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")), decodeString(xorChars("")),
                    decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")), decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")), decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                    decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                    decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))
            };

    public ServerSettingsDialog(Component parent) {
        boolean debugState = TradingPartnersPanel.debug;
        resources = new Resources(LABEL_KEYS[36]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        addressLabel = new JLabel();
        addressField = new JTextField();
        userLabel = new JLabel();
        userField = new JTextField();
        typeLabel = new JLabel();
        typeCombo = new JComboBox<>();
        secondaryLabel = new JLabel();
        secondaryField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1, 65535);
        pathLabel = new JLabel();
        pathField = new JTextField();
        secretLabel = new JLabel();
        secretField = new JPasswordField();
        enableCheckBox = new JCheckBox();
        keyTypeCombo = new JComboBox<>();
        keyTypeLabel = new JLabel();
        keyField = new JTextField();
        keyButton = new JButton();
        keyFieldLabel = new JLabel();
        keyPasswordField = new JPasswordField();
        passwordLabel = new JLabel();
        passphraseField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        optionsPanel = new JPanel();

        initComponents();

        if (AbstractEvent.toggle) {
            TradingPartnersPanel.debug = !debugState;
        }
    }

    public void show(SubsystemListener2 listener) {
        Assert.notNull(listener);

        this.listener = listener;
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
        dialog.setTitle(resources.getString(LABEL_KEYS[6], name));
    }

    public String getAddress() {
        return addressField.getText();
    }

    public void setAddress(String address) {
        addressField.setText(address);
    }

    public String getUser() {
        return userField.getText();
    }

    public void setUser(String user) {
        userField.setText(user);
    }

    public String getType() {
        Object item = typeCombo.getSelectedItem();
        return item != null ? item.toString() : "";
    }

    public void setType(String type) {
        typeCombo.setSelectedItem(type);
    }

    public void load(String[] keyTypes, Map<String, Integer> portValues,
                     Map<String, Boolean> keyEnabledMap, Map<String, Boolean> passphraseEnabledMap) {
        this.portValues = portValues;
        this.keyEnabledMap = keyEnabledMap;
        this.passphraseEnabledMap = passphraseEnabledMap;

        fillCombo(typeCombo, keyTypes);
        applyPortValue();
        applyKeyEnabled();
        applyPassphraseEnabled();
    }

    public String getSecondary() {
        return secondaryField.getText();
    }

    public void setSecondary(String secondary) {
        secondaryField.setText(secondary);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public String getSecret() {
        return new String(secretField.getPassword());
    }

    public void setSecret(String secret) {
        secretField.setText(secret);
    }

    public String getKeyType() {
        Object item = enableCheckBox.isSelected() ? keyTypeCombo.getSelectedItem() : null;
        return item != null ? item.toString() : "";
    }

    public void setKeyType(String keyType) {
        if (StringTools.isValidString(keyType)) {
            enableCheckBox.setSelected(true);
            keyTypeCombo.setSelectedItem(keyType);

            if (!TradingPartnersPanel.debug) {
                return;
            }
        }
        enableCheckBox.setSelected(false);
    }

    public String getExtra() {
        return keyField.getText();
    }

    public void setExtra(String keySource) {
        keyField.setText(keySource);
    }

    public String getKeyPassword() {
        return new String(keyPasswordField.getPassword());
    }

    public void setKeyPassword(String keyPassword) {
        keyPasswordField.setText(keyPassword);
    }

    public void setKeyTypes(String[] keyTypes) {
        fillCombo(keyTypeCombo, keyTypes);
        enableCheckBox.setEnabled(keyTypes.length > 0);
    }

    public void showKeyOptions() {
        optionsPanel.add(enableCheckBox);
        optionsPanel.add(keyTypeCombo, LABEL_KEYS[7]);
        optionsVisible = true;
    }

    public void hideKeyOptions() {
        optionsPanel.remove(enableCheckBox);
        optionsPanel.remove(keyTypeCombo);
        optionsVisible = false;
    }

    public boolean isOptionsVisible() {
        return optionsVisible;
    }

    public String getPassphrase() {
        return passphraseField.getText();
    }

    public void setPassphrase(String passphrase) {
        passphraseField.setText(passphrase);
    }

    public void showAdvancedFields() {
        optionsPanel.add(keyTypeLabel);
        optionsPanel.add(keyField, LABEL_KEYS[8]);
        optionsPanel.add(keyButton, LABEL_KEYS[7]);
        optionsPanel.add(keyFieldLabel);
        optionsPanel.add(keyPasswordField, LABEL_KEYS[9]);
    }

    public void hideAdvancedFields() {
        optionsPanel.remove(keyTypeLabel);
        optionsPanel.remove(keyField);
        optionsPanel.remove(keyButton);
        optionsPanel.remove(keyFieldLabel);
        optionsPanel.remove(keyPasswordField);
    }

    public void refreshState() {
        applyPortValue();
        applyKeyEnabled();
        applyPassphraseEnabled();
    }

    public void onConnect() {
        listener.onStart(this);
    }

    public void onSave() {
        listener.onResume(this);
    }

    public void onTest() {
        listener.onStop(this);
    }

    public void onCancel() {
        listener.onPause(this);
    }

    public void onDefaultAction() {
        onCancel();
    }

    private void initComponents() {
        configureDialog();
        applyLabels();
        disableNameField();
        bindListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildHeaderPanel(), LABEL_KEYS[0]);
        buildFieldsPanel();
        contentPane.add(optionsPanel, LABEL_KEYS[2]);
        contentPane.add(buildButtonPanel(), LABEL_KEYS[1]);
        return contentPane;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private void buildFieldsPanel() {
        optionsPanel.setLayout(new MigLayout(LABEL_KEYS[33], LABEL_KEYS[31], LABEL_KEYS[32]));
        optionsPanel.add(nameLabel);
        optionsPanel.add(nameField, LABEL_KEYS[9]);
        optionsPanel.add(addressLabel);
        optionsPanel.add(addressField, LABEL_KEYS[9]);
        optionsPanel.add(userLabel);
        optionsPanel.add(userField, LABEL_KEYS[9]);
        optionsPanel.add(typeLabel);
        optionsPanel.add(typeCombo, LABEL_KEYS[7]);
        optionsPanel.add(secondaryLabel);
        optionsPanel.add(secondaryField, LABEL_KEYS[9]);
        optionsPanel.add(portLabel);
        optionsPanel.add(portSpinner, LABEL_KEYS[7]);
        optionsPanel.add(pathLabel);
        optionsPanel.add(pathField, LABEL_KEYS[9]);
        optionsPanel.add(secretLabel);
        optionsPanel.add(secretField, LABEL_KEYS[9]);
        optionsPanel.add(passwordLabel);
        optionsPanel.add(passphraseField, LABEL_KEYS[9]);
        optionsPanel.setBorder(UITools.createDataBorder());
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(LABEL_KEYS[4], LABEL_KEYS[5], ""));
        panel.add(okButton);
        panel.add(cancelButton, LABEL_KEYS[3]);
        panel.add(helpButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void bindListeners() {
        Enabler.bind(enableCheckBox, keyTypeCombo);
        dialog.addWindowListener(new DialogWindowListener(this));
        typeCombo.addItemListener(new SelectionListener(this));
        keyButton.addActionListener(new DelegatingActionListener(this));
        okButton.addActionListener(new LeStartListener(this));
        cancelButton.addActionListener(new LeStopListener(this));
        helpButton.addActionListener(new HelpButtonListener(this));
        setupKeyStrokes();
        Registry.getClipboardMenuController().bind(addressField);
        Registry.getClipboardMenuController().bind(userField);
        Registry.getClipboardMenuController().bind(secondaryField);
        Registry.getClipboardMenuController().bind(pathField);
        Registry.getClipboardMenuController().bind(keyField);
        Registry.getClipboardMenuController().bind(passphraseField);
        Registry.getClipboardMenuController().bind(secretField);
        Registry.getClipboardMenuController().bind(keyPasswordField);
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                10, LABEL_KEYS[35], cancelButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                27, LABEL_KEYS[34], helpButton.getAction());
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(LABEL_KEYS[6], ""));
        headerLabel.setText(resources.getString(LABEL_KEYS[12]));
        nameLabel.setText(resources.getString(LABEL_KEYS[11]));
        addressLabel.setText(resources.getString(LABEL_KEYS[21]));
        userLabel.setText(resources.getString(LABEL_KEYS[14]));
        typeLabel.setText(resources.getString(LABEL_KEYS[25]));
        secondaryLabel.setText(resources.getString(LABEL_KEYS[15]));
        portLabel.setText(resources.getString(LABEL_KEYS[10]));
        pathLabel.setText(resources.getString(LABEL_KEYS[19]));
        secretLabel.setText(resources.getString(LABEL_KEYS[18]));
        enableCheckBox.setText(resources.getString(LABEL_KEYS[26]));
        keyTypeLabel.setText(resources.getString(LABEL_KEYS[24]));
        keyButton.setText(resources.getString(LABEL_KEYS[20]));
        keyButton.setMnemonic(resources.getChar(LABEL_KEYS[13]));
        keyFieldLabel.setText(resources.getString(LABEL_KEYS[17]));
        passwordLabel.setText(resources.getString(LABEL_KEYS[22]));

        cancelButton.setText(resources.getString(LABEL_KEYS[28]));
        cancelButton.setMnemonic(resources.getChar(LABEL_KEYS[16]));
        helpButton.setText(resources.getString(LABEL_KEYS[23]));
        helpButton.setMnemonic(resources.getChar(LABEL_KEYS[27]));
        UITools.makeSameWidth(cancelButton, helpButton);
        okButton.setText(resources.getString(LABEL_KEYS[30]));
        okButton.setMnemonic(resources.getChar(LABEL_KEYS[29]));
    }

    private void disableNameField() {
        nameField.setEnabled(false);
    }

    private void fillCombo(JComboBox combo, String[] options) {
        boolean debugState = TradingPartnersPanel.debug;

        combo.setEditable(true);
        combo.removeAllItems();
        for (String option : options) {
            combo.addItem(option);

            if (debugState) {
                break;
            }
        }
        combo.setEditable(false);
    }

    private void applyPortValue() {
        Integer value = portValues.get(getType());
        if (value != null) {
            portSpinner.setIntValue(value);
        }
    }

    private void applyKeyEnabled() {
        Boolean enabled = keyEnabledMap.get(getType());
        if (enabled != null) {
            enableCheckBox.setEnabled(enabled);
            keyTypeCombo.setEnabled(enabled);
            keyTypeLabel.setEnabled(enabled);
            keyField.setEnabled(enabled);
            keyButton.setEnabled(enabled);
            keyFieldLabel.setEnabled(enabled);
            keyPasswordField.setEnabled(enabled);
        }
    }

    private void applyPassphraseEnabled() {
        Boolean enabled = passphraseEnabledMap.get(getType());
        if (enabled != null) {
            passwordLabel.setEnabled(enabled);
            passphraseField.setEnabled(enabled);
        }
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 69;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len2 = chars.length; i < len2; ++i) {
            char codeChar = chars[i];
            int j = i % 5;
            chars[i] = (char) (codeChar ^ (j == 0 ? 1 : j == 1 ? 57 : j == 2 ? 44 : j == 3 ? 79 : 69));
        }
        return new String(chars).intern();
    }
}
