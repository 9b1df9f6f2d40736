package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.RuntimeRegistry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class SelfSignedCertificateDialog {

    private static final String[] TEXTS = new String[] {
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
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static final Dimension DIALOG_SIZE;

    private static final long MILLIS_PER_DAY = 1000L * 3600 * 24;

    static {
        DIALOG_SIZE = new Dimension(400, 500);
    }

    private final Resources resources;
    private final JDialog dialog;

    // top level panels
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField commonNameField;
    private final JLabel organizationLabel;
    private final JComboBox algorithmBox;
    private final JLabel keySizeLabel;
    private final JComboBox keySizeBox;
    private final JLabel validityLabel;
    private final IntegerSpinner validitySpinner;

    // certificate information panel
    private final JLabel commonNameLabel;
    private final JLabel organizationFieldLabel;
    private final JTextField commonNameInput;
    private final JLabel organizationUnitLabel;
    private final JTextField organizationInput;
    private final JLabel localityLabel;
    private final JTextField organizationUnitInput;
    private final JLabel stateLabel;
    private final JTextField localityInput;
    private final JLabel countryLabel;
    private final JTextField stateInput;
    private final JLabel countryLabelField;
    private final JTextField countryInput;

    // single button panel
    private final JButton okButton;
    private final JButton cancelButton;

    private SelectionListener3 listener;

    public SelfSignedCertificateDialog(Component parent) {
        boolean skipFlag = AdministratorPanel.skipFlag;
        this.resources = new Resources(TEXTS[27]);

        this.dialog = UITools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.commonNameField = new JTextField();
        this.keySizeLabel = new JLabel();
        this.keySizeBox = new JComboBox();
        this.organizationLabel = new JLabel();
        this.algorithmBox = new JComboBox();
        this.validityLabel = new JLabel();
        this.validitySpinner = new IntegerSpinner(1L, 10000L, 10L);
        this.commonNameLabel = new JLabel();
        this.organizationFieldLabel = new JLabel();
        this.commonNameInput = new JTextField();
        this.organizationUnitLabel = new JLabel();
        this.organizationInput = new JTextField();
        this.localityLabel = new JLabel();
        this.organizationUnitInput = new JTextField();
        this.stateLabel = new JLabel();
        this.localityInput = new JTextField();
        this.countryLabel = new JLabel();
        this.stateInput = new JTextField();
        this.countryLabelField = new JLabel();
        this.countryInput = new JTextField();
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        initialize();
        if (skipFlag) {
            Message.flag = !Message.flag;
        }
    }

/*
    -------------
    Presentation
    -------------
*/

    public void show(SelectionListener3 listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

/*
    --------
    Settings
    --------
*/

    public String getCommonName() {
        return commonNameField.getText();
    }

    public void setCommonName(String commonName) {
        this.commonNameField.setText(commonName);
    }

    public void setAlgorithmNames(String[] names) {
        boolean skipFlag = AdministratorPanel.skipFlag;
        this.algorithmBox.removeAllItems();
        for (String name : names) {
            algorithmBox.addItem(name);
            if (skipFlag) break;
        }
    }

    public String getSelectedAlgorithm() {
        return algorithmBox.getSelectedItem().toString();
    }

    public void setSelectedAlgorithm(String algorithm) {
        this.algorithmBox.setSelectedItem(algorithm);
    }

    public void setKeySizes(Integer[] sizes) {
        boolean skipFlag = AdministratorPanel.skipFlag;
        this.keySizeBox.removeAllItems();
        for (Integer size : sizes) {
            keySizeBox.addItem(size);
            if (skipFlag) break;
        }
    }

    public int getSelectedKeySize() {
        return (Integer) keySizeBox.getSelectedItem();
    }

    public void setSelectedKeySize(int keySize) {
        this.keySizeBox.setSelectedItem(keySize);
    }

    public long getValidityMillis() {
        return validitySpinner.getLongValue() * MILLIS_PER_DAY;
    }

    public void setValidityMillis(long value) {
        this.validitySpinner.setLongValue(value / MILLIS_PER_DAY);
    }

    public String getOrganization() {
        return commonNameInput.getText();
    }

    public void setOrganization(String value) {
        this.commonNameInput.setText(value);
    }

    public String getOrganizationUnit() {
        return organizationInput.getText();
    }

    public void setOrganizationUnit(String value) {
        this.organizationInput.setText(value);
    }

    public String getLocality() {
        return organizationUnitInput.getText();
    }

    public void setLocality(String value) {
        this.organizationUnitInput.setText(value);
    }

    public String getState() {
        return localityInput.getText();
    }

    public void setState(String value) {
        this.localityInput.setText(value);
    }

    public String getCountry() {
        return stateInput.getText();
    }

    public void setCountry(String value) {
        this.stateInput.setText(value);
    }

    public String getEmail() {
        return countryInput.getText();
    }

    public void setEmail(String email) {
        this.countryInput.setText(email);
    }

    public void reset() {
        commonNameField.setText("");
        validitySpinner.setIntValue(365);
        commonNameInput.setText("");
        organizationInput.setText("");
        organizationUnitInput.setText("");
        localityInput.setText("");
        stateInput.setText("");
        countryInput.setText("");
    }

/*
    --------------
    Event Handling
    --------------
*/

    protected void onOk() {
        listener.onAccept(this);
    }

    protected void onCancel() {
        listener.onReject(this);
    }

/*
    ----------------
    Initialize Panel
    ----------------
*/

    private void initialize() {
        configureDialog();
        applyLabels();
        addListeners();
    }

    private void configureDialog() {
        this.dialog.setContentPane(createContentPane());
        this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.dialog.setModal(true);
        this.dialog.setSize(DIALOG_SIZE);
        this.dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(TEXTS[6]));
        headerLabel.setText(resources.getString(TEXTS[8]));
        nameLabel.setText(resources.getString(TEXTS[7]));
        organizationLabel.setText(resources.getString(TEXTS[5]));
        keySizeLabel.setText(resources.getString(TEXTS[15]));
        validityLabel.setText(resources.getString(TEXTS[10]));
        commonNameLabel.setText(resources.getString(TEXTS[1]));
        organizationFieldLabel.setText(resources.getString(TEXTS[16]));
        organizationUnitLabel.setText(resources.getString(TEXTS[4]));
        localityLabel.setText(resources.getString(TEXTS[3]));
        stateLabel.setText(resources.getString(TEXTS[12]));
        countryLabel.setText(resources.getString(TEXTS[11]));
        countryLabelField.setText(resources.getString(TEXTS[13]));
        okButton.setText(resources.getString(TEXTS[9]));
        okButton.setMnemonic(resources.getChar(TEXTS[14]));
        cancelButton.setText(resources.getString(TEXTS[2]));
        cancelButton.setMnemonic(resources.getChar(TEXTS[0]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners() {
        dialog.addWindowListener(new MainWindowCloseListener(this));
        okButton.addActionListener(new DialogOkListener(this));  // OK button
        cancelButton.addActionListener(new RefreshActionListener2(this));   // Cancel button
        setupKeyStrokes();
        RuntimeRegistry.getClipboardMenuController().bind(commonNameField);
        RuntimeRegistry.getClipboardMenuController().bind(commonNameInput);
        RuntimeRegistry.getClipboardMenuController().bind(organizationInput);
        RuntimeRegistry.getClipboardMenuController().bind(organizationUnitInput);
        RuntimeRegistry.getClipboardMenuController().bind(localityInput);
        RuntimeRegistry.getClipboardMenuController().bind(stateInput);
        RuntimeRegistry.getClipboardMenuController().bind(countryInput);
    }

    private Container createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), TEXTS[30]);
        panel.add(createFieldsPanel(), TEXTS[28]);
        panel.add(createButtonPanel(), TEXTS[29]);
        return panel;
    }

    private JComponent createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);

        Border border = new ButtomEtchedBorder();
        panel.setBorder(border);
        return panel;
    }

    private Component createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(TEXTS[18], TEXTS[25], TEXTS[26]));
        panel.add(nameLabel);
        panel.add(commonNameField, TEXTS[22]);
        panel.add(organizationLabel);
        panel.add(algorithmBox, TEXTS[23]);
        panel.add(keySizeLabel);
        panel.add(keySizeBox, TEXTS[23]);
        panel.add(validityLabel);
        panel.add(validitySpinner, TEXTS[24]);
        panel.add(commonNameLabel, TEXTS[22]);
        panel.add(organizationFieldLabel);
        panel.add(commonNameInput, TEXTS[22]);
        panel.add(organizationUnitLabel);
        panel.add(organizationInput, TEXTS[22]);
        panel.add(localityLabel);
        panel.add(organizationUnitInput, TEXTS[22]);
        panel.add(stateLabel);
        panel.add(localityInput, TEXTS[22]);
        panel.add(countryLabel);
        panel.add(stateInput, TEXTS[22]);
        panel.add(countryLabelField);
        panel.add(countryInput, TEXTS[22]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(TEXTS[18], TEXTS[19], ""));
        panel.add(okButton, TEXTS[17]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, TEXTS[21], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, TEXTS[20], cancelButton.getAction());
    }

    @SuppressWarnings("NullableProblems")
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        // strings shorter than two characters get an extra mask on the first character
        if (chars.length < 2) {
            chars[0] ^= 122;
        }
        return chars;
    }

    @SuppressWarnings("NullableProblems")
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? (char)6 : i % 5 == 1 ? (char)12 : i % 5 == 2 ? (char)53 : i % 5 == 3 ? (char)76 : (char)122;
        }
        return new String(chars).intern();
    }
}
