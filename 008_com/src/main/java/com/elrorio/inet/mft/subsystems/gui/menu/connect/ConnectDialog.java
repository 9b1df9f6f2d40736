package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ConnectDialog {

    private static final Dimension dialogSize = new Dimension(400, 250);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel connectionLabel;
    private final JComboBox connectionBox;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JButton connectButton;
    private final JButton okButton;
    private final JButton cancelButton;

    private ConnectDialogListener listener;

    public static boolean flag;
    public ConnectDialog(Component parent) {
        resources = new Resources(strings[0]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        connectionLabel = new JLabel();
        connectionBox = new JComboBox();
        usernameLabel = new JLabel();
        passwordField = new JPasswordField();
        passwordLabel = new JLabel();
        usernameField = new JTextField();
        connectButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        initComponents();
        if (AbstractEvent.flag) flag = !flag;
    }

    public void show(ConnectDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public ManagerConnection getSelectedConnection() {
        return (ManagerConnection)connectionBox.getSelectedItem();
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setConnections(Collection<ManagerConnection> connections) {
        connectionBox.removeAllItems();
        for (ManagerConnection conn : connections) {
            connectionBox.addItem(conn);
            if (flag) break;
        }
    }

    public void setCredentialsVisible(boolean visible) {
        usernameLabel.setVisible(visible);
        usernameField.setVisible(visible);
        passwordLabel.setVisible(visible);
        passwordField.setVisible(visible);
    }

    protected void connect() {
        listener.onConnect(this);
    }

    protected void cancel() {
        listener.onCancel(this);
    }

    protected void help() {
        listener.onHelp(this);
    }

    private void initComponents() {
        initRenderer();
        initDialog();
        initText();
        initListeners();
    }

    private void initRenderer() {
        connectionBox.setRenderer(new ConnectionRenderer(null));
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[8]);
        panel.add(createFormPanel(), strings[6]);
        panel.add(createButtonPanel(), strings[7]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[20], strings[23]));
        panel.add(connectionLabel);
        panel.add(connectionBox, strings[22]);
        panel.add(usernameLabel);
        panel.add(usernameField, strings[21]);
        panel.add(passwordLabel);
        panel.add(passwordField, strings[21]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[5], ""));
        panel.add(connectButton);
        panel.add(okButton, strings[4]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void initListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        connectButton.addActionListener(new ConnectButtonListener(this));
        okButton.addActionListener(new CancelButtonListener(this));
        cancelButton.addActionListener(new HelpButtonListener(this));
        initKeyStrokes();
        Registry.getClipboardMenuController().bind(passwordField);
    }

    private void initKeyStrokes() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[2], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[1], cancelButton.getAction());
    }

    private void initText() {
        dialog.setTitle(resources.getString(strings[13]));
        headerLabel.setText(resources.getString(strings[16]));
        connectionLabel.setText(resources.getString(strings[12]));
        usernameLabel.setText(resources.getString(strings[18]));
        passwordLabel.setText(resources.getString(strings[11]));
        connectButton.setText(resources.getString(strings[14]));
        connectButton.setMnemonic(resources.getChar(strings[15]));
        okButton.setText(resources.getString(strings[10]));
        okButton.setMnemonic(resources.getChar(strings[17]));
        cancelButton.setText(resources.getString(strings[9]));
        cancelButton.setMnemonic(resources.getChar(strings[19]));
        UITools.makeSameWidth(okButton, cancelButton);
    }
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 59;
        return chars;
    }

    // Decodes an entry of the XOR-encoded string table
    private static String decrypt(char[] data) {
        int length = data.length;
        for (int i = 0; i < length; i++) {
            char c = data[i];
            switch (i % 5) {
                case 0: data[i] = (char) (c ^ 70); break;
                case 1: data[i] = (char) (c ^ 117); break;
                case 2: data[i] = (char) (c ^ 88); break;
                case 3: data[i] = (char) (c ^ 111); break;
                default: data[i] = (char) (c ^ 59); break;
            }
        }
        return new String(data).intern();
    }

    private static final String[] strings = {
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars(""))
    };
}
