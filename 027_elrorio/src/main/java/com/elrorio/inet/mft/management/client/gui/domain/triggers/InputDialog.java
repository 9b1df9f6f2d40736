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

public class InputDialog {
    private static final Dimension dialogSize = new Dimension(400, 250);


    private final Resources resources = new Resources(labels[4]);
    private final JDialog dialog;
    private final JLabel headerLabel;

    private final JLabel firstLabel;
    private final JTextField firstField;
    private final JLabel secondLabel;
    private final JTextField secondField;

    private final JButton okButton;
    private final JButton cancelButton;
    private AppFlags callback;
    private static final String[] labels = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public InputDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        firstLabel = new JLabel();
        firstField = new JTextField();
        secondLabel = new JLabel();
        secondField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    private void initialize() {
        configureDialog();
        attachListeners();
        applyResources();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(null);
    }

    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildHeaderPanel(), labels[17]);
        contentPane.add(buildFieldsPanel(), labels[16]);
        contentPane.add(buildButtonPanel(), labels[15]);
        return contentPane;
    }

    private JPanel buildHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel buildFieldsPanel() {
        JPanel texfieldPanel = new JPanel(new MigLayout(labels[1], labels[3], labels[2]));
        texfieldPanel.add(firstLabel);
        texfieldPanel.add(firstField, labels[0]);
        texfieldPanel.add(secondLabel);
        texfieldPanel.add(secondField);
        texfieldPanel.setBorder(UITools.createDataBorder());
        return texfieldPanel;
    }

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(labels[19], labels[20], ""));
        buttonPanel.add(okButton, labels[18]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void attachListeners() {
        dialog.addWindowListener(new InputDialogWindowListener(this));
        okButton.addActionListener(new RefreshActionListener(this));
        cancelButton.addActionListener(new ResetActionListener(this));
        setupStrokes();
    }

    protected void onOk() {
        callback.confirmed(this);
    }

    protected void onCancel() {
        callback.cancelled(this);
    }

    protected void onClose() {
        onCancel();
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), 10, labels[5], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), 27, labels[6], cancelButton.getAction());
    }

    private void applyResources() {
        dialog.setTitle(resources.getString(labels[12]));
        headerLabel.setText(resources.getString(labels[13]));

        firstLabel.setText(resources.getString(labels[9]));
        secondLabel.setText(resources.getString(labels[8]));

        okButton.setText(resources.getString(labels[11]));
        okButton.setMnemonic(resources.getChar(labels[14]));

        cancelButton.setText(resources.getString(labels[7]));;
        cancelButton.setMnemonic(resources.getChar(labels[10]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    public void show(AppFlags callback) {
        Assert.notNull(callback);
        this.callback = callback;
        dialog.setVisible(true);
    }


    public void close(){
        dialog.dispose();
    }

    public String getFirstValue() {
        return firstField.getText();
    }

    public void setFirstValue(String value) {
        firstField.setText(value);
    }

    public String getSecondValue() {
        return secondField.getText();
    }

    public void setSecondValue(String value) {
        secondField.setText(value);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6C;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-char key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x5A;
                    break;
                case 1:
                    key = 0x6F;
                    break;
                case 2:
                    key = 0x9;
                    break;
                case 3:
                    key = 0x7E;
                    break;
                default:
                    key = 0x6C;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
