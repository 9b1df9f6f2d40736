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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class CredentialsDialog {

    private static final Dimension defaultSize = new Dimension(400, 250);
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel userLabel;
    private final JTextField userField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel extraLabel;
    private final JTextField extraField;
    private final JButton okButton;
    private final JButton cancelButton;
    private CredentialsDialogListener listener;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public CredentialsDialog(Component parent) {
        resources = new Resources(STRINGS[0]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        userLabel = new JLabel();
        userField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        extraLabel = new JLabel();
        extraField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    public void show(CredentialsDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public String getUserName() {
        return userField.getText();
    }

    public void setUserName(String userName) {
        userField.setText(userName);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getExtraText() {
        return extraField.getText();
    }

    public void setExtraText(String extra) {
        extraField.setText(extra);
    }

    public void close() {
        dialog.dispose();
    }

    public void onOkClicked() {
        notifyListenerOk();
    }

    public void onCancelClicked() {
        listener.cancelled(this);
    }

    public void notifyListenerOk() {
        listener.confirmed(this);
    }

    private void initialize() {
        configureDialog();
        bindListeners();
        applyLabels();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(defaultSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent buildContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(buildHeaderPanel(), STRINGS[1]);
        contentPanel.add(buildCredentialsPanel(), STRINGS[3]);
        contentPanel.add(buildButtonPanel(), STRINGS[2]);
        return contentPanel;
    }

    private JPanel buildHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel buildCredentialsPanel() {
        JPanel credentialsPanel = new JPanel(new MigLayout(STRINGS[6], STRINGS[7], STRINGS[4]));
        credentialsPanel.add(userLabel);
        credentialsPanel.add(userField, STRINGS[5]);
        credentialsPanel.add(passwordLabel);
        credentialsPanel.add(passwordField, STRINGS[5]);
        credentialsPanel.add(extraLabel);
        credentialsPanel.add(extraField, STRINGS[5]);
        credentialsPanel.setBorder(UITools.createDataBorder());
        return credentialsPanel;
    }

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(STRINGS[6], STRINGS[20], ""));
        buttonPanel.add(okButton, STRINGS[19]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void bindListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        Registry.getClipboardMenuController().bind(userField);
        Registry.getClipboardMenuController().bind(extraField);
        Registry.getClipboardMenuController().bind(passwordField);
        setupKeyStrokes();
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[18],
                            okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[17],
                            cancelButton.getAction());
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(STRINGS[15]));
        headerLabel.setText(resources.getString(STRINGS[13]));
        userLabel.setText(resources.getString(STRINGS[9]));
        passwordLabel.setText(resources.getString(STRINGS[16]));
        extraLabel.setText(resources.getString(STRINGS[12]));
        okButton.setText(resources.getString(STRINGS[11]));
        okButton.setMnemonic(resources.getChar(STRINGS[14]));
        cancelButton.setText(resources.getString(STRINGS[8]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[10]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
