package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RuntimeRegistry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class LoginDialog {

    private static final Dimension dialogSize = new Dimension(400, 350);
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JCheckBox optionCheckBox;
    private final JButton okButton;
    private final JButton cancelButton;
    private ItemListener2 handler;
    private static final String[] resourceKeys = {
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
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
        
    public LoginDialog() {
        resources = new Resources(resourceKeys[0]);
        dialog = UITools.createDialog(RuntimeRegistry.getMainFrame());
        headerLabel = new JLabel();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        hostLabel = new JLabel();
        hostField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmField = new JPasswordField();
        optionCheckBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        init();
    }

    public void show(ItemListener2 handler) {
        Assert.notNull(handler);
        this.handler = handler;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public String getHost() {
        return hostField.getText();
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public String getConfirmPassword() {
        return new String(confirmField.getPassword());
    }

    public boolean isOptionChecked() {
        return optionCheckBox.isSelected();
    }

    public void clearFields() {
        usernameField.setText("");
        hostField.setText("");
        passwordField.setText("");
        confirmField.setText("");
        optionCheckBox.setSelected(false);
    }

    void onCloseRequest() {
        cancel();
    }

    void confirm() {
        handler.onCreate(this);
    }

    void cancel() {
        handler.onDelete(this);
    }

    private void init() {
        configureDialog();
        attachListeners();
        applyResources();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(0);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void attachListeners() {
        dialog.addWindowListener(new WindowCloseAdapter11(this));
        okButton.addActionListener(new ActionForwarderJ(this));
        cancelButton.addActionListener(new RefreshActionListener5(this));
        UITools.setupStroke((JComponent) dialog.getContentPane(), 10, resourceKeys[5], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), 27, resourceKeys[4], cancelButton.getAction());
        RuntimeRegistry.getClipboardMenuController().bind(usernameField);
        RuntimeRegistry.getClipboardMenuController().bind(hostField);
        RuntimeRegistry.getClipboardMenuController().bind(passwordField);
        RuntimeRegistry.getClipboardMenuController().bind(confirmField);
    }

   
    private void applyResources() {
        dialog.setTitle(resources.getString(resourceKeys[6]));
        headerLabel.setText(resources.getString(resourceKeys[15]));
        usernameLabel.setText(resources.getString(resourceKeys[16]));
        hostLabel.setText(resources.getString(resourceKeys[13])); 
        passwordLabel.setText(resources.getString(resourceKeys[11])); 
        confirmLabel.setText(resources.getString(resourceKeys[10])); 
        optionCheckBox.setText(resources.getString(resourceKeys[8])); 
        okButton.setText(resources.getString(resourceKeys[9])); 
        okButton.setMnemonic(resources.getChar(resourceKeys[14])); 
        cancelButton.setText(resources.getString(resourceKeys[7])); 
        cancelButton.setMnemonic(resources.getChar(resourceKeys[12])); 
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), resourceKeys[3]); 
        panel.add(createFieldsPanel(), resourceKeys[2]); 
        panel.add(createButtonPanel(), resourceKeys[1]); 
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(0, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[17], resourceKeys[20], resourceKeys[22])); 
        panel.add(usernameLabel);
        panel.add(usernameField, resourceKeys[21]); 
        panel.add(hostLabel);
        panel.add(hostField, resourceKeys[21]); 
        panel.add(passwordLabel);
        panel.add(passwordField, resourceKeys[21]); 
        panel.add(confirmLabel);
        panel.add(confirmField, resourceKeys[21]); 
        panel.add(optionCheckBox, resourceKeys[21]); 
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[17], resourceKeys[18], "")); 
        panel.add(okButton, resourceKeys[19]); 
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // First step of the string literal de-obfuscation: single characters get an extra XOR.
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x49;
        return ac;
    }

    // Second step: XORs every character with a key chosen by its position modulo 5.
    private static String decodeString(char[] ac) {
        int j = (ac = ac).length;
        for(int i = 0; j > i; i ++)
        {
            char c = ac[i];
            char c1;
            switch(i % 5)
            {
            case 0:
                c1 = '\030';
                break;

            case 1:
                c1 = 'L';
                break;

            case 2:
                c1 = '{';
                break;

            case 3:
                c1 = '}';
                break;

            default:
                c1 = 'I';
                break;
            }
            ac[i] = (char) (c ^ c1);
        }
        return (new String(ac)).intern();
    }

}
