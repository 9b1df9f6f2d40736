package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.PortSpinner;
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

public class FailoverServerDialog {
    private static final Dimension DIALOG_SIZE = new Dimension(400, 250);
    private final Resources resources = new Resources(strings[21]);
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JButton okButton;
    private final JButton cancelButton;
    private DialogCallback callback;
    private static final String[] strings = {
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars(""))
    };

    public FailoverServerDialog(Component parentComponent) {
        this.dialog = UITools.createDialog(parentComponent);
        this.messageLabel = new JLabel();
        this.hostLabel = new JLabel();
        this.hostField = new JTextField();
        this.portLabel = new JLabel();
        this.portSpinner = new PortSpinner(1, 65535);
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.initialize();
    }

    private void initialize() {
        this.configureDialog();
        this.bindEvents();
        this.applyTexts();
    }

    private void configureDialog() {
        this.dialog.setContentPane(this.createContentPane());
        this.dialog.setDefaultCloseOperation(0);
        this.dialog.setModal(true);
        this.dialog.setSize(DIALOG_SIZE);
        this.dialog.setLocationRelativeTo(this.dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add((Component)this.createHeaderPanel(), strings[1]);
        panel.add((Component)this.createFormPanel(), strings[2]);
        panel.add((Component)this.createButtonPanel(), strings[0]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(0, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add((Component)this.messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel() {
        MigLayout layout = new MigLayout(strings[17], strings[19], strings[20]);
        JPanel formPanel = new JPanel(layout);
        formPanel.add((Component)this.hostLabel);
        formPanel.add((Component)this.hostField, strings[18]);
        formPanel.add((Component)this.portLabel);
        formPanel.add((Component)this.portSpinner, strings[16]);
        formPanel.setBorder(UITools.createDataBorder());
        return formPanel;
    }

    private JPanel createButtonPanel() {
        MigLayout layout = new MigLayout(strings[5], strings[6], "");
        JPanel panel = new JPanel(layout);
        panel.add((Component)this.okButton, strings[7]);
        panel.add((Component)this.cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void bindEvents() {
        this.dialog.addWindowListener(new WindowCloseListener(this));
        this.okButton.addActionListener(new OkActionListener(this));
        this.cancelButton.addActionListener(new CancelActionListener(this));
        Registry.getClipboardMenuController().bind(this.hostField);
        this.setupKeyStrokes();
    }

    protected void confirm() {
        this.callback.dialogConfirmed(this);
    }

    protected void cancel() {
        this.callback.dialogCancelled(this);
    }

    protected void cancelOnEscape() {
        this.cancel();
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent)this.dialog.getContentPane(), 10, strings[4], this.okButton.getAction());
        UITools.setupStroke((JComponent)this.dialog.getContentPane(), 27, strings[3], this.cancelButton.getAction());
    }

    private void applyTexts() {
        this.dialog.setTitle(this.resources.getString(strings[15]));
        this.messageLabel.setText(this.resources.getString(strings[13]));
        this.hostLabel.setText(this.resources.getString(strings[11]));
        this.portLabel.setText(this.resources.getString(strings[9]));
        this.okButton.setText(this.resources.getString(strings[12]));
        this.okButton.setMnemonic(this.resources.getChar(strings[8]));
        this.cancelButton.setText(this.resources.getString(strings[10]));
        this.cancelButton.setMnemonic(this.resources.getChar(strings[14]));
        UITools.makeSameWidth(this.okButton, this.cancelButton);
    }

    public void show(DialogCallback callback) {
        Assert.notNull(callback);
        this.callback = callback;
        this.dialog.setVisible(true);
    }

    public void close() {
        this.dialog.dispose();
    }

    public String getHost() {
        return this.hostField.getText();
    }

    public void setHost(String host) {
        this.hostField.setText(host);
    }

    public int getPort() {
        return this.portSpinner.getIntValue();
    }

    public void setPort(int port) {
        this.portSpinner.setIntValue(port);
    }

    public Component getComponent() {
        return this.dialog;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 82;
                    break;
                }
                case 1: {
                    key = 61;
                    break;
                }
                case 2: {
                    key = 54;
                    break;
                }
                case 3: {
                    key = 59;
                    break;
                }
                default: {
                    key = 27;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1B;
        }
        return chars;
    }
}
