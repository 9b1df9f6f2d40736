package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TriggerDialog {

    private static final Dimension DIALOG_SIZE;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel valueLabel;
    private final JTextField valueField;
    private final JButton okButton;
    private final JButton cancelButton;
    private TriggerDialogListener listener;

    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    static {
        DIALOG_SIZE = new Dimension(400, 250);
    }

    public TriggerDialog(Component component) {
        this.resources = new Resources(strings[3]);
        this.dialog = UITools.createDialog(component);
        this.messageLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.valueLabel = new JLabel();
        this.valueField = new JTextField();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.init();
    }

    private void init() {
        this.configureDialog();
        this.bindListeners();
        this.applyTexts();
    }

    private void configureDialog() {
        this.dialog.setContentPane(this.buildContentPane());
        this.dialog.setDefaultCloseOperation(0);
        this.dialog.setModal(true);
        this.dialog.setSize(DIALOG_SIZE);
        this.dialog.setLocationRelativeTo(this.dialog.getParent());
    }

    private JComponent buildContentPane() {
        JPanel jPanel = new JPanel(new BorderLayout(0, 0));
        jPanel.add(this.buildMessagePanel(), strings[1]);
        jPanel.add(this.buildFieldsPanel(), strings[2]);
        jPanel.add(this.buildButtonPanel(), strings[0]);
        return jPanel;
    }

    private JPanel buildMessagePanel() {
        JPanel jPanel = new JPanel(new FlowLayout(0, 12, 12));
        jPanel.setBackground(Color.WHITE);
        jPanel.add(this.messageLabel);
        jPanel.setBorder(new ButtomEtchedBorder());
        return jPanel;
    }

    private JPanel buildFieldsPanel() {
        JPanel jPanel = new JPanel(new MigLayout(strings[9], strings[8], strings[10]));
        jPanel.add(this.nameLabel);
        this.nameField.setEditable(false);
        jPanel.add(this.nameField, strings[7]);
        jPanel.add(this.valueLabel);
        jPanel.add(this.valueField);
        jPanel.setBorder(UITools.createDataBorder());
        return jPanel;
    }

    private JPanel buildButtonPanel() {
        JPanel jPanel = new JPanel(new MigLayout(strings[6], strings[4], ""));
        jPanel.add(this.okButton, strings[5]);
        jPanel.add(this.cancelButton);
        jPanel.setBorder(UITools.createRecommendedBorder());
        return jPanel;
    }

    private void bindListeners() {
        this.dialog.addWindowListener(new TriggerDialogWindowHandler(this));
        this.okButton.addActionListener(new TriggerDialogOkHandler(this));
        this.cancelButton.addActionListener(new TriggerDialogCancelHandler(this));
        Registry.getClipboardMenuController().bind(this.nameField);
        Registry.getClipboardMenuController().bind(this.valueField);
        this.setupShortcuts();
    }

    protected void onOk() {
        this.listener.okPressed(this);
    }

    protected void onCancel() {
        this.listener.cancelPressed(this);
    }

    protected void onClose() {
        this.onCancel();
    }

    private void setupShortcuts() {
        UITools.setupStroke((JComponent) this.dialog.getContentPane(), 10, strings[11], this.okButton.getAction());
        UITools.setupStroke((JComponent) this.dialog.getContentPane(), 27, strings[12], this.cancelButton.getAction());
    }

    private void applyTexts() {
        this.dialog.setTitle(this.resources.getString(strings[20]));
        this.messageLabel.setText(this.resources.getString(strings[13]));
        this.nameLabel.setText(this.resources.getString(strings[18]));
        this.valueLabel.setText(this.resources.getString(strings[17]));
        this.okButton.setText(this.resources.getString(strings[16]));
        this.okButton.setMnemonic(this.resources.getChar(strings[15]));
        this.cancelButton.setText(this.resources.getString(strings[19]));
        this.cancelButton.setMnemonic(this.resources.getChar(strings[14]));
        UITools.makeSameWidth(this.okButton, this.cancelButton);
    }

    public void show(TriggerDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        this.dialog.setVisible(true);
    }

    public void close() {
        this.dialog.dispose();
    }

    public String getNameText() {
        return this.nameField.getText();
    }

    public void setNameText(String string) {
        this.nameField.setText(string);
    }

    public String getValueText() {
        return this.valueField.getText();
    }

    public void setValueText(String string) {
        this.valueField.setText(string);
    }

    // Flips the first character of a one-character constant before decoding
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value key cycle
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
