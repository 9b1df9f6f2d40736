package com.elrorio.inet.mft.subsystems.gui.menu.connection;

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
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ConnectionDialog2 {

    private static final String[] LABELS = new String[] {
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
            xorDecode(xorMe("")),
    };

    private static final Dimension DIALOG_SIZE = new Dimension(400, 250);

    private final Resources resources = new Resources(LABELS[19]);

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JButton okButton;
    private final JButton cancelButton;

    private AppFlags listener;

    public ConnectionDialog2(Component parent) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        okButton = new JButton();
        cancelButton = new JButton();
        initDialog();
    }

    public void show(AppFlags listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public void onClose() {
        onCancel();
    }

    public void onOk() {
        listener.loginConfirmed(this);
    }

    public void onCancel() {
        listener.exitFromDialog(this);
    }

    private void initDialog() {
        addListeners();
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(null);
        setupKeyStrokes();
        applyTexts();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), LABELS[9]);
        contentPane.add(createFormPanel(), LABELS[10]);
        contentPane.add(createButtonPanel(), LABELS[11]);
        return contentPane;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(messageLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createFormPanel() {
        JPanel formPanel = new JPanel(new MigLayout(LABELS[16], LABELS[14], LABELS[12]));
        formPanel.add(hostLabel);
        formPanel.add(hostField, LABELS[13]);
        formPanel.add(portLabel);
        formPanel.add(portSpinner, LABELS[15]);
        formPanel.add(passwordLabel);
        formPanel.add(passwordField, LABELS[13]);
        formPanel.setBorder(UITools.createDataBorder());
        return formPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(LABELS[16], LABELS[18], ""));
        buttonPanel.add(okButton, LABELS[17]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void addListeners() {
        dialog.addWindowListener(new OwnerCloseListener(this));
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, LABELS[21], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, LABELS[20], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(LABELS[5]));
        messageLabel.setText(resources.getString(LABELS[4]));
        hostLabel.setText(resources.getString(LABELS[8]));
        portLabel.setText(resources.getString(LABELS[1]));
        passwordLabel.setText(resources.getString(LABELS[0]));
        okButton.setText(resources.getString(LABELS[7]));
        okButton.setMnemonic(resources.getChar(LABELS[3]));
        cancelButton.setText(resources.getString(LABELS[6]));
        cancelButton.setMnemonic(resources.getChar(LABELS[2]));
        UITools.makeSameWidth(okButton, cancelButton);
    }
    
    private static char[] xorMe(String word) {
        char[] chars = word.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;

    }

    private static String xorDecode(char[] word) {
        for (int x = 0; x < word.length; x++) {
            int mask;
            if (x % 5 == 0) {
                mask = 28;
            } else if (x % 5 == 1) {
                mask = 39;
            } else if (x % 5 == 2) {
                mask = 96;
            } else if (x % 5 == 3) {
                mask = 74;
            } else {
                mask = 99;
            }
            word[x] = (char) ((int)word[x] ^ mask);
        }
        return new String(word).intern();
    }
}
