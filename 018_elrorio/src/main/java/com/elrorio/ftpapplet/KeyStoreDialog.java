package com.elrorio.ftpapplet;

import com.elrorio.SwingLayouts;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class KeyStoreDialog {
    private static final Dimension dialogSize;
    
    private final JDialog dialog = new JDialog();
    private final Localizer resources;
    
    private final JLabel hostLabel;
    private final JTextField pathField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JButton browseButton;
    private final JFileChooser fileChooser;
    private final JButton okButton;
    private final JButton cancelButton;
    
    private DialogListener listener;

    public KeyStoreDialog(Localizer resources) {
        this.resources = resources;
        hostLabel = new JLabel();
        pathField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        browseButton = new JButton();
        fileChooser = new JFileChooser();
        okButton = new JButton();
        cancelButton = new JButton();
        build();
    }

    public void show(DialogListener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void showPathRequiredError() {
        JOptionPane.showMessageDialog(dialog, localize(strings[12]),
                localize(strings[3]), JOptionPane.ERROR_MESSAGE);
    }

    public void showError(Exception ex) {
        String msg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
        JOptionPane.showMessageDialog(dialog, localizeFormat(strings[11], msg),
                localize(strings[19]), JOptionPane.ERROR_MESSAGE);
    }

    public void showBadPasswordError() {
        JOptionPane.showMessageDialog(dialog, localize(strings[15]),
                localize(strings[19]), JOptionPane.ERROR_MESSAGE);
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public void confirm() {
        listener.onConfirm(this);
    }

    public void cancel() {
        listener.onCancel(this);
    }

    public void browseFile() {
        if (fileChooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
            File f = fileChooser.getSelectedFile();
            pathField.setText(f.getAbsolutePath());
        }
    }

    private void build() {
        applyTexts();
        addListeners();
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new ShutdownOnCloseListener(this));
        dialog.setSize(dialogSize);
        dialog.setModal(true);
        dialog.setLocationRelativeTo(JOptionPane.getRootFrame());
    }

    private void applyTexts() {
        dialog.setTitle(localize(strings[18]));
        hostLabel.setText(localize(strings[21]));
        passwordLabel.setText(localize(strings[25]));
        browseButton.setText(localize(strings[16]));
        browseButton.setMnemonic(mnemonic(strings[9]));
        fileChooser.setDialogTitle(localize(strings[17]));
        fileChooser.setApproveButtonText(localize(strings[4]));
        fileChooser.setApproveButtonMnemonic(mnemonic(strings[10]));
        okButton.setText(localize(strings[5]));
        okButton.setMnemonic(mnemonic(strings[26]));
        cancelButton.setText(localize(strings[24]));
        cancelButton.setMnemonic(mnemonic(strings[23]));
    }

    private Container createContentPanel() {
        JPanel content = new JPanel(new BorderLayout(0, 0));
        content.add(createFormPanel(), strings[0]);
        content.add(createButtonPanel(), strings[22]);
        return content;
    }

    private Container createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[2], strings[6]));
        panel.add(hostLabel);
        panel.add(pathField);
        panel.add(browseButton, strings[20]);
        panel.add(passwordLabel);
        panel.add(passwordField, strings[14]);
        panel.setBorder(SwingLayouts.paddedBorder());
        return panel;
    }

    private Container createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[8], strings[1], ""));
        equalizeButtonSizes();
        panel.add(okButton, strings[13]);
        panel.add(cancelButton);
        panel.setBorder(SwingLayouts.defaultBorder());
        return panel;
    }

    private void equalizeButtonSizes() {
        int width = Math.max(okButton.getPreferredSize().width, cancelButton.getPreferredSize().width);
        Dimension size = new Dimension(width, okButton.getPreferredSize().height);
        okButton.setPreferredSize(size);
        cancelButton.setPreferredSize(size);
    }

    private void addListeners() {
        browseButton.addActionListener(new BrowseAction(this));
        okButton.addActionListener(new ConfirmAction(this));
        cancelButton.addActionListener(new CancelAction(this));
    }

    private String localize(String key) {
        return resources.getOrDefault(key, key);
    }

    private String localizeFormat(String key, String arg) {
        return new MessageFormat(localize(key)).format(new Object[]{arg});
    }

    private char mnemonic(String key) {
        return localize(key).charAt(0);
    }


    // Decodes the string table from two encoded blocks.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0006';
        int index = -1;
        outer:
        while (true) {
            int key = 116;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                String value = decodeString(key, toCharArrayPadded(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        strings = decoded;
                        dialogSize = new Dimension(400, 170);
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '$';
                        index = -1;
                        break;
                }
                key = 88;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }
    private static final String[] strings;

    private static char[] toCharArrayPadded(String input){
        char[] c = input.toCharArray();
        if(c.length<2) {
            c[0] ^= 0x2e;
        }
        return c;
    }
    private static String decodeString(int r,char[] z){
        int rc=z.length,i=0;

        for(;rc>i;i++) {
            switch (i % 7) {
                case 1:
                    z[i] ^= (r ^ 61);
                    continue;
                case 5:
                    z[i] ^= (r ^ 58);
                    continue;
                case 4:
                    z[i] ^= (r ^ 4);
                    continue;
                case 0:
                    z[i] ^= (r ^ 29);
                    continue;
                case 3:
                    z[i] ^= (r ^ 21);
                    continue;
                case 2:
                    z[i] ^= (r ^ 13);
                    continue;
                default:
                    z[i] ^= (r ^ 46);
            }
        }


        return (new String(z)).intern();
    }
}
