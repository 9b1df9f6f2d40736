package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.managedtransfer.Registry;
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

    private static final int PW = 400;

    private static final int PH = 250;

    private static final Dimension DIALOG_SIZE = new Dimension(PW, PH);

    public CredentialsDialog(Component owner) {
        dialog = UITools.createDialog(owner);

        headerLabel = new JLabel();

        usernameLabel = new JLabel();
        usernameField = new JTextField();

        passwordLabel = new JLabel();
        passwordField = new JPasswordField();

        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    public void open(CredentialsListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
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

    ///////////////////////////////////////////////////////////////////////////
    //
    // Event processing
    //
    ///////////////////////////////////////////////////////////////////////////

    protected void onWindowClosing() {
        onCancel();
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Building dialog
    //
    ///////////////////////////////////////////////////////////////////////////

    private void initialize() {
        configureDialog();
        addListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));

        contentPane.add(createHeaderPanel(), strings[3]);
        contentPane.add(createFieldsPanel(), strings[2]);
        contentPane.add(createButtonPanel(), strings[4]);

        return contentPane;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createFieldsPanel() {
        JPanel fieldsPanel = new JPanel(new MigLayout(strings[14], strings[18], strings[17]));

        fieldsPanel.add(usernameLabel);
        fieldsPanel.add(usernameField, strings[16]);

        fieldsPanel.add(passwordLabel);
        fieldsPanel.add(passwordField, strings[16]);

        fieldsPanel.setBorder(UITools.createDataBorder());

        return fieldsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[14], strings[13], ""));
        buttonPanel.add(okButton, strings[15]);
        buttonPanel.add(cancelButton);

        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    private void addListeners() {
        dialog.addWindowListener(new WindowCloseListener(this));

        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));

        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(passwordField);

        setupKeyStrokes();
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[0], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[1], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[7]));

        headerLabel.setText(resources.getString(strings[11]));

        usernameLabel.setText(resources.getString(strings[8]));

        passwordLabel.setText(resources.getString(strings[5]));

        okButton.setText(resources.getString(strings[10]));
        okButton.setMnemonic(resources.getChar(strings[9]));

        cancelButton.setText(resources.getString(strings[6]));
        cancelButton.setMnemonic(resources.getChar(strings[12]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Data
    //
    ///////////////////////////////////////////////////////////////////////////

    private final Resources resources = new Resources(strings[19]);

    private final JDialog dialog;

    private final JLabel headerLabel;

    private final JLabel usernameLabel;
    private final JTextField usernameField;

    private final JLabel passwordLabel;
    private final JPasswordField passwordField;

    private final JButton okButton;
    private final JButton cancelButton;

    private CredentialsListener listener;

    private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    // Decodes the masked string constants.
    private static char[] prepare(String string) {
        char[] ch = string.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0] ^ 0x53);
        }
        return ch;
    }

    private static String decode(char[] ch) {
        for (int i = 0; i < ch.length; i++) {
            ch[i] = (char) (ch[i] ^ (i % 5 == 0 ? 0x1b : i % 5 == 1 ? 0x5a : i % 5 == 2 ? 0x58 : i % 5 == 3 ? 0x3d : 0x53));
        }
        return new String(ch).intern();
    }

}
