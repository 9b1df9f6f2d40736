package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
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

public class KeyProviderDialog {

    private static final Dimension dialogSize = new Dimension(450, 530);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel passphraseLabel;
    private final JTextField passphraseField;
    private final JLabel typeLabel;
    private final JComboBox typeCombo;
    private final JLabel pathLabel;
    private final JTextField pathField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel aliasLabel;
    private final JTextField aliasField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JCheckBox enableCheckBox;
    private final JComboBox algorithmCombo;
    private final JLabel keyLabel;
    private final JTextField keyField;
    private final JButton browseButton;
    private final JLabel keyPasswordLabel;
    private final JPasswordField keyPasswordField;
    private final JLabel noteLabel;
    private final JTextField noteField;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton helpButton;
    private final JPanel centerPanel;
    private DomainListener listener;
    private Map<String, Integer> portsByName;
    private Map<String, Boolean> enabledByType;
    private Map<String, Boolean> notesByType;
    private boolean algorithmsVisible;

    public KeyProviderDialog(Component parent) {
        resources = new Resources(texts[34]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        hostLabel = new JLabel();
        hostField = new JTextField();
        passphraseLabel = new JLabel();
        passphraseField = new JTextField();
        typeLabel = new JLabel();
        typeCombo = new JComboBox();
        pathLabel = new JLabel();
        pathField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1, 65535);
        aliasLabel = new JLabel();
        aliasField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        enableCheckBox = new JCheckBox();
        algorithmCombo = new JComboBox();
        keyLabel = new JLabel();
        keyField = new JTextField();
        browseButton = new JButton();
        keyPasswordLabel = new JLabel();
        keyPasswordField = new JPasswordField();
        noteLabel = new JLabel();
        noteField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        centerPanel = new JPanel();
        initComponents();
    }

    public void show(DomainListener domainListener) {
        Assert.notNull(domainListener);
        this.listener = domainListener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public String getNameField() {
        return nameField.getText();
    }

    public void setNameField(String s) {
        nameField.setText(s);
    }

    public String getHostField() {
        return hostField.getText();
    }

    public void setHostField(String s) {
        hostField.setText(s);
    }

    public String getPassphraseField() {
        return passphraseField.getText();
    }

    public void setPassphraseField(String s) {
        passphraseField.setText(s);
    }

    public String getType() {
        Object selectedItem = typeCombo.getSelectedItem();
        return selectedItem != null ? selectedItem.toString() : "";
    }

    public void setType(String s) {
        typeCombo.setSelectedItem(s);
    }

    public void load(String[] types, Map<String, Integer> portsByName, Map<String, Boolean> enabledByType, Map<String, Boolean> notesByType) {
        this.portsByName = portsByName;
        this.enabledByType = enabledByType;
        this.notesByType = notesByType;
        fillCombo(typeCombo, types);
        applyPort();
        applyAlgorithmState();
        applyNoteState();
    }

    public String getPathField() {
        return pathField.getText();
    }

    public void setPathField(String s) {
        pathField.setText(s);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    public String getAliasField() {
        return aliasField.getText();
    }

    public void setAliasField(String s) {
        aliasField.setText(s);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String s) {
        passwordField.setText(s);
    }

    public String getAlgorithm() {
        Object selected = enableCheckBox.isSelected() ? algorithmCombo.getSelectedItem() : null;
        return selected != null ? selected.toString() : "";
    }

    public void setAlgorithm(String s) {
        if (StringTools.isValidString(s)) {
            enableCheckBox.setSelected(true);
            algorithmCombo.setSelectedItem(s);
        } else {
            enableCheckBox.setSelected(false);
        }
    }

    public String getKeyField() {
        return keyField.getText();
    }

    public void setKeyField(String s) {
        keyField.setText(s);
    }

    public String getKeyPassword() {
        return new String(keyPasswordField.getPassword());
    }

    public void setKeyPassword(String s) {
        keyPasswordField.setText(s);
    }

    public void setAlgorithms(String[] algorithms) {
        fillCombo(algorithmCombo, algorithms);
        enableCheckBox.setEnabled(algorithms.length > 0);
    }

    public void showAlgorithms() {
        centerPanel.add(enableCheckBox);
        centerPanel.add(algorithmCombo, texts[3]);
        algorithmsVisible = true;
    }

    public void hideAlgorithms() {
        centerPanel.remove(enableCheckBox);
        centerPanel.remove(algorithmCombo);
        algorithmsVisible = false;
    }

    public boolean isAlgorithmsVisible() {
        return algorithmsVisible;
    }

    public String getNoteField() {
        return noteField.getText();
    }

    public void setNoteField(String s) {
        noteField.setText(s);
    }

    public void showKeyFields() {
        centerPanel.add(keyLabel);
        centerPanel.add(keyField, texts[5]);
        centerPanel.add(browseButton, texts[3]);
        centerPanel.add(keyPasswordLabel);
        centerPanel.add(keyPasswordField, texts[4]);
    }

    public void hideKeyFields() {
        centerPanel.remove(keyLabel);
        centerPanel.remove(keyField);
        centerPanel.remove(browseButton);
        centerPanel.remove(keyPasswordLabel);
        centerPanel.remove(keyPasswordField);
    }

    public void refreshControls() {
        applyPort();
        applyAlgorithmState();
        applyNoteState();
    }

    public void onSave() {
        listener.onAdded(this);
    }

    public void onReset() {
        listener.onStateChanged(this);
    }

    public void onCancel() {
        listener.onRemoved(this);
    }

    public void onTest() {
        listener.onChanged(this);
    }

    public void onBrowse() {
        onTest();
    }

    private void initComponents() {
        configureDialog();
        addListeners();
        applyTexts();
        disableNameField();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), texts[2]);
        layoutFields();
        panel.add(centerPanel, texts[1]);
        panel.add(createButtonPanel(), texts[0]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private void layoutFields() {
        centerPanel.setLayout(new MigLayout(texts[32], texts[31], texts[33]));
        centerPanel.add(nameLabel);
        centerPanel.add(nameField, texts[4]);
        centerPanel.add(hostLabel);
        centerPanel.add(hostField, texts[4]);
        centerPanel.add(passphraseLabel);
        centerPanel.add(passphraseField, texts[4]);
        centerPanel.add(typeLabel);
        centerPanel.add(typeCombo, texts[3]);
        centerPanel.add(pathLabel);
        centerPanel.add(pathField, texts[4]);
        centerPanel.add(portLabel);
        centerPanel.add(portSpinner, texts[3]);
        centerPanel.add(aliasLabel);
        centerPanel.add(aliasField, texts[4]);
        centerPanel.add(passwordLabel);
        centerPanel.add(passwordField, texts[4]);
        centerPanel.add(noteLabel);
        centerPanel.add(noteField, texts[4]);
        centerPanel.setBorder(UITools.createDataBorder());
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(texts[8], texts[6], ""));
        panel.add(okButton);
        panel.add(cancelButton, texts[7]);
        panel.add(helpButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void addListeners() {
        Enabler.bind(enableCheckBox, algorithmCombo);
        dialog.addWindowListener(new PanelCloseAdapter(this));
        typeCombo.addItemListener(new ItemChangeHandler(this));
        browseButton.addActionListener(new BrowseHandler(this));
        okButton.addActionListener(new SaveHandler(this));
        cancelButton.addActionListener(new ResetHandler(this));
        helpButton.addActionListener(new ActionDelegateListener(this));
        setupKeyStrokes();
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, texts[36], cancelButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, texts[35], helpButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(texts[26]));
        headerLabel.setText(resources.getString(texts[23]));
        nameLabel.setText(resources.getString(texts[12]));
        hostLabel.setText(resources.getString(texts[16]));
        passphraseLabel.setText(resources.getString(texts[25]));
        typeLabel.setText(resources.getString(texts[11]));
        pathLabel.setText(resources.getString(texts[17]));
        portLabel.setText(resources.getString(texts[30]));
        aliasLabel.setText(resources.getString(texts[13]));
        passwordLabel.setText(resources.getString(texts[28]));
        enableCheckBox.setText(resources.getString(texts[9]));
        keyLabel.setText(resources.getString(texts[14]));
        browseButton.setText(resources.getString(texts[21]));
        browseButton.setMnemonic(resources.getChar(texts[10]));
        keyPasswordLabel.setText(resources.getString(texts[19]));
        noteLabel.setText(resources.getString(texts[20]));
        cancelButton.setText(resources.getString(texts[15]));
        cancelButton.setMnemonic(resources.getChar(texts[29]));
        helpButton.setText(resources.getString(texts[24]));
        helpButton.setMnemonic(resources.getChar(texts[22]));
        UITools.makeSameWidth(cancelButton, helpButton);
        okButton.setText(resources.getString(texts[18]));
        okButton.setMnemonic(resources.getChar(texts[27]));
    }

    private void disableNameField() {
        nameField.setEnabled(false);
    }

    private void fillCombo(JComboBox combo, String[] items) {
        combo.setEditable(true);
        combo.removeAllItems();
        for (String item : items) {
            combo.addItem(item);
        }
        combo.setEditable(false);
    }

    private void applyPort() {
        Integer port = portsByName.get(getType());
        if (port != null) {
            portSpinner.setIntValue(port);
        }
    }

    private void applyAlgorithmState() {
        Boolean enabled = enabledByType.get(getType());
        if (enabled == null) {
            return;
        }
        enableCheckBox.setEnabled(enabled);
        algorithmCombo.setEnabled(enabled);
        keyLabel.setEnabled(enabled);
        keyField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        keyPasswordLabel.setEnabled(enabled);
        keyPasswordField.setEnabled(enabled);
    }

    private void applyNoteState() {
        Boolean enabled = notesByType.get(getType());
        if (enabled == null) {
            return;
        }
        noteLabel.setEnabled(enabled);
        noteField.setEnabled(enabled);
    }

    private static final String[] texts = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))
    };

    private static char[] prepare(String arg) {
        char[] chars = arg.toCharArray();
        if(chars.length<2) chars[0] ^= 0x55;
        return chars;
    }

    // Reverses the XOR masking applied to the string table.
    private static String decode(char[] chars) {
        for(int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= ((i % 5)==0 ? 0x39 :
                         (i % 5)==1 ? 0x11 :
                         (i % 5)==2 ? 0x66 :
                         (i % 5)==3 ? 0x54 :
                         0x55);
        }
        return new String(chars).intern();
    }
}
