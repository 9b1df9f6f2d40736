package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.inet.mft.management.client.gui.common.AbstractWizardPanel;
import com.elrorio.inet.mft.management.client.gui.common.FileBrowseAction;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.SimpleFileFilter;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Enables GUI-based entry of key file paths and a password.
 *
 */
public class KeyEntryPanel extends AbstractWizardPanel {

    private final static String[] fileExtensions;

    private final boolean fileKeyOptional;

    private final JCheckBox useFileKey;
    private final JTextField fileKeyField;
    private final JButton browseFileKeyButton;

    private final JLabel passwordLabel;
    private final JPasswordField passwordField;

    private final JCheckBox useKeyRingFile;
    private final JTextField keyRingFileField;
    private final JButton browseKeyRingButton;

    private final static String[] strings = {
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
    };

    static {
        fileExtensions = new String[]{
                strings[17],
                decodeString(toCharArrayXor(""))
        };
    }

    public KeyEntryPanel(EventContext context, boolean fileKeyOptional) {
        super(context, new JPanel());

        this.fileKeyOptional = fileKeyOptional;

        this.useFileKey = new JCheckBox();
        this.fileKeyField = new JTextField(15);
        this.browseFileKeyButton = new JButton(new FileBrowseAction(
                new StringResource(this.context, strings[12]).toString(),
                '\0',
                createFileKeyChooser(),
                fileKeyField));

        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField(15);

        this.useKeyRingFile = new JCheckBox();
        this.keyRingFileField = new JTextField(15);
        this.browseKeyRingButton = new JButton(new FileBrowseAction(
                new StringResource(this.context, strings[12]).toString(),
                '\0',
                createKeyRingChooser(),
                keyRingFileField));

        initialize();
    }

    public String getFileKeyPath() {
        return useFileKey.isSelected() ? ensureExtension(fileKeyField.getText()) : null;
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public String getKeyRingFilePath() {
        return useKeyRingFile.isSelected() ? ensureExtension(keyRingFileField.getText()) : null;
    }

    public boolean isCorrect() {
        try {
            if (fileKeyOptional && useFileKey.isSelected()) {
                ComponentVerifier.isTrue(
                        fileKeyField.getText().trim().length() > 0 ||
                                keyRingFileField.getText().trim().length() > 0,
                        fileKeyField,
                        strings[10]);
            } else if (useKeyRingFile.isSelected()) {
                ComponentVerifier.notEmpty(keyRingFileField, strings[10]);
            }
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[11], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    private JFileChooser createFileKeyChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, strings[4]).toString());
        fileChooser.setFileFilter(new SimpleFileFilter(new StringResource(context, strings[3]).toString(), fileExtensions));
        fileChooser.setApproveButtonText(new StringResource(context, strings[2]).toString());
        return fileChooser;
    }

    private JFileChooser createKeyRingChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, strings[0]).toString());
        fileChooser.setFileFilter(new SimpleFileFilter(new StringResource(context, strings[1]).toString(), fileExtensions));
        fileChooser.setApproveButtonText(new StringResource(context, strings[2]).toString());
        return fileChooser;
    }

    private String ensureExtension(String filePath) {
        if (filePath.length() == 0) return filePath;
        return filePath.endsWith(strings[17]) ? filePath : filePath + strings[17];
    }

    private void updateLabels() {
        messagePanel.setMessage(
                new StringResource(context, strings[6]).toString(),
                new StringResource(context, strings[9]).toString());
        useFileKey.setText(new StringResource(context, strings[5]).toString());
        passwordLabel.setText(new StringResource(context, strings[7]).toString());
        useKeyRingFile.setText(new StringResource(context, strings[8]).toString());
    }

    private void initialize() {
        layoutFields();
        updateLabels();
    }

    private void layoutFields() {
        contentPanel.setLayout(new MigLayout("", strings[13], strings[16]));
        if (fileKeyOptional) {
            contentPanel.add(useFileKey);
            contentPanel.add(fileKeyField, strings[15]);
            contentPanel.add(browseFileKeyButton, strings[14]);
            contentPanel.add(passwordLabel);
            contentPanel.add(passwordField, strings[14]);
            new EnablingController(useFileKey, new JComponent[]{fileKeyField, browseFileKeyButton});
            useFileKey.setSelected(true);
        }
        contentPanel.add(useKeyRingFile);
        contentPanel.add(keyRingFileField, strings[15]);
        contentPanel.add(browseKeyRingButton);
        new EnablingController(useKeyRingFile, new JComponent[]{keyRingFileField, browseKeyRingButton});
        useKeyRingFile.setSelected(true);
    }

    // Reverses the XOR encoding of the string table entries.
    private static String decodeString(char[] v) {
        int rounds = v.length;
        for (int round = 0; round < rounds; round++) {
            int i = round;
            v[i] ^= ((i % 5) == 0) ? 0x0077 : (((i % 5) == 1) ? 0x001d : (((i % 5) == 2) ? 0x005b : (((i % 5) == 3) ? 0x0030 : 0x0009)));
        }

        return new String(v).intern();
    }

    private static char[] toCharArrayXor(String v) {
        char[] tmp = v.toCharArray();
        if (tmp.length < 2)
            tmp[0] ^= 0x0009;
        return tmp;
    }
}
