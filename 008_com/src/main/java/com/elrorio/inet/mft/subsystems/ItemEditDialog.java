package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ItemEditDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(400, 350);

    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel typeLabel;
    private final JComboBox typeComboBox;
    private final JLabel valueLabel;
    private final JTextField valueField;
    private final JLabel iconCaptionLabel;
    private final JLabel previewLabel;
    private final JButton browseButton;
    private final JButton okButton;
    private final JButton cancelButton;
    private PartnerEventListener listener;
    private byte[] imageData;

    public ItemEditDialog(Component parent) {
        resources = new Resources(strings[5]);

        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        typeLabel = new JLabel();
        typeComboBox = new JComboBox();
        valueLabel = new JLabel();
        valueField = new JTextField();
        iconCaptionLabel = new JLabel();
        previewLabel = new JLabel();
        browseButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    private void initialize() {
        configureDialog();
        applyLocalizedText();
        disableEditing();
        bindListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[2]);
        panel.add(createFormPanel(), strings[4]);
        panel.add(createButtonPanel(), strings[3]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[8], strings[6], strings[12]));
        panel.add(nameLabel);
        panel.add(nameField, strings[11]);
        panel.add(valueLabel);
        panel.add(valueField, strings[11]);
        panel.add(typeLabel);
        typeComboBox.setEditable(false);
        panel.add(typeComboBox, strings[10]);
        panel.add(iconCaptionLabel, strings[9]);
        panel.add(new JScrollPane(previewLabel), strings[7]);
        panel.add(browseButton, strings[11]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[14], strings[13], ""));
        panel.add(okButton, strings[15]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void disableEditing() {
        valueField.setEditable(false);
        nameField.setEditable(false);
    }

    private void bindListeners() {
        dialog.addWindowListener(new WindowCloseAdapter2(this));
        browseButton.addActionListener(new OkListener(this));
        okButton.addActionListener(new MonitorActionListener(this));
        cancelButton.addActionListener(new BrowseListener(this));
        setupShortcuts();
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(valueField);
    }

    protected void notifyConfirm() {
        listener.onPartnerCreated(this);
    }

    protected void notifyCancel() {
        listener.onPartnerUpdated(this);
    }

    protected void notifyBrowse() {
        listener.onPartnerDeleted(this);
    }

    protected void onBrowse() {
        notifyBrowse();
    }

    private void setupShortcuts() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[0], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[1], cancelButton.getAction());
    }

    private void applyLocalizedText() {
        dialog.setTitle(resources.getString(strings[20], ""));
        headerLabel.setText(resources.getString(strings[27]));
        nameLabel.setText(resources.getString(strings[24]));
        typeLabel.setText(resources.getString(strings[26]));
        valueLabel.setText(resources.getString(strings[21]));
        iconCaptionLabel.setText(resources.getString(strings[17]));
        browseButton.setText(resources.getString(strings[18]));
        browseButton.setMnemonic(resources.getChar(strings[25]));
        okButton.setText(resources.getString(strings[23]));
        okButton.setMnemonic(resources.getChar(strings[16]));
        cancelButton.setText(resources.getString(strings[19]));
        cancelButton.setMnemonic(resources.getChar(strings[22]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    public void show(PartnerEventListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String value) {
        nameField.setText(value);
        dialog.setTitle(resources.getString(strings[20], value));
    }

    public void setTypeOptions(List<String> list) {
        typeComboBox.setEditable(true);
        typeComboBox.removeAllItems();
        Collections.sort(list);
        for (String option : list) {
            typeComboBox.addItem(option);
        }
        typeComboBox.setEditable(false);
    }

    public String getSelectedType() {
        return typeComboBox.getSelectedItem().toString();
    }

    public void setSelectedType(String value) {
        typeComboBox.setSelectedItem(value);
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] icon) {
        this.imageData = icon;
        previewLabel.setIcon(new ImageIcon(icon));
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    // Decodes an entry of the XOR-encoded string table with a 5-byte rolling key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
