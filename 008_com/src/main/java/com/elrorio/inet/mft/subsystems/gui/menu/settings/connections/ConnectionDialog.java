package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ConnectionDialog {

    private final static Dimension dialogSize;
    private final static long millisPerSecond;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel hostLabel;
    private final PortSpinner portSpinner;
    private final JLabel portLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel timeoutLabel;
    private final JTextField userField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JButton okButton;
    private final JButton cancelButton;

    private ConnectionDialogListener listener;
    private static final String[] keys;

    static {
        String[] s_ = new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
        s_[18] = decrypt(toChars(""));
        s_[24] = decrypt(toChars(""));
        s_[2] = decrypt(toChars(""));
        s_[21] = decrypt(toChars(""));
        s_[10] = decrypt(toChars(""));
        s_[0] = decrypt(toChars(""));
        s_[7] = decrypt(toChars(""));
        s_[1] = decrypt(toChars(""));
        s_[13] = decrypt(toChars(""));
        s_[15] = decrypt(toChars(""));
        s_[14] = decrypt(toChars(""));
        s_[12] = decrypt(toChars(""));
        s_[8] = decrypt(toChars(""));
        s_[17] = decrypt(toChars(""));
        s_[19] = decrypt(toChars(""));
        s_[20] = decrypt(toChars(""));
        s_[3] = decrypt(toChars(""));
        s_[16] = decrypt(toChars(""));
        s_[6] = decrypt(toChars(""));
        s_[5] = decrypt(toChars(""));
        s_[9] = decrypt(toChars(""));
        s_[11] = decrypt(toChars(""));
        s_[22] = decrypt(toChars(""));
        s_[4] = decrypt(toChars(""));
        s_[23] = decrypt(toChars(""));
        keys = s_;
        millisPerSecond = 1000;
        dialogSize = new Dimension(400, 400);
    }

    public ConnectionDialog(final Component parent) {
        final boolean previousFlag = ConnectionController.controlFlag;
        resources = new Resources(keys[5]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        hostLabel = new JLabel();
        portSpinner = new PortSpinner();
        portLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 30L);
        timeoutLabel = new JLabel();
        userField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmField = new JPasswordField();
        okButton = new JButton();
        cancelButton = new JButton();
        initComponents();
        if (AbstractEvent.controlCounter == 0) return;
        ConnectionController.controlFlag = !previousFlag;
    }

    public void show(final ConnectionDialogListener listener) {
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

    public void setTitle(final String name) {
        dialog.setTitle(resources.getString(keys[14], name));
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(final String name) {
        nameField.setText(name);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(final int port) {
        portSpinner.setIntValue(port);
    }

    public long getTimeoutMillis() {
        return timeoutSpinner.getLongValue() * millisPerSecond;
    }

    public void setTimeoutMillis(final long millis) {
        timeoutSpinner.setLongValue(millis / millisPerSecond);
    }

    public String getUser() {
        return userField.getText();
    }

    public void setUser(final String user) {
        userField.setText(user);
    }

    public String getPassword() {
        char[] password = passwordField.getPassword();
        return new String(password);
    }

    public void setPassword(final String password) {
        passwordField.setText(password);
        confirmField.setText(password);
    }

    public String getConfirmPassword() {
        char[] password = confirmField.getPassword();
        return new String(password);
    }

    protected void onOk() {
        listener.okPressed(this);
    }

    protected void onCancel() {
        listener.cancelPressed(this);
    }

    private void initComponents() {
        configureDialog();
        applyTexts();
        registerListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), keys[22]);
        contentPane.add(createFormPanel(), keys[23]);
        contentPane.add(createButtonPanel(), keys[24]);
        return contentPane;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(keys[4], keys[3], keys[0]));
        panel.add(nameLabel);
        panel.add(nameField, keys[1]);
        panel.add(hostLabel);
        panel.add(portSpinner, keys[2]);
        panel.add(portLabel);
        panel.add(timeoutSpinner, keys[2]);
        panel.add(timeoutLabel);
        panel.add(userField, keys[1]);
        panel.add(passwordLabel);
        panel.add(passwordField, keys[1]);
        panel.add(confirmLabel);
        panel.add(confirmField, keys[1]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(keys[4], keys[6], ""));
        panel.add(okButton, keys[7]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void registerListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        setupKeyStrokes();
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(userField);
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(confirmField);
    }

    private void setupKeyStrokes() {
        JComponent root = (JComponent) dialog.getContentPane();
        UITools.setupStroke(root, KeyEvent.VK_ENTER, keys[21], okButton.getAction());
        UITools.setupStroke(root, KeyEvent.VK_ESCAPE, keys[20], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(keys[14]));
        headerLabel.setText(resources.getString(keys[17]));
        nameLabel.setText(resources.getString(keys[13]));
        hostLabel.setText(resources.getString(keys[15]));
        portLabel.setText(resources.getString(keys[8]));
        timeoutLabel.setText(resources.getString(keys[19]));
        passwordLabel.setText(resources.getString(keys[16]));
        confirmLabel.setText(resources.getString(keys[11]));
        okButton.setText(resources.getString(keys[18]));
        okButton.setMnemonic(resources.getChar(keys[12]));
        cancelButton.setText(resources.getString(keys[10]));
        cancelButton.setMnemonic(resources.getChar(keys[9]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private static char[] toChars(final String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 125;
        }
        return buffer;
    }

    // XOR-decodes an obfuscated string with a five-value key cycle
    private static String decrypt(final char[] arr) {
        char[] chars = arr;
        int length = arr.length;
        int index = 0;
        while (length > index) {
            char[] buffer = chars;
            int position = index;
            char c = buffer[position];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 54;
                    break;
                }
                case 1: {
                    key = 7;
                    break;
                }
                case 2: {
                    key = 98;
                    break;
                }
                case 3: {
                    key = 33;
                    break;
                }
                default: {
                    key = 125;
                }
            }
            buffer[position] = (char) (c ^ key);
            ++index;
        }
        return new String(chars).intern();
    }
}
