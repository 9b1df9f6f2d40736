package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.SimpleFileFilter;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.keystore.CertificateImporter;
import com.elrorio.util.keystore.JCECertificateFile;
import com.elrorio.util.keystore.PEMCertificateFile;
import com.elrorio.util.keystore.PEMPublicKeyFile;
import com.elrorio.util.keystore.PublicKeyImporter;
import com.elrorio.util.keystore.PuttyPublicKeyFile;
import com.elrorio.util.keystore.RawCertificateFile;
import com.elrorio.util.keystore.SshPublicKeyFile;
import com.elrorio.util.keystore.X509PublicKeyFile;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

final class CertificateImportPanel extends AbstractWizardPanel {

    public static final String titleKey = decode(toChars(""));
    public static final String subtitleKey = decode(toChars(""));

    private static final String keyPathLabelKey = decode(toChars(""));
    private static final String certificatePathLabelKey = decode(toChars(""));
    private static final String certificateAliasLabelKey = decode(toChars(""));
    private static final String certificatePasswordLabelKey = decode(toChars(""));
    private static final String browseButtonTitleKey = decode(toChars(""));

    private static final String keyPathRequiredKey = decode(toChars(""));
    private static final String certificatePathRequiredKey = decode(toChars(""));

    private static final String verificationErrorTitleKey = decode(toChars(""));

    private static final String fileChooserTitleKey = decode(toChars(""));
    private static final String fileFilterDescriptionKey = decode(toChars(""));

    private static final int FIELD_COLUMNS = 20;

    private final JLabel keyPathLabel = new MarkedLabel();
    private final JTextField keyPathField = new JTextField(FIELD_COLUMNS);
    private final JLabel certificatePathLabel = new MarkedLabel();
    private final JTextField certificatePathField = new JTextField(FIELD_COLUMNS);
    private final JButton browseButton = new JButton(new FileChooserAction(
        new StringResource(context, browseButtonTitleKey).toString(), '\0', createFileChooser(), certificatePathField));
    private final JLabel certificateAliasLabel = new JLabel();
    private final JTextField certificateAliasField = new JTextField(FIELD_COLUMNS);
    private final JLabel certificatePasswordLabel = new JLabel();
    private final JPasswordField certificatePasswordField = new JPasswordField(FIELD_COLUMNS);

    private static final String[] certificateEntries = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };

    private static final String[] fileFilterExtensions = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
    };

    public CertificateImportPanel(EventContext context) {
        super(context, new StandardPanel());
        initLabels();
        layoutFields();
    }

    public String getKeyPath() {
        return keyPathField.getText();
    }

    public CertificateImporter[] getCertificateImporters() {
        File stream = new File(certificatePathField.getText());

        JCECertificateFile jceImpL = new JCECertificateFile(certificateEntries[1], stream, certificateAliasField.getText());
        jceImpL.setPassword(certificatePasswordField.getPassword());

        JCECertificateFile jceImpR = new JCECertificateFile(certificateEntries[2], certificateEntries[0], stream, certificateAliasField.getText());
        jceImpR.setPassword(certificatePasswordField.getPassword());

        RawCertificateFile derImp = new RawCertificateFile(stream);
        PEMCertificateFile pemImp = new PEMCertificateFile(stream);

        return new CertificateImporter[] {jceImpL, jceImpR, derImp, pemImp};
    }

    public PublicKeyImporter[] getPublicKeyImporters() {
        File input = new File(certificatePathField.getText());

        return new PublicKeyImporter[] {
            new X509PublicKeyFile(input),
            new PEMPublicKeyFile(input),
            new PuttyPublicKeyFile(input),
            new SshPublicKeyFile(input),
            new PgpKeyFile(input, "", null)
        };
    }

    public String getCertificatePath() {
        return certificatePathField.getText();
    }

    public String getCertificateAlias() {
        return certificateAliasField.getText();
    }

    public char[] getCertificatePassword() {
        return certificatePasswordField.getPassword();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(keyPathField, keyPathRequiredKey);
            ComponentVerifier.notEmpty(certificatePathField, certificatePathRequiredKey);
            return true;
        } catch (VerificationException err) {
            new Notification(context, verificationErrorTitleKey, err.getMessage()).show();
            err.getComponent().requestFocus();
            return false;
        }
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(context, fileChooserTitleKey).toString());

        chooser.setFileFilter(new SimpleFileFilter(new StringResource(context, fileFilterDescriptionKey).toString(),
                                                   fileFilterExtensions));
        return chooser;
    }

    private void initLabels() {
        keyPathLabel.setText(new StringResource(context, keyPathLabelKey).toString());
        certificatePathLabel.setText(new StringResource(context, certificatePathLabelKey).toString());
        certificateAliasLabel.setText(new StringResource(context, certificateAliasLabelKey).toString());
        certificatePasswordLabel.setText(new StringResource(context, certificatePasswordLabelKey).toString());
        header.setTitles(new StringResource(context, titleKey).toString(), new StringResource(context, subtitleKey).toString());
    }

    private void layoutFields() {
        StandardPanel contentPanel = (StandardPanel)this.contentPanel;
        contentPanel.addTextField(keyPathLabel, keyPathField);
        contentPanel.addTextField(certificatePathLabel, certificatePathField, browseButton);
        contentPanel.addTextField(certificateAliasLabel, certificateAliasField);
        contentPanel.addTextField(certificatePasswordLabel, certificatePasswordField);
        contentPanel.finish();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '#';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            chars[i] ^= (i % 5) == 0 ? '$' : ((i % 5) == 1 ? '\b' : (((i % 5) == 2 ? '^' : ((i % 5) == 3 ? 'z' : '#'))));
        }
        return new String(chars).intern();
    }
}
