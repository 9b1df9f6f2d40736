package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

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

public class CredentialsDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(400, 250);

    private final Resources resources = new Resources(strings[ 18 ]);

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel domainLabel;
    private final JTextField domainField;
    private final JButton okButton;
    private final JButton cancelButton;

    private CredentialsListener listener;

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};


    public CredentialsDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        domainLabel = new JLabel();
        domainField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    public void show(CredentialsListener listener) {
        Assert.notNull(listener);

        this.listener = listener;

        dialog.setVisible(true);
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public void setUsername(String username) {
        usernameField.setText(username);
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

    public void onClosing() {
        cancel();
    }

    public void cancel() {
        listener.onCancel(this);
    }

    public void submit() {
        listener.onSubmit(this);
    }

    private void initialize() {
        addListeners();

        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(null);

        setupShortcuts();

        applyTexts();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));

        contentPane.add(createHeaderPanel(), strings[ 9 ]);
        contentPane.add(createFieldsPanel(), strings[ 11 ]);
        contentPane.add(createButtonPanel(), strings[ 10 ]);

        return contentPane;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(messageLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());

        return headerPanel;
    }

    private JPanel createFieldsPanel() {
        JPanel fieldsPanel = new JPanel(new MigLayout(strings[ 15 ], strings[ 14 ], strings[ 13 ]));

        fieldsPanel.add(usernameLabel);
        fieldsPanel.add(usernameField, strings[ 12 ]);
        fieldsPanel.add(passwordLabel);
        fieldsPanel.add(passwordField, strings[ 12 ]);
        fieldsPanel.add(domainLabel);
        fieldsPanel.add(domainField, strings[ 12 ]);

        fieldsPanel.setBorder(UITools.createDataBorder());

        return fieldsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[ 15 ], strings[ 19 ], ""));

        buttonPanel.add(okButton, strings[ 20 ]);
        buttonPanel.add(cancelButton);

        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    private void addListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));
        okButton.addActionListener(new RefreshTemplatesListener(this));
        cancelButton.addActionListener(new ApplyListener(this));
    }

    private void setupShortcuts() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[ 16 ], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[ 17 ], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[ 5 ]));
        messageLabel.setText(resources.getString(strings[ 7 ]));
        usernameLabel.setText(resources.getString(strings[ 0 ]));
        passwordLabel.setText(resources.getString(strings[ 4 ]));
        domainLabel.setText(resources.getString(strings[ 3 ]));
        okButton.setText(resources.getString(strings[ 8 ]));
        okButton.setMnemonic(resources.getChar(strings[ 2 ]));
        cancelButton.setText(resources.getString(strings[ 1 ]));
        cancelButton.setMnemonic(resources.getChar(strings[ 6 ]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    // Restores an encoded string by XOR with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
