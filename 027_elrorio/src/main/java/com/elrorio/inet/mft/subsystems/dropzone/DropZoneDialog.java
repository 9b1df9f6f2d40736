package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class DropZoneDialog {
    private final static Dimension DIALOG_SIZE = new Dimension(400, 370);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel directoryLabel;
    private final JTextField directoryField;
    private final JLabel accountLabel;
    private final JComboBox accountComboBox;
    private final JLabel virtualDirectoryLabel;
    private final JTextField virtualDirectoryField;
    private final JCheckBox createDirectoryCheckBox;
    private final JCheckBox brandingCheckBox;
    private final JComboBox brandingComboBox;
    private final JCheckBox secondaryCheckBox;
    private final JComboBox secondaryComboBox;
    private final JButton okButton;
    private final JButton cancelButton;

    private DropZonePresenter presenter;

    public DropZoneDialog(Component parent) {
        boolean shortCircuit = DropZoneFlags.shortCircuit;
        resources = new Resources(MESSAGES[0]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        directoryLabel = new JLabel();
        directoryField = new JTextField();
        accountLabel = new JLabel();
        accountComboBox = new JComboBox();
        virtualDirectoryLabel = new JLabel();
        virtualDirectoryField = new JTextField();
        createDirectoryCheckBox = new JCheckBox();
        brandingCheckBox = new JCheckBox();
        brandingComboBox = new JComboBox();
        secondaryCheckBox = new JCheckBox();
        secondaryComboBox = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initComponents();
        if (AbstractEvent.flipFlags) {
            DropZoneFlags.shortCircuit = !shortCircuit;
        }
    }

    private void initComponents() {
        configureDialog();
        addListeners();
        setLabels();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(null);
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), MESSAGES[20]);
        contentPane.add(createDataPanel(), MESSAGES[19]);
        contentPane.add(createButtonPanel(), MESSAGES[21]);
        return contentPane;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createDataPanel() {
        directoryField.setEditable(false);

        accountComboBox.setEditable(false);

        brandingComboBox.setEditable(false);
        new EnablingController(brandingCheckBox, new JComponent[]{brandingComboBox});

        secondaryComboBox.setEditable(false);
        new EnablingController(secondaryCheckBox, new JComponent[]{secondaryComboBox});

        JPanel dataPanel = new JPanel(new MigLayout(MESSAGES[23], MESSAGES[26], MESSAGES[24]));
        dataPanel.add(nameLabel);
        dataPanel.add(nameField);
        dataPanel.add(directoryLabel);
        dataPanel.add(directoryField);
        dataPanel.add(accountLabel);
        dataPanel.add(accountComboBox, MESSAGES[25]);
        dataPanel.add(virtualDirectoryLabel);
        dataPanel.add(virtualDirectoryField);
        dataPanel.add(createDirectoryCheckBox, MESSAGES[22]);
        dataPanel.add(brandingCheckBox);
        dataPanel.add(brandingComboBox, MESSAGES[25]);
        dataPanel.add(secondaryCheckBox);
        dataPanel.add(secondaryComboBox, MESSAGES[25]);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(MESSAGES[18], MESSAGES[17], ""));
        buttonPanel.add(okButton, MESSAGES[16]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void addListeners() {
        dialog.addWindowListener(new DropZoneFrameCloser(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        nameField.getDocument().addDocumentListener(new NameFieldListener(this));
        setupKeyStrokes();
    }

    protected void onOk() {
        presenter.okPressed(this);
    }

    protected void onCancel() {
        presenter.cancelPressed(this);
    }

    protected void onWindowClosing() {
        onCancel();
    }

    protected void onNameChanged() {
        presenter.nameChanged(this, nameField.getText());
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, MESSAGES[14], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, MESSAGES[15], cancelButton.getAction());
    }

    private void setLabels() {
        dialog.setTitle(resources.getString(MESSAGES[13]));
        headerLabel.setText(resources.getString(MESSAGES[7]));
        nameLabel.setText(resources.getString(MESSAGES[1]));
        directoryLabel.setText(resources.getString(MESSAGES[10]));
        accountLabel.setText(resources.getString(MESSAGES[11]));
        virtualDirectoryLabel.setText(resources.getString(MESSAGES[9]));
        createDirectoryCheckBox.setText(resources.getString(MESSAGES[8]));
        brandingCheckBox.setText(resources.getString(MESSAGES[4]));
        secondaryCheckBox.setText(resources.getString(MESSAGES[3]));
        okButton.setText(resources.getString(MESSAGES[5]));
        okButton.setMnemonic(resources.getChar(MESSAGES[2]));
        cancelButton.setText(resources.getString(MESSAGES[6]));
        cancelButton.setMnemonic(resources.getChar(MESSAGES[12]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    public void open(DropZonePresenter presenter) {
        Assert.notNull(presenter);
        this.presenter = presenter;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setAccountNames(Iterable<String> names) {
        fillComboBox(accountComboBox, names);
    }

    public void setBrandingNames(Iterable<String> names) {
        fillComboBox(brandingComboBox, names);
        if (brandingComboBox.getItemCount() == 0) {
            brandingCheckBox.setSelected(false);
            brandingCheckBox.setEnabled(false);
            if (!DropZoneFlags.shortCircuit) {
                return;
            }
        }
        brandingCheckBox.setEnabled(true);
    }

    public void setSecondaryNames(Iterable<String> names) {
        fillComboBox(secondaryComboBox, names);
        if (secondaryComboBox.getItemCount() == 0) {
            secondaryCheckBox.setSelected(false);
            secondaryCheckBox.setEnabled(false);
            if (!DropZoneFlags.shortCircuit) {
                return;
            }
        }
        secondaryCheckBox.setEnabled(true);
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public void setDirectory(String directory) {
        this.directoryField.setText(directory);
    }

    public String getAccountName() {
        return accountComboBox.getSelectedItem().toString();
    }

    public void setAccountName(String name) {
        accountComboBox.setSelectedItem(name);
    }

    public String getVirtualDirectory() {
        return virtualDirectoryField.getText();
    }

    public void setVirtualDirectory(String virtualDirectory) {
        virtualDirectoryField.setText(virtualDirectory);
    }

    public boolean isCreateDirectory() {
        return createDirectoryCheckBox.isSelected();
    }

    public void setCreateDirectory(boolean createDirectory) {
        createDirectoryCheckBox.setSelected(createDirectory);
    }

    public String getBranding() {
        return brandingCheckBox.isSelected() ? brandingComboBox.getSelectedItem().toString() : null;
    }

    public void setBranding(String branding) {
        if (StringTools.isValidString(branding)) {
            brandingComboBox.setSelectedItem(branding);
            brandingCheckBox.setSelected(true);
            if (!DropZoneFlags.shortCircuit) {
                return;
            }
        }
        brandingCheckBox.setSelected(false);
    }

    public String getSecondary() {
        return secondaryCheckBox.isSelected() ? secondaryComboBox.getSelectedItem().toString() : null;
    }

    public void setSecondary(String secondary) {
        if (StringTools.isValidString(secondary)) {
            secondaryComboBox.setSelectedItem(secondary);
            secondaryCheckBox.setSelected(true);
            if (!DropZoneFlags.shortCircuit) {
                return;
            }
        }
        secondaryCheckBox.setSelected(false);
    }

    private void fillComboBox(JComboBox comboBox, Iterable<String> values) {
        boolean shortCircuit = DropZoneFlags.shortCircuit;
        comboBox.setEditable(true);
        comboBox.removeAllItems();
        for (String value : values) {
            comboBox.addItem(value);
            if (shortCircuit) {
                break;
            }
        }
        comboBox.setEditable(false);
    }

    private static final String[] MESSAGES;


    static {
        MESSAGES = new String[]{decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars(""))};
    }

    private static char[] toXorChars(String src) {
        char[] toReturn = src.toCharArray();
        if (toReturn.length < 2) {
            int key = 127;
            toReturn[0] ^= key;
        }
        return toReturn;
    }

    // XORs each character with a key chosen by its position modulo 5
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
