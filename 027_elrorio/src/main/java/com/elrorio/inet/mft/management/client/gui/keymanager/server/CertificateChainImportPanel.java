package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.SimpleFileFilter;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.keystore.CertificateChainImporter;
import com.elrorio.util.keystore.JCECertificateChainFile;
import com.elrorio.util.keystore.PEMCertificateChainFile;
import com.elrorio.util.keystore.PKCS7CertifcateChainFile;
import com.elrorio.util.keystore.RawCertificateFile;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

final class CertificateChainImportPanel extends WizardStepPanel {
    public static final String panelTitle = decode(toChars(""));
    public static final String panelDescription = decode(toChars(""));
    private static final String fileLabelText = decode(toChars(""));
    private static final String browseButtonText = decode(toChars(""));
    private static final String chooserTitle = decode(toChars(""));
    private static final String passwordLabelText = decode(toChars(""));
    private static final String aliasLabelText = decode(toChars(""));
    private static final String errorTitle = decode(toChars(""));

    private static final String fileRequiredMessage = decode(toChars(""));
    private static final String fileFilterDescription = decode(toChars(""));
    private static final String[] fileExtensions = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };

    private static final int pathColumns = 20;
    private final JLabel fileLabel = new MarkedLabel();
    private final JTextField filePathField = new JTextField(pathColumns);
    private final JButton fileBrowseButton = new JButton(
        new FileChooserAction(
            (new StringResource(context, browseButtonText)).toString(),
            (char)0,
            createFileChooser(),
            filePathField));
    private final JLabel passwordLabel = new JLabel();
    private final JPasswordField passwordField = new JPasswordField(pathColumns);
    private final JLabel aliasLabel = new JLabel();
    private final JTextField aliasField = new JTextField(pathColumns);

    private static final String[] chainArguments = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public CertificateChainImportPanel(EventContext context) {
        super(context, new StandardPanel());
        initTexts();
        layoutComponents();
    }

    public CertificateChainImporter[] getCertificateChainImporters() {
        File file = new File(filePathField.getText());
        JCECertificateChainFile jksFile = new JCECertificateChainFile(chainArguments[1], file, aliasField.getText());
        jksFile.setPassword(passwordField.getPassword());
        JCECertificateChainFile jceksFile = new JCECertificateChainFile(chainArguments[2], chainArguments[0], file, aliasField.getText());
        jceksFile.setPassword(passwordField.getPassword());
        PKCS7CertifcateChainFile p7File = new PKCS7CertifcateChainFile(file);
        PEMCertificateChainFile pemFile = new PEMCertificateChainFile(file);
        RawCertificateFile rawFile = new RawCertificateFile(file);
        return new CertificateChainImporter[] { pemFile, jksFile, jceksFile, p7File, rawFile };
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(filePathField, fileRequiredMessage);
            return true;
        }
        catch (VerificationException ex) {
            (new Notification(context, errorTitle, ex.getMessage())).show();
            ex.getComponent().requestFocus();
        }
        return false;
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle((new StringResource(context, chooserTitle)).toString());
        chooser.setFileFilter(new SimpleFileFilter(
            (new StringResource(context, fileFilterDescription)).toString(),
            fileExtensions));
        return chooser;
    }

    private void initTexts() {
        fileLabel.setText((new StringResource(context, fileLabelText)).toString());
        passwordLabel.setText((new StringResource(context, passwordLabelText)).toString());
        aliasLabel.setText((new StringResource(context, aliasLabelText)).toString());
        headerPanel.setHeader(
            (new StringResource(context, panelTitle)).toString(),
            (new StringResource(context, panelDescription)).toString());
    }

    private void layoutComponents() {
        StandardPanel contentPanel = (StandardPanel) this.contentPanel;
        contentPanel.addTextField(fileLabel, filePathField, fileBrowseButton);
        contentPanel.addTextField(passwordLabel, passwordField);
        contentPanel.addTextField(aliasLabel, aliasField);
        contentPanel.finish();
    }

    // Masks a single-character string before it is passed to decode.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // XORs every character with a five-character repeating key.
    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) chars[i] ^= "qtd.h".charAt(i % 5);
        return new String(chars).intern();
    }
}
