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

public class ConnectionDialog {

    private static final Dimension dialogSize = new Dimension(400, 250);

    private final Resources resources = new Resources(strings[19]);
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JButton okButton;
    private final JButton cancelButton;

    private ConnectionDialogListener listener;

    private static final String[] strings = new String[]{
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt(""))
    };

    public ConnectionDialog(Component parentComponent) {
    	this.dialog = UITools.createDialog(parentComponent);
        this.headerLabel = new JLabel();
        this.hostLabel = new JLabel();
        this.hostField = new JTextField();
        this.portLabel = new JLabel();
        this.portSpinner = new PortSpinner();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        initialize();
    }

    public void open(ConnectionDialogListener listener) {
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

    public void onConfirm() {
        listener.connectionDialogConfirmed(this);
    }

    public void onCancel() {
        listener.connectionDialogCancelled(this);
    }

    private void initialize() {
        addListeners();
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
        setupKeyStrokes();
        applyTexts();
    }

    private JComponent createContentPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(createHeaderPanel(), strings[1]);
        contentPanel.add(createFieldsPanel(), strings[2]);
        contentPanel.add(createButtonPanel(), strings[0]);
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
        JPanel fieldsPanel = new JPanel(new MigLayout(strings[6], strings[7], strings[3]));
        fieldsPanel.add(hostLabel);
        fieldsPanel.add(hostField, strings[4]);
        fieldsPanel.add(portLabel);
        fieldsPanel.add(portSpinner, strings[5]);
        fieldsPanel.add(passwordLabel);
        fieldsPanel.add(passwordField, strings[4]);
        fieldsPanel.setBorder(UITools.createDataBorder());
        return fieldsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[6], strings[8], ""));
        buttonPanel.add(okButton, strings[9]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void addListeners() {
        dialog.addWindowListener(new ConnectionDialogWindowListener(this));
        okButton.addActionListener(new ConnectionDialogOkListener(this));
        cancelButton.addActionListener(new ConnectionDialogCancelListener(this));
    }

    private void setupKeyStrokes() {
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                strings[21],
                okButton.getAction()
        );
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                strings[20],
                cancelButton.getAction()
        );
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[16]));
        headerLabel.setText(resources.getString(strings[12]));
        hostLabel.setText(resources.getString(strings[18]));
        portLabel.setText(resources.getString(strings[14]));
        passwordLabel.setText(resources.getString(strings[13]));
        okButton.setText(resources.getString(strings[17]));
        okButton.setMnemonic(resources.getChar(strings[11]));
        cancelButton.setText(resources.getString(strings[10]));
        cancelButton.setMnemonic(resources.getChar(strings[15]));
        UITools.makeSameWidth(okButton, cancelButton);
    }
    // Decodes an obfuscated string.
    private static char[] decrypt(String string) {
     char[] data = string.toCharArray();
     if (data.length < 2) {
      data[0] ^= 100;
     }
     return data;
    }
    private static String decrypt(char[] data) {
     for (int i = 0, n = data.length; i < n; i++) {
      data[i] ^= ((i%5)==0)?125:
        ((i%5)==1)?100:
        ((i%5)==2)?9:
         ((i%5)==3)?60:
          100;
     }
     return new String(data).intern();
    }
}
