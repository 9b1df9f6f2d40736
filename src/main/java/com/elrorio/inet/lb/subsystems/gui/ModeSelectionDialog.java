package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RuntimeRegistry;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ModeSelectionDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(400, 300);
    private final Resources resources = new Resources(STRINGS[3]);
    private final JDialog dialog;
    private final JLabel titleLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel valueLabel;
    private final JTextField valueField;
    private final JRadioButton firstOption;
    private final JRadioButton secondOption;
    private final JButton okButton;
    private final JButton cancelButton;
    private RecordListener listener;

    private static final String[] STRINGS = new String[]{
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars("")),
            decodeStrings(encodeChars(""))
    };


    public ModeSelectionDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        titleLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        valueLabel = new JLabel();
        valueField = new JTextField();
        firstOption = new JRadioButton();
        secondOption = new JRadioButton();
        okButton = new JButton();
        cancelButton = new JButton();
        this.init();
    }

    public void show(RecordListener widget) {
        Assert.notNull(widget);
        listener = widget;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public boolean isFirstOption() {
        return firstOption.isSelected();
    }

    public void setFirstOption(boolean firstOptionSelected) {
        firstOption.setSelected(firstOptionSelected);
        secondOption.setSelected(!firstOptionSelected);
    }

    public void reset() {
        nameField.setText("");
        valueField.setText("");
        firstOption.setSelected(true);
    }

    protected void onOk() {
        listener.onAdded(this);
    }

    protected void onCancel() {
        listener.onRemoved(this);
    }

    private void init() {
        createButtonGroup();
        configureDialog();
        bindListeners();
        applyLabels();
    }

    private void createButtonGroup() {
        ButtonGroup group = new ButtonGroup();
        group.add(firstOption);
        group.add(secondOption);
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void bindListeners() {
        dialog.addWindowListener(new WindowCloseAdapter4(this));
        okButton.addActionListener(new ButtonActionListener3(this));
        cancelButton.addActionListener(new RefreshActionListener4(this));
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[21], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[20], cancelButton.getAction());
        RuntimeRegistry.getClipboardMenuController().bind(nameField);
        RuntimeRegistry.getClipboardMenuController().bind(valueField);
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(STRINGS[6]));
        titleLabel.setText(resources.getString(STRINGS[11]));
        nameLabel.setText(resources.getString(STRINGS[8]));
        valueLabel.setText(resources.getString(STRINGS[10]));
        firstOption.setText(resources.getString(STRINGS[12]));
        secondOption.setText(resources.getString(STRINGS[4]));
        okButton.setText(resources.getString(STRINGS[5]));
        okButton.setMnemonic(resources.getChar(STRINGS[13]));
        cancelButton.setText(resources.getString(STRINGS[7]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[9]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), STRINGS[15]);
        panel.add(createFormPanel(), STRINGS[14]);
        panel.add(createButtonPanel(), STRINGS[16]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(titleLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[1], STRINGS[17], STRINGS[19]));
        panel.add(nameLabel);
        panel.add(nameField, STRINGS[18]);
        panel.add(valueLabel);
        panel.add(valueField, STRINGS[18]);
        panel.add(firstOption, STRINGS[18]);
        panel.add(secondOption, STRINGS[18]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[1], STRINGS[0], ""));
        panel.add(okButton, STRINGS[2]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // A string shorter than two chars gets an extra XOR on its first char
    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }

        return chars;
    }

    // XORs every char with a key that repeats every five positions
    private static String decodeStrings(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 35;
                    break;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        return (new String(chars)).intern();
    }

}
