package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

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
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class CredentialsForm {

    private static final Dimension DIALOG_SIZE = new Dimension(400, 250);

    private final Resources resources = new Resources(strings[20]);
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel userNameLabel;
    private final JTextField userNameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel domainLabel;
    private final JTextField domainField;
    private final JButton okButton;
    private final JButton cancelButton;
    private ServiceEditor listener;

    public CredentialsForm(Component parent) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        userNameLabel = new JLabel();
        userNameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        domainLabel = new JLabel();
        domainField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        initializeDialog();
    }

    public void show(ServiceEditor listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public String getUserName() {
        return userNameField.getText();
    }

    public void setUserName(String userName) {
        userNameField.setText(userName);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getDomain() {
        return domainField.getText();
    }

    public void setDomain(String domain) {
        domainField.setText(domain);
    }

    public void close() {
        dialog.dispose();
    }

    public void onOkPressed() {
        notifyOk();
    }

    public void onCancelPressed() {
        listener.credentialsCancelled(this);
    }

    public void notifyOk() {
        listener.credentialsAccepted(this);
    }

    private void initializeDialog() {
        configureDialog();
        bindListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[16]);
        panel.add(createFormPanel(), strings[15]);
        panel.add(createActionPanel(), strings[17]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[14], strings[12], strings[13]));
        panel.add(userNameLabel);
        panel.add(userNameField, strings[11]);
        panel.add(passwordLabel);
        panel.add(passwordField, strings[11]);
        panel.add(domainLabel);
        panel.add(domainField, strings[11]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createActionPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[14], strings[18], ""));
        panel.add(okButton, strings[19]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void bindListeners() {
        dialog.addWindowListener(new WindowCloseListener(this));
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        Registry.getClipboardMenuController().bind(userNameField);
        Registry.getClipboardMenuController().bind(domainField);
        Registry.getClipboardMenuController().bind(passwordField);
        setupKeyStrokes();
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[10], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[9], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[3]));
        messageLabel.setText(resources.getString(strings[5]));
        userNameLabel.setText(resources.getString(strings[6]));
        passwordLabel.setText(resources.getString(strings[7]));
        domainLabel.setText(resources.getString(strings[4]));
        okButton.setText(resources.getString(strings[2]));
        okButton.setMnemonic(resources.getChar(strings[1]));
        cancelButton.setText(resources.getString(strings[0]));
        cancelButton.setMnemonic(resources.getChar(strings[8]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    // decodes the obfuscated string constants
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 124;
        }
        
        return chars;
    }

    @SuppressWarnings("all")
    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int i=0, n=decoded.length; i<n; i++) {
            decoded[i] ^= (i%5) == 0 ? 19 : (i%5) == 1 ? 2 : (i%5) == 2 ? 28 : (i%5) == 3 ? 104 : 124;
        }
        return new String(decoded).intern();
    }
}
