package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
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

public class DropZoneDialog2 {

    private static final Dimension DIALOG_SIZE = new Dimension(400, 370);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel pathLabel;
    private final JTextField pathField;
    private final JLabel accountLabel;
    private final JComboBox accountBox;
    private final JLabel folderLabel;
    private final JTextField folderField;
    private final JCheckBox createFolderBox;
    private final JCheckBox ownerCheck;
    private final JComboBox ownerBox;
    private final JCheckBox themeCheck;
    private final JComboBox themeBox;
    private final JButton okButton;
    private final JButton cancelButton;

    private ZoneEditListener controller;
    private static final String[] labelKeys = new String[]{
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")) };

    public DropZoneDialog2(Component parent) {
        resources = new com.elrorio.util.Resources(labelKeys[20]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        pathLabel = new JLabel();
        pathField = new JTextField();
        accountLabel = new JLabel();
        accountBox = new JComboBox();
        folderLabel = new JLabel();
        folderField = new JTextField();
        createFolderBox = new JCheckBox();
        ownerCheck = new JCheckBox();
        ownerBox = new JComboBox<String>();
        themeCheck = new JCheckBox();
        themeBox = new JComboBox<String>();
        okButton = new JButton();
        cancelButton = new JButton();

        buildDialog();
    }

    private void buildDialog() {
        configureDialog();
        registerListeners();
        applyLabels();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(null);
    }

    private JComponent createContentPane() {
        JPanel pane = new JPanel(new BorderLayout(0, 0));
        pane.add(createHeaderPanel(), labelKeys[23]);
        pane.add(createFormPanel(), labelKeys[21]);
        pane.add(createButtonPanel(), labelKeys[22]);
        return pane;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createFormPanel() {
        nameField.setEditable(false);
        pathField.setEditable(false);
        accountBox.setEditable(false);
        ownerBox.setEditable(false);
        new EnablingController(ownerCheck, new JComponent[]{ownerBox});
        themeBox.setEditable(false);
        new EnablingController(themeCheck, new JComponent[]{themeBox});
        JPanel formPanel = new JPanel(new MigLayout(labelKeys[15], labelKeys[17], labelKeys[16]));
        formPanel.add(nameLabel);
        formPanel.add(nameField);
        formPanel.add(pathLabel);
        formPanel.add(pathField);
        formPanel.add(accountLabel);
        formPanel.add(accountBox, labelKeys[19]);
        formPanel.add(folderLabel);
        formPanel.add(folderField);
        formPanel.add(createFolderBox, labelKeys[18]);
        formPanel.add(ownerCheck);
        formPanel.add(ownerBox, labelKeys[19]);
        formPanel.add(themeCheck);
        formPanel.add(themeBox, labelKeys[19]);
        formPanel.setBorder(UITools.createDataBorder());
        return formPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(labelKeys[26], labelKeys[24], ""));
        buttonPanel.add(okButton, labelKeys[25]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void registerListeners() {
        dialog.addWindowListener(new DropZoneDialogCloser(this));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        setupKeyStrokes();
    }

    protected void confirm() {
        controller.saveZone(this);
    }

    protected void cancel() {
        controller.cancelZone(this);
    }
    
    protected void onClose() {
        cancel();
    }
    
    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, labelKeys[1], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, labelKeys[0], cancelButton.getAction());
    }
    
    private void applyLabels() {
        dialog.setTitle(resources.getString(labelKeys[9]));
        headerLabel.setText(resources.getString(labelKeys[12]));
        nameLabel.setText(resources.getString(labelKeys[4]));
        pathLabel.setText(resources.getString(labelKeys[7]));
        accountLabel.setText(resources.getString(labelKeys[11]));
        folderLabel.setText(resources.getString(labelKeys[3]));
        createFolderBox.setText(resources.getString(labelKeys[13]));
        ownerCheck.setText(resources.getString(labelKeys[8]));
        themeCheck.setText(resources.getString(labelKeys[14]));
        okButton.setText(resources.getString(labelKeys[6]));
        okButton.setMnemonic(resources.getChar(labelKeys[10]));
        cancelButton.setText(resources.getString(labelKeys[5]));
        cancelButton.setMnemonic(resources.getChar(labelKeys[2]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    public void show(ZoneEditListener controller) {
        Assert.notNull(controller);
        this.controller = controller;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setAccounts(Iterable<String> accounts) {
        fillComboBox(accountBox, accounts);
    }

    public void setOwners(Iterable<String> owners) {
        fillComboBox(ownerBox, owners);
        if (ownerBox.getItemCount() == 0) {
            ownerCheck.setSelected(false);
            ownerCheck.setEnabled(false);
        } else {
            ownerCheck.setEnabled(true);
        }
    }

    public void setThemes(Iterable<String> themes) {
        fillComboBox(themeBox, themes);
        if (themeBox.getItemCount() == 0) {
            themeCheck.setSelected(false);
            themeCheck.setEnabled(false);
        } else {
            themeCheck.setEnabled(true);
        }
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public String getAccount() {
        return accountBox.getSelectedItem().toString();
    }

    public void setAccount(String account) {
        accountBox.setSelectedItem(account);
    }

    public String getFolder() {
        return folderField.getText();
    }

    public void setFolder(String folder) {
        folderField.setText(folder);
    }

    public boolean isCreateFolder() {
        return createFolderBox.isSelected();
    }

    public void setCreateFolder(boolean create) {
        createFolderBox.setSelected(create);
    }

    public String getOwner() {
        return ownerCheck.isSelected() ? ownerBox.getSelectedItem().toString() : null;
    }

    public void setOwner(String owner) {
        if (StringTools.isValidString(owner)) {
            ownerBox.setSelectedItem(owner);
            ownerCheck.setSelected(true);
        } else {
            ownerCheck.setSelected(false);
        }
    }

    public String getTheme() {
        return themeCheck.isSelected() ? themeBox.getSelectedItem().toString() : null;
    }

    public void setTheme(String theme) {
        if (StringTools.isValidString(theme)) {
            themeBox.setSelectedItem(theme);
            themeCheck.setSelected(true);
        } else {
            themeCheck.setSelected(false);
        }
    }

    private void fillComboBox(JComboBox box, Iterable<String> anItems) {
        box.setEditable(true);
        box.removeAllItems();
        for (String t : anItems) {
            box.addItem(t);
        }
        box.setEditable(false);
    }



    private static char[] decodeChars(String chars) {
        char[] buffer = chars.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x5E;
        }

        return buffer;
    }

    // Reverses the XOR encoding of a string constant.
    private static String decodeString(char[] chars) {
        for (int x = 0, c = chars.length;
             x < c; x++) {
            switch (x % 5) {
                case 0:
                    chars[x] ^= 120;
                    break;
                case 1:
                    chars[x] ^= 48;
                    break;
                case 2:
                    chars[x] ^= 86;
                    break;
                case 3:
                    chars[x] ^= 98;
                    break;
                default:
                    chars[x] ^= 94;
            }
        }


        return new String(chars).intern();
    }
}
