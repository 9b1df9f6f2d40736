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

import net.miginfocom.swing.MigLayout;

public class PairInputDialog {

    private static final Dimension dialogSize = new Dimension(400, 250);
    private final Resources resources = new Resources(strings[20]);

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel firstLabel;
    private final JTextField firstField;
    private final JLabel secondLabel;
    private final JTextField secondField;
    private final JButton okButton;
    private final JButton cancelButton;

    private DialogController controller;

    public PairInputDialog(Component parent) {
        this.dialog = UITools.createDialog(parent);
        this.messageLabel = new JLabel();
        this.firstLabel = new JLabel();
        this.firstField = new JTextField();
        this.secondLabel = new JLabel();
        this.secondField = new JTextField();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        initComponents();
    }

    private void initComponents() {
        configureDialog();
        addListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(0);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent buildContentPane() {
        JPanel main = new JPanel(new BorderLayout(0, 0));
        main.add(buildMessagePanel(), strings[0]);
        main.add(buildFieldsPanel(), strings[2]);
        main.add(buildButtonPanel(), strings[1]);
        return main;
    }

    private JPanel buildMessagePanel() {
        JPanel panel = new JPanel(new FlowLayout(0, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[6], strings[9], strings[8]));
        panel.add(firstLabel);
        firstField.setEditable(false);
        panel.add(firstField, strings[7]);
        panel.add(secondLabel);
        panel.add(secondField);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[5], ""));
        panel.add(okButton, strings[4]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void addListeners() {
        dialog.addWindowListener(new PanelCloseListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        setupKeyStrokes();
    }

    protected void onOk() {
        controller.onOk(this);
    }

    protected void onCancel() {
        controller.onCancel(this);
    }

    protected void onWindowClose() {
        onCancel();
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), 10, strings[10], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), 27, strings[11], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[15]));
        messageLabel.setText(resources.getString(strings[12]));
        firstLabel.setText(resources.getString(strings[18]));
        secondLabel.setText(resources.getString(strings[14]));
        okButton.setText(resources.getString(strings[17]));
        okButton.setMnemonic(resources.getChar(strings[13]));
        cancelButton.setText(resources.getString(strings[16]));
        cancelButton.setMnemonic(resources.getChar(strings[19]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    public void showDialog(DialogController controller) {
        Assert.notNull(controller);
        this.controller = controller;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public String getFirstValue() {
        return firstField.getText();
    }

    public void setFirstValue(final String value) {
        firstField.setText(value);
    }

    public String getSecondValue() {
        return secondField.getText();
    }

    public void setSecondValue(final String value) {
        secondField.setText(value);
    }

    private static final String[] strings = {

        /* 0 */ xorDecode(xorChars("")),
        /* 1 */ xorDecode(xorChars("")),
        /* 2 */ xorDecode(xorChars("")),
        /* 3 */ xorDecode(xorChars("")),
        /* 4 */ xorDecode(xorChars("")),
        /* 5 */ xorDecode(xorChars("")),
        /* 6 */ xorDecode(xorChars("")),
        /* 7 */ xorDecode(xorChars("")),
        /* 8 */ xorDecode(xorChars("")),
        /* 9 */ xorDecode(xorChars("")),
        /* 10 */ xorDecode(xorChars("")),
        /* 11 */ xorDecode(xorChars("")),
        /* 12 */ xorDecode(xorChars("")),
        /* 13 */ xorDecode(xorChars("")),
        /* 14 */ xorDecode(xorChars("")),
        /* 15 */ xorDecode(xorChars("")),
        /* 16 */ xorDecode(xorChars("")),
        /* 17 */ xorDecode(xorChars("")),
        /* 18 */ xorDecode(xorChars("")),
        /* 19 */ xorDecode(xorChars("")),
        /* 20 */ xorDecode(xorChars("")),

    };

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x0000000f;
        }
        return c;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= "`,NI\017".charAt(i % 5);
        }
        return new String(chars).intern();
    }

}
