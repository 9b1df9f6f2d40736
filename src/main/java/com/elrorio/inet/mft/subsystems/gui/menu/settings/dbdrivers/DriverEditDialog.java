package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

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
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DriverEditDialog {

    private static final Dimension defaultSize = new Dimension(400, 200);
    private final Resources resources = new Resources(strings[13]);
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel fieldLabel;
    private final JTextField inputField;
    private final JButton okButton;
    private final JButton cancelButton;
    private DriverEditDialogListener listener;

    public DriverEditDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        fieldLabel = new JLabel();
        inputField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        build();
    }

    public void show(DriverEditDialogListener listener) {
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

    public String getInput() {
        return inputField.getText();
    }

    public void setInput(String driver) {
        inputField.setText(driver);
    }

    public void clearInput() {
        inputField.setText("");
    }

    protected void onOk() {
        listener.addDriver(this);
    }

    protected void onCancel() {
        listener.cancelAdd(this);
    }

    // UI
    // ----------------------------------------------------------------------------------------------------------------

    private void build() {
        configureDialog();
        bindActions();
        bindTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(defaultSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void bindActions() {
        dialog.addWindowListener(new DialogWindowListener(this));

        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[18], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[17], cancelButton.getAction());

        Registry.getClipboardMenuController().bind(inputField);
    }

    private void bindTexts() {
        dialog.setTitle(resources.getString(strings[3]));

        messageLabel.setText(resources.getString(strings[4]));
        fieldLabel.setText(resources.getString(strings[2]));

        okButton.setText(resources.getString(strings[0]));
        okButton.setMnemonic(resources.getChar(strings[6]));

        cancelButton.setText(resources.getString(strings[5]));
        cancelButton.setMnemonic(resources.getChar(strings[1]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    // helper methods
    // ----------------------------------------------------------------------------------------------------------------

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[16]);
        panel.add(createInputPanel(), strings[15]);
        panel.add(createButtonPanel(), strings[14]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createInputPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[10], strings[9], strings[8]));
        panel.add(fieldLabel);
        panel.add(inputField, strings[7]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[10], strings[12], ""));
        panel.add(okButton, strings[11]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // Strings
    // -----------------------------------------------------------------------------------------------------------------

    private static final String[] strings = {decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars(""))};

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeStrings(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int index = 0; (length = length) > index; index++) {
            char[] target = buffer;
            int position = index;
            char value = target[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 81;
                    break;
            }
            target[position] = (char) (value ^ key);
        }
        return new String(buffer).intern();
    }

}
