package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.management.client.gui.keymanager.PgpPublicKeyFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.JCECertificateFile;
import com.elrorio.util.keystore.PEMCertificateFile;
import com.elrorio.util.keystore.PEMPublicKeyFile;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PuttyPublicKeyFile;
import com.elrorio.util.keystore.RawCertificateFile;
import com.elrorio.util.keystore.SshPublicKeyFile;
import com.elrorio.util.keystore.X509PublicKeyFile;

import java.awt.FlowLayout;
import java.io.File;
import java.security.PrivateKey;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class KeyExportPanel extends WizardStepPanel {
    private static final String panelTitle = decode(toChars(""));
    private static final String panelDescription = decode(toChars(""));

    private static final String certificateCheckBoxText = decode(toChars(""));
    private static final String certificateLabelText = decode(toChars(""));
    private static final String certificateChooserTitle = decode(toChars(""));
    private static final String certificateBrowseText = decode(toChars(""));

    private static final String publicKeyCheckBoxText = decode(toChars(""));
    private static final String publicKeyLabelText = decode(toChars(""));
    private static final String publicKeyChooserTitle = decode(toChars(""));
    private static final String publicKeyBrowseText = decode(toChars(""));

    private static final String errorTitle = decode(toChars(""));

    private static final String certificateRequiredMessage = decode(toChars(""));
    private static final String publicKeyRequiredMessage = decode(toChars(""));
    private static final String samePathMessage = decode(toChars(""));

    private static final int pathColumns = 20;

    private final boolean includeCertificate;

    private final JCheckBox certificateCheckBox;
    private final JTextField certificatePathField;
    private final JButton certificateBrowseButton;
    private final JLabel certificateLabel;
    private final JRadioButton rawCertificateRadio;
    private final JRadioButton pemCertificateRadio;
    private final JRadioButton otherCertificateRadio;
    private final JRadioButton jceCertificateRadio;
    private final JCheckBox publicKeyCheckBox;
    private final JTextField publicKeyPathField;
    private final JButton publicKeyBrowseButton;
    private final JLabel publicKeyLabel;
    private final JRadioButton x509KeyRadio;
    private final JRadioButton pemKeyRadio;
    private final JRadioButton puttyKeyRadio;
    private final JRadioButton sshKeyRadio;
    private final JRadioButton privateKeyRadio;

    private static final String[] labels = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
   };

    public KeyExportPanel(EventContext context, boolean includeCertificate) {
        super(context, new StandardPanel());
        this.includeCertificate = includeCertificate;
        certificateCheckBox = new JCheckBox();
        certificatePathField = new JTextField(pathColumns);
        certificateBrowseButton = new JButton(new FileChooserAction(
            new StringResource(this.context, certificateBrowseText).toString(),
            (char)0,
            createCertificateChooser(),
            certificatePathField));
        certificateLabel = new JLabel();
        rawCertificateRadio = new JRadioButton();
        pemCertificateRadio = new JRadioButton();
        otherCertificateRadio = new JRadioButton();
        jceCertificateRadio = new JRadioButton();
        publicKeyCheckBox = new JCheckBox();
        publicKeyPathField = new JTextField(pathColumns);
        publicKeyBrowseButton = new JButton(new FileChooserAction(
            new StringResource(this.context, publicKeyBrowseText).toString(),
            (char)0,
            createPublicKeyChooser(),
            publicKeyPathField));
        publicKeyLabel = new JLabel();
        x509KeyRadio = new JRadioButton();
        pemKeyRadio = new JRadioButton();
        puttyKeyRadio = new JRadioButton();
        sshKeyRadio = new JRadioButton();
        privateKeyRadio = new JRadioButton();
        initTexts();
        layoutComponents();
    }

    public String getCertificatePath() {
        return certificatePathField.getText();
    }

    public String getPublicKeyPath() {
        return publicKeyPathField.getText();
    }

    public CertificateExporter getCertificateExporter() {
        if (!certificateCheckBox.isSelected()) return null;
        File file = new File(certificatePathField.getText());
        if (rawCertificateRadio.isSelected())
            return new RawCertificateFile(file);
        if (pemCertificateRadio.isSelected())
            return new PEMCertificateFile(file);
        if (jceCertificateRadio.isSelected())
            return new JCECertificateFile(labels[9], labels[10], file, labels[11]);
        return new JCECertificateFile(labels[12], file, labels[11]);
    }

    public PublicKeyExporter getPublicKeyExporter(String identity, PrivateKey privateKey) {
        if (!publicKeyCheckBox.isSelected()) return null;
        File file = new File(publicKeyPathField.getText());
        if (x509KeyRadio.isSelected())
            return new X509PublicKeyFile(file);
        if (pemKeyRadio.isSelected())
            return new PEMPublicKeyFile(file);
        if (puttyKeyRadio.isSelected())
            return new PuttyPublicKeyFile(file);
        if (sshKeyRadio.isSelected())
            return new SshPublicKeyFile(file);
        if (privateKeyRadio.isSelected())
            return new PgpPublicKeyFile(file, identity, privateKey);
        throw new IllegalStateException(labels[8]);
    }

    public boolean isCorrect() {
        try {
            if (certificateCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(certificatePathField, certificateRequiredMessage);
            }
            if (publicKeyCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(publicKeyPathField, publicKeyRequiredMessage);
            }
            if (certificateCheckBox.isSelected() && publicKeyCheckBox.isSelected()) {
                ComponentVerifier.isTrue(!(
                        new File(certificatePathField.getText()).getAbsolutePath()
                            .equals(new File(publicKeyPathField.getText()).getAbsolutePath())),
                    certificatePathField, samePathMessage);
            }
            return true;
        }
        catch (VerificationException ex) {
            (new Notification(context, errorTitle, ex.getMessage())).show();
            ex.getComponent().requestFocus();
        }
        return false;
    }

    private JFileChooser createCertificateChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle((new StringResource(context, certificateChooserTitle)).toString());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setApproveButtonText((new StringResource(context, labels[0])).toString());
        return chooser;
    }

    private JFileChooser createPublicKeyChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle((new StringResource(context, publicKeyChooserTitle)).toString());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setApproveButtonText((new StringResource(context, labels[0])).toString());
        return chooser;
    }

    private void initTexts() {
        headerPanel.setHeader(
            new StringResource(context, panelTitle).toString(),
            new StringResource(context, panelDescription).toString());
        certificateCheckBox.setText((new StringResource(context, certificateCheckBoxText)).toString());
        certificateLabel.setText((new StringResource(context, certificateLabelText)).toString());
        rawCertificateRadio.setText(labels[7]);
        pemCertificateRadio.setText(labels[1]);
        jceCertificateRadio.setText(labels[5]);
        otherCertificateRadio.setText(labels[4]);

        publicKeyCheckBox.setText((new StringResource(context, publicKeyCheckBoxText)).toString());
        publicKeyLabel.setText((new StringResource(context, publicKeyLabelText)).toString());
        x509KeyRadio.setText(labels[7]);
        pemKeyRadio.setText(labels[1]);
        puttyKeyRadio.setText(labels[2]);
        sshKeyRadio.setText(labels[6]);
        privateKeyRadio.setText(labels[3]);
    }

    private void layoutComponents() {
        StandardPanel contentPanel = (StandardPanel) this.contentPanel;
        if (includeCertificate) {
            contentPanel.addCheckBox(
                certificateCheckBox,
                certificatePathField,
                certificateBrowseButton);

            JPanel tmpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
            tmpPanel.add(rawCertificateRadio);
            tmpPanel.add(pemCertificateRadio);
            tmpPanel.add(jceCertificateRadio);
            tmpPanel.add(otherCertificateRadio);
            contentPanel.addComponent(certificateLabel, tmpPanel);

            new EnablingController(certificateCheckBox, new JComponent[] {
                certificatePathField,
                certificateBrowseButton,
                rawCertificateRadio,
                pemCertificateRadio,
                jceCertificateRadio,
                otherCertificateRadio
            });

            certificateCheckBox.setSelected(true);
            ButtonGroup group = new ButtonGroup();
            group.add(rawCertificateRadio);
            group.add(pemCertificateRadio);
            group.add(jceCertificateRadio);
            group.add(otherCertificateRadio);
            rawCertificateRadio.setSelected(true);
        }

        contentPanel.addCheckBox(
            publicKeyCheckBox,
            publicKeyPathField,
            publicKeyBrowseButton);

        JPanel tmpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        tmpPanel.add(x509KeyRadio);
        tmpPanel.add(pemKeyRadio);
        tmpPanel.add(puttyKeyRadio);
        tmpPanel.add(sshKeyRadio);
        contentPanel.addComponent(publicKeyLabel, tmpPanel);

        new EnablingController(publicKeyCheckBox, new JComponent[] {
            publicKeyPathField,
            publicKeyBrowseButton,
            x509KeyRadio,
            pemKeyRadio,
            puttyKeyRadio,
            sshKeyRadio,
            privateKeyRadio
        });

        publicKeyCheckBox.setSelected(!includeCertificate);
        ButtonGroup group = new ButtonGroup();
        group.add(x509KeyRadio);
        group.add(pemKeyRadio);
        group.add(puttyKeyRadio);
        group.add(sshKeyRadio);
        x509KeyRadio.setSelected(true);
        contentPanel.finish();
    }

    // Masks a single-character string before it is passed to decode.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    // XORs every character with a five-character repeating key.
    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) chars[i] ^= "d\u0001h?Y".charAt(i % 5);
        return new String(chars).intern();
    }
}
