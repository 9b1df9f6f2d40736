package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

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

    private static final Dimension DIALOG_SIZE = new Dimension(400, 250);
    private final Resources resources = new Resources(LABELS[8]);

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JButton okButton;
    private final JButton cancelButton;

    private CredentialsDialogListener listener;

    private final static String[] LABELS =
            new String[]{decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))};


    public CredentialsDialog(Component parent) {
        this.dialog = UITools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        initialize();
    }

    public void show(CredentialsDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        this.dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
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

    protected void onClose() {
        onCancel();
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    private void initialize() {
        configureDialog();
        addListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), LABELS[11]);
        panel.add(createInputPanel(), LABELS[13]);
        panel.add(createButtonPanel(), LABELS[12]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createInputPanel() {
        JPanel panel = new JPanel(new MigLayout(LABELS[16], LABELS[19], LABELS[18]));
        panel.add(usernameLabel);
        panel.add(usernameField, LABELS[17]);
        panel.add(passwordLabel);
        panel.add(passwordField, LABELS[17]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(LABELS[16], LABELS[14], ""));
        panel.add(okButton, LABELS[15]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void addListeners() {
        dialog.addWindowListener(new WindowCloseListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(passwordField);
        setupKeyStrokes();
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, LABELS[9], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, LABELS[10], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(LABELS[1]));
        headerLabel.setText(resources.getString(LABELS[5]));
        usernameLabel.setText(resources.getString(LABELS[2]));
        passwordLabel.setText(resources.getString(LABELS[0]));
        okButton.setText(resources.getString(LABELS[6]));
        okButton.setMnemonic(resources.getChar(LABELS[4]));
        cancelButton.setText(resources.getString(LABELS[3]));
        cancelButton.setMnemonic(resources.getChar(LABELS[7]));
        UITools.makeSameWidth(okButton, cancelButton);

    }

    private static char[] toXorChars(String value) {
        char[] secretChars = value.toCharArray();
        if (secretChars.length < 2) {
            secretChars[0] = (char) (secretChars[0] ^ 0x2C);
        }
        return secretChars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ getXorPair(i));
        }
        return new String(chars).intern();
    }

    private static char getXorPair(int i) {
        String xpa = "";
        switch (i % 5) {
            case 0:
                xpa = "V";
                break;
            case 1:
                xpa = "+";
                break;
            case 2:
                xpa = "l";
                break;
            case 3:
                xpa = ">";
                break;
            case 4:
                xpa = ",";
                break;
        }
        return xpa.toCharArray()[0];
    }
}
