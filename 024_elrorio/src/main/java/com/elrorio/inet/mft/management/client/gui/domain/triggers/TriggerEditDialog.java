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
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class TriggerEditDialog {

    private static final Dimension dialogSize = new Dimension(400, 250);

    private final Resources resources = new Resources(strings[11]);

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel valueLabel;
    private final JTextField valueField;
    private final JButton okButton;
    private final JButton cancelButton;

    private ServiceRequestHandler listener;

    private static final String[] strings;

    public TriggerEditDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        valueLabel = new JLabel();
        valueField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    private void initialize() {
        configureDialog();
        addListeners();
        localize();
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
        panel.add(createHeaderPanel(), strings[1]);
        panel.add(createFieldsPanel(), strings[0]);
        panel.add(createButtonPanel(), strings[2]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[14], strings[15], strings[12]));
        panel.add(nameLabel);
        panel.add(nameField, strings[13]);
        panel.add(valueLabel);
        panel.add(valueField);

        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[17], strings[16], ""));
        panel.add(okButton, strings[18]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void addListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));

        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(valueField);

        setupShortcuts();
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    protected void onWindowClosing() {
        onCancel();
    }

    private void setupShortcuts() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[19],
            okButton.getAction());

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[20],
            cancelButton.getAction());
    }

    private void localize() {

        dialog.setTitle(resources.getString(strings[5]));

        headerLabel.setText(resources.getString(strings[4]));
        nameLabel.setText(resources.getString(strings[3]));
        valueLabel.setText(resources.getString(strings[7]));

        okButton.setText(resources.getString(strings[6]));
        okButton.setMnemonic(resources.getChar(strings[9]));
        cancelButton.setText(resources.getString(strings[8]));
        cancelButton.setMnemonic(resources.getChar(strings[10]));
        UITools.makeSameWidth(okButton, cancelButton);

    }

    public void show(ServiceRequestHandler listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public String getNameText() {
        return nameField.getText();
    }

    public void setNameText(String text) {
        nameField.setText(text);
    }

    public String getValueText() {
        return valueField.getText();
    }

    public void setValueText(String text) {
        valueField.setText(text);
    }

    static {
        String[] values = new String[21];
        int index = 0;
        values[index] = decodeString(stringToChars(""));
        index = 1;
        values[index] = decodeString(stringToChars(""));
        index = 2;
        values[index] = decodeString(stringToChars(""));
        index = 3;
        values[index] = decodeString(stringToChars(""));
        index = 4;
        values[index] = decodeString(stringToChars(""));
        index = 5;
        values[index] = decodeString(stringToChars(""));
        index = 6;
        values[index] = decodeString(stringToChars(""));
        index = 7;
        values[index] = decodeString(stringToChars(""));
        index = 8;
        values[index] = decodeString(stringToChars(""));
        index = 9;
        values[index] = decodeString(stringToChars(""));
        index = 10;
        values[index] = decodeString(stringToChars(""));
        index = 11;
        values[index] = decodeString(stringToChars(""));
        index = 12;
        values[index] = decodeString(stringToChars(""));
        index = 13;
        values[index] = decodeString(stringToChars(""));
        index = 14;
        values[index] = decodeString(stringToChars(""));
        index = 15;
        values[index] = decodeString(stringToChars(""));
        index = 16;
        values[index] = decodeString(stringToChars(""));
        index = 17;
        values[index] = decodeString(stringToChars(""));
        index = 18;
        values[index] = decodeString(stringToChars(""));
        index = 19;
        values[index] = decodeString(stringToChars(""));
        index = 20;
        values[index] = decodeString(stringToChars(""));
        strings = values;
    }

    // Decodes an obfuscated string constant by XOR with a repeating five-character key.
    private static String decodeString(char[] chars) {
        for (int index = 0, length = chars.length; index < length; ++index) {
            char value = chars[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = '\u001d';
                    break;
                case 1:
                    key = 't';
                    break;
                case 2:
                    key = 'j';
                    break;
                case 3:
                    key = '\r';
                    break;
                default:
                    key = ';';
                    break;
            }
            chars[index] = (char) (value ^ key);
        }
        return (new String(chars)).intern();
    }

    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }
}
