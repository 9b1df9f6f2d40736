package com.elrorio.inet.mft.management.client.gui.domain.triggers;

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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class TriggerNameDialog {

    private static final Dimension dialogSize = new Dimension(400, 250);

    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel valueLabel;
    private final JTextField valueField;
    private final JButton okButton;
    private final JButton cancelButton;

    private TriggerAddListener listener;
    private static final String[] strings = {decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))};

    public TriggerNameDialog(Component parent) {
        resources = new Resources(strings[17]);

        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        valueLabel = new JLabel();
        valueField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        buildDialog();
    }

    private void buildDialog() {
        configureDialog();
        bindListeners();
        applyResources();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));

        contentPanel.add(createHeaderPanel(), strings[20]);
        contentPanel.add(createFieldsPanel(), strings[19]);
        contentPanel.add(createButtonPanel(), strings[18]);

        return contentPanel;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createFieldsPanel() {
        JPanel settingsPanel = new JPanel(new MigLayout(strings[8], strings[7], strings[6]));

        settingsPanel.add(nameLabel);
        settingsPanel.add(nameField, strings[5]);
        settingsPanel.add(valueLabel);
        settingsPanel.add(valueField);
        settingsPanel.setBorder(UITools.createDataBorder());
        return settingsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[2], strings[3], ""));

        buttonPanel.add(okButton, strings[4]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void bindListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));
        okButton.addActionListener(new TriggerPanelActionListener(this));
        cancelButton.addActionListener(new UpdateStateActionListener(this));

        registerKeyStrokes();
    }

    protected void onOkClicked() {
        listener.onAddTriggerConfirmed(this);
    }

    protected void onCancelClicked() {
        listener.onAddTriggerCancelled(this);
    }

    protected void onWindowClosing() {
        onCancelClicked();
    }

    private void registerKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), 10, strings[0], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), 27, strings[1], cancelButton.getAction());
    }

    private void applyResources() {
        dialog.setTitle(resources.getString(strings[14]));
        headerLabel.setText(resources.getString(strings[11]));

        nameLabel.setText(resources.getString(strings[13]));
        valueLabel.setText(resources.getString(strings[10]));

        okButton.setText(resources.getString(strings[15]));
        okButton.setMnemonic(resources.getChar(strings[9]));
        cancelButton.setText(resources.getString(strings[12]));
        cancelButton.setMnemonic(resources.getChar(strings[16]));

        UITools.makeSameWidth(okButton, cancelButton);
    }


    public void show(TriggerAddListener listener) {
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

    private static char[] decodeChars(final String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) charArray[0] ^= 'w';
        return charArray;
    }

    private static String decode(char[] data) {
        for (int i = 0, length = data.length; length > i; i++) {
            char element = data[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 'j';
                    break;
                case 1:
                    key = 'M';
                    break;
                case 2:
                    key = 'f';
                    break;
                case 3:
                    key = '3';
                    break;
                default:
                    key = 'w';
                    break;
            }
            data[i] = (char)(element ^ key);
        }
        return new String(data).intern();
    }
}
