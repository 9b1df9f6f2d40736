package com.elrorio.inet.mft.management.client.gui;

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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class KeyExportPanel extends ExpressionPanelBase {

    private static final String headerTitle;
    private static final String headerDescription;
    private static final String certificateCheckBoxText;
    private static final String certificateLabelText;
    private static final String certificateChooserTitle;
    private static final String certificateBrowseText;
    private static final String publicKeyCheckBoxText;
    private static final String publicKeyLabelText;
    private static final String publicKeyChooserTitle;
    private static final String publicKeyBrowseText;
    private static final String errorTitle;
    private static final String certificateEmptyMessage;
    private static final String publicKeyEmptyMessage;
    private static final String differentPathsMessage;
    private static final int TEXT_FIELD_COLUMNS = 20;
    private final boolean certificateFirst;
    private final JCheckBox certificateCheckBox;
    private final JTextField certificateFileField;
    private final JButton certificateBrowseButton;
    private final JLabel certificateLabel;
    private final JRadioButton rawCertificateButton;
    private final JRadioButton pemCertificateButton;
    private final JRadioButton jceCertificateButton;
    private final JRadioButton jceProtectedCertificateButton;
    private final JCheckBox publicKeyCheckBox;
    private final JTextField publicKeyFileField;
    private final JButton publicKeyBrowseButton;
    private final JLabel publicKeyLabel;
    private final JRadioButton x509PublicKeyButton;
    private final JRadioButton pemPublicKeyButton;
    private final JRadioButton puttyPublicKeyButton;
    private final JRadioButton sshPublicKeyButton;
    private static final String[] labels;

    public KeyExportPanel(EventContext context, boolean certificateFirst) {
        super(context, new StandardPanel());
        this.certificateFirst = certificateFirst;
        this.certificateCheckBox = new JCheckBox();
        this.certificateFileField = new JTextField(TEXT_FIELD_COLUMNS);
        this.certificateBrowseButton = new JButton(new FileChooserAction(new StringResource(this.context, certificateBrowseText).toString(), '\0', this.createCertificateChooser(), this.certificateFileField));
        this.certificateLabel = new JLabel();
        this.rawCertificateButton = new JRadioButton();
        this.pemCertificateButton = new JRadioButton();
        this.jceCertificateButton = new JRadioButton();
        this.jceProtectedCertificateButton = new JRadioButton();
        this.publicKeyCheckBox = new JCheckBox();
        this.publicKeyFileField = new JTextField(TEXT_FIELD_COLUMNS);
        this.publicKeyBrowseButton = new JButton(new FileChooserAction(new StringResource(this.context, publicKeyBrowseText).toString(), '\0', this.createPublicKeyChooser(), this.publicKeyFileField));
        this.publicKeyLabel = new JLabel();
        this.x509PublicKeyButton = new JRadioButton();
        this.pemPublicKeyButton = new JRadioButton();
        this.puttyPublicKeyButton = new JRadioButton();
        this.sshPublicKeyButton = new JRadioButton();
        this.initLabels();
        this.buildLayout();
    }

    public String getCertificateFilePath() {
        return this.certificateFileField.getText();
    }

    public String getPublicKeyFilePath() {
        return this.publicKeyFileField.getText();
    }

    public CertificateExporter createCertificateExporter() {
        if (!this.certificateCheckBox.isSelected()) {
            return null;
        }
        File certificateFile = new File(this.certificateFileField.getText());
        if (this.rawCertificateButton.isSelected()) {
            return new RawCertificateFile(certificateFile);
        }
        if (this.pemCertificateButton.isSelected()) {
            return new PEMCertificateFile(certificateFile);
        }
        if (this.jceProtectedCertificateButton.isSelected()) {
            return new JCECertificateFile(labels[5], labels[2], certificateFile, labels[4]);
        }
        return new JCECertificateFile(labels[3], certificateFile, labels[4]);
    }

    public PublicKeyExporter createPublicKeyExporter(String algorithm, PrivateKey privateKey) {
        if (!this.publicKeyCheckBox.isSelected()) {
            return null;
        }
        File publicKeyFile = new File(this.publicKeyFileField.getText());
        if (this.x509PublicKeyButton.isSelected()) {
            return new X509PublicKeyFile(publicKeyFile);
        }
        if (this.pemPublicKeyButton.isSelected()) {
            return new PEMPublicKeyFile(publicKeyFile);
        }
        if (this.puttyPublicKeyButton.isSelected()) {
            return new PuttyPublicKeyFile(publicKeyFile);
        }
        if (this.sshPublicKeyButton.isSelected()) {
            return new SshPublicKeyFile(publicKeyFile);
        }
        throw new IllegalStateException(labels[1]);
    }

    public boolean isCorrect() {
        try {
            if (this.certificateCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(this.certificateFileField, certificateEmptyMessage);
            }
            if (this.publicKeyCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(this.publicKeyFileField, publicKeyEmptyMessage);
            }
            if (this.certificateCheckBox.isSelected() && this.publicKeyCheckBox.isSelected()) {
                String certificateFilePath = new File(this.certificateFileField.getText()).getAbsolutePath();
                String publicKeyFilePath = new File(this.publicKeyFileField.getText()).getAbsolutePath();
                ComponentVerifier.isTrue(!certificateFilePath.equals(publicKeyFilePath), this.certificateFileField, differentPathsMessage);
            }
            return true;
        }
        catch (VerificationException e) {
            new Notification(this.context, errorTitle, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    private JFileChooser createCertificateChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(this.context, certificateChooserTitle).toString());
        fileChooser.setFileSelectionMode(0);
        fileChooser.setApproveButtonText(new StringResource(this.context, labels[0]).toString());
        return fileChooser;
    }

    private JFileChooser createPublicKeyChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(this.context, publicKeyChooserTitle).toString());
        fileChooser.setFileSelectionMode(0);
        fileChooser.setApproveButtonText(new StringResource(this.context, labels[0]).toString());
        return fileChooser;
    }

    private void initLabels() {
        this.infoPanel.setHeader(new StringResource(this.context, headerTitle).toString(), new StringResource(this.context, headerDescription).toString());
        this.certificateCheckBox.setText(new StringResource(this.context, certificateCheckBoxText).toString());
        this.certificateLabel.setText(new StringResource(this.context, certificateLabelText).toString());
        this.rawCertificateButton.setText(labels[11]);
        this.pemCertificateButton.setText(labels[8]);
        this.jceProtectedCertificateButton.setText(labels[7]);
        this.jceCertificateButton.setText(labels[9]);
        this.publicKeyCheckBox.setText(new StringResource(this.context, publicKeyCheckBoxText).toString());
        this.publicKeyLabel.setText(new StringResource(this.context, publicKeyLabelText).toString());
        this.x509PublicKeyButton.setText(labels[11]);
        this.pemPublicKeyButton.setText(labels[8]);
        this.puttyPublicKeyButton.setText(labels[10]);
        this.sshPublicKeyButton.setText(labels[6]);
    }

    private void buildLayout() {
        StandardPanel panel = (StandardPanel)this.contentPanel;
        if (this.certificateFirst) {
            panel.addCheckBox(this.certificateCheckBox, this.certificateFileField, this.certificateBrowseButton);
            JPanel certificateRadioPanel = new JPanel(new FlowLayout(0, 5, 0));
            certificateRadioPanel.add(this.rawCertificateButton);
            certificateRadioPanel.add(this.pemCertificateButton);
            certificateRadioPanel.add(this.jceProtectedCertificateButton);
            certificateRadioPanel.add(this.jceCertificateButton);
            panel.addComponent(this.certificateLabel, certificateRadioPanel);
            new EnablingController(this.certificateCheckBox, this.certificateFileField, this.certificateBrowseButton, this.rawCertificateButton, this.pemCertificateButton, this.jceProtectedCertificateButton, this.jceCertificateButton);
            this.certificateCheckBox.setSelected(true);
            ButtonGroup certificateButtonGroup = new ButtonGroup();
            certificateButtonGroup.add(this.rawCertificateButton);
            certificateButtonGroup.add(this.pemCertificateButton);
            certificateButtonGroup.add(this.jceProtectedCertificateButton);
            certificateButtonGroup.add(this.jceCertificateButton);
            this.rawCertificateButton.setSelected(true);
        }
        panel.addCheckBox(this.publicKeyCheckBox, this.publicKeyFileField, this.publicKeyBrowseButton);
        JPanel publicKeyRadioPanel = new JPanel(new FlowLayout(0, 5, 0));
        publicKeyRadioPanel.add(this.x509PublicKeyButton);
        publicKeyRadioPanel.add(this.pemPublicKeyButton);
        publicKeyRadioPanel.add(this.puttyPublicKeyButton);
        publicKeyRadioPanel.add(this.sshPublicKeyButton);
        panel.addComponent(this.publicKeyLabel, publicKeyRadioPanel);
        new EnablingController(this.publicKeyCheckBox, this.publicKeyFileField, this.publicKeyBrowseButton, this.x509PublicKeyButton, this.pemPublicKeyButton, this.puttyPublicKeyButton, this.sshPublicKeyButton);
        this.publicKeyCheckBox.setSelected(!this.certificateFirst);
        ButtonGroup publicKeyButtonGroup = new ButtonGroup();
        publicKeyButtonGroup.add(this.x509PublicKeyButton);
        publicKeyButtonGroup.add(this.pemPublicKeyButton);
        publicKeyButtonGroup.add(this.puttyPublicKeyButton);
        publicKeyButtonGroup.add(this.sshPublicKeyButton);
        this.x509PublicKeyButton.setSelected(true);
        panel.finish();
    }

    static {
        headerTitle = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        headerDescription = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        certificateCheckBoxText = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        certificateLabelText = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        certificateChooserTitle = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        certificateBrowseText = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        publicKeyCheckBoxText = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        publicKeyLabelText = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        publicKeyChooserTitle = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        publicKeyBrowseText = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        errorTitle = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        certificateEmptyMessage = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        publicKeyEmptyMessage = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        differentPathsMessage = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        String[] arrstring = new String[12];
        arrstring[0] = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        arrstring[1] = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        arrstring[2] = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        arrstring[3] = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        arrstring[4] = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        arrstring[5] = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        arrstring[6] = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        arrstring[7] = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        arrstring[8] = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        arrstring[9] = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        arrstring[10] = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        arrstring[11] = KeyExportPanel.unmaskString(KeyExportPanel.toXorChars(""));
        labels = arrstring;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x21);
        }
        return chars;
    }

    private static String unmaskString(char[] chars) {
        int q = chars.length;
        for (int i = 0; q > i; ++i) {
            chars[i] = (char)(chars[i] ^ maskKey(i % 5));
        }
        return new String(chars).intern();
    }

    private static char maskKey(int rem) {
        switch (rem) {
            case 0: {
                return 'P';
            }
            case 1: {
                return 'Y';
            }
            case 2: {
                return 'X';
            }
            case 3: {
                return '\u001f';
            }
            case 4: {
                return '!';
            }
        }
        return '\u0000';
    }
}
