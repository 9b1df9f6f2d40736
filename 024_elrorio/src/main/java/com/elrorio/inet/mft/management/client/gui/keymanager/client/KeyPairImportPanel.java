package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.mft.management.client.gui.common.AbstractWizardPanel;
import com.elrorio.inet.mft.management.client.gui.common.FileBrowseAction;
import com.elrorio.inet.mft.management.client.gui.keymanager.KeyPairFile;
import com.elrorio.inet.mft.management.client.gui.keymanager.PublicKeyFile;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.JCECertificateFile;
import com.elrorio.util.keystore.JCEKeyPairFile;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.PEMCertificateFile;
import com.elrorio.util.keystore.PEMPublicKeyFile;
import com.elrorio.util.keystore.PKCS8KeyPairFile;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PuttyPublicKeyFile;
import com.elrorio.util.keystore.RawCertificateFile;
import com.elrorio.util.keystore.SshPublicKeyFile;
import com.elrorio.util.keystore.X509PublicKeyFile;

import java.awt.FlowLayout;
import java.io.File;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class KeyPairImportPanel extends AbstractWizardPanel
{

    public KeyPairImportPanel(EventContext eventcontext)
    {
        super(eventcontext, new StandardPanel());
        boolean flag = KeyManagerSettings.loopBreak;
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(20);
        confirmLabel = new JLabel();
        confirmField = new JPasswordField(20);
        certCheckBox = new JCheckBox();
        certFileField = new JTextField(20);
        certFileButton = new JButton(new FileBrowseAction((new StringResource(context, certButtonText)).toString(), '\0', createCertificateFileChooser(), certFileField));
        certFormatLabel = new JLabel();
        rawCertRadio = new JRadioButton();
        pemCertRadio = new JRadioButton();
        otherCertRadio = new JRadioButton();
        jceCertRadio = new JRadioButton();
        publicKeyCheckBox = new JCheckBox();
        publicKeyFileField = new JTextField(20);
        publicKeyFileButton = new JButton(new FileBrowseAction((new StringResource(context, publicKeyButtonText)).toString(), '\0', createPublicKeyFileChooser(), publicKeyFileField));
        publicKeyFormatLabel = new JLabel();
        x509Radio = new JRadioButton();
        pemPublicKeyRadio = new JRadioButton();
        puttyRadio = new JRadioButton();
        sshRadio = new JRadioButton();
        customRadio = new JRadioButton();
        initComponents();
        if (flag)
            AbstractEvent.counter++;
    }

    public String getKeyFilePath()
    {
        return keyFileField.getText();
    }

    public KeyPairExporter createKeyPairExporter(Certificate acertificate[])
    {
        File file = new File(keyFileField.getText());
        char ac[] = passwordField.getPassword();
        if(pkcs12Radio.isSelected())
        {
            KeyPairFile keypairfile = new KeyPairFile(file);
            keypairfile.setPassword(ac);
            return keypairfile;
        }
        if(pkcs8Radio.isSelected())
            return new PKCS8KeyPairFile(file);
        if(jceKeyPairRadio.isSelected())
        {
            JCEKeyPairFile jcekeypairfile1 = new JCEKeyPairFile(strings[3], strings[5], file, strings[2]);
            jcekeypairfile1.setCertificateChain(acertificate);
            jcekeypairfile1.setPassword(ac);
            jcekeypairfile1.setKeyPassword(ac);
            return jcekeypairfile1;
        } else
        {
            JCEKeyPairFile jcekeypairfile = new JCEKeyPairFile(strings[4], file, strings[2]);
            jcekeypairfile.setCertificateChain(acertificate);
            jcekeypairfile.setPassword(ac);
            jcekeypairfile.setKeyPassword(ac);
            return jcekeypairfile;
        }
    }

    public String getCertificateFilePath()
    {
        return certFileField.getText();
    }

    public CertificateExporter createCertificateExporter()
    {
        if(!certCheckBox.isSelected())
            return null;
        File file = new File(certFileField.getText());
        if(rawCertRadio.isSelected())
            return new RawCertificateFile(file);
        if(pemCertRadio.isSelected())
            return new PEMCertificateFile(file);
        if(jceCertRadio.isSelected())
            return new JCECertificateFile(strings[3], strings[5], file, strings[16]);
        else
            return new JCECertificateFile(strings[4], file, strings[16]);
    }

    public String getPublicKeyFilePath()
    {
        return publicKeyFileField.getText();
    }

    public PublicKeyExporter createPublicKeyExporter(String s, PrivateKey privatekey)
    {
        if(!publicKeyCheckBox.isSelected())
            return null;
        File file = new File(publicKeyFileField.getText());
        if(x509Radio.isSelected())
            return new X509PublicKeyFile(file);
        if(pemPublicKeyRadio.isSelected())
            return new PEMPublicKeyFile(file);
        if(puttyRadio.isSelected())
            return new PuttyPublicKeyFile(file);
        if(sshRadio.isSelected())
            return new SshPublicKeyFile(file);
        if(customRadio.isSelected())
            return new PublicKeyFile(file, s, privatekey);
        else
            throw new IllegalStateException(strings[0]);
    }

    public boolean isCorrect()
    {
        try
        {
            if(certCheckBox.isSelected())
                ComponentVerifier.notEmpty(certFileField, certPathMissingMessage);
            if(publicKeyCheckBox.isSelected())
                ComponentVerifier.notEmpty(publicKeyFileField, publicKeyPathMissingMessage);
            if(certCheckBox.isSelected())
                ComponentVerifier.isTrue(!(new File(keyFileField.getText())).getAbsolutePath().equals((new File(certFileField.getText())).getAbsolutePath()), certFileField, samePathMessage);
            if(publicKeyCheckBox.isSelected())
                ComponentVerifier.isTrue(!(new File(keyFileField.getText())).getAbsolutePath().equals((new File(publicKeyFileField.getText())).getAbsolutePath()), publicKeyFileField, samePathMessage);
            if(certCheckBox.isSelected() && publicKeyCheckBox.isSelected())
                ComponentVerifier.isTrue(!(new File(certFileField.getText())).getAbsolutePath().equals((new File(publicKeyFileField.getText())).getAbsolutePath()), certFileField, samePathMessage);
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmField.getPassword()), passwordField, strings[15]);
            return true;
        }
        catch(VerificationException verificationexception)
        {
            (new Notification(context, notificationTitle, verificationexception.getMessage())).show();
            verificationexception.getComponent().requestFocus();
            return false;
        }
    }

    public String toString()
    {
        return strings[14];
    }

    private JFileChooser createKeyFileChooser()
    {
        JFileChooser jfilechooser = new JFileChooser();
        jfilechooser.setDialogTitle((new StringResource(context, keyFileDialogTitle)).toString());
        jfilechooser.setFileSelectionMode(0);
        jfilechooser.setApproveButtonText((new StringResource(context, strings[1])).toString());
        return jfilechooser;
    }

    private JFileChooser createCertificateFileChooser()
    {
        JFileChooser jfilechooser = new JFileChooser();
        jfilechooser.setDialogTitle((new StringResource(context, certDialogTitle)).toString());
        jfilechooser.setFileSelectionMode(0);
        jfilechooser.setApproveButtonText((new StringResource(context, strings[1])).toString());
        return jfilechooser;
    }

    private JFileChooser createPublicKeyFileChooser()
    {
        JFileChooser jfilechooser = new JFileChooser();
        jfilechooser.setDialogTitle((new StringResource(context, publicKeyDialogTitle)).toString());
        jfilechooser.setFileSelectionMode(0);
        jfilechooser.setApproveButtonText((new StringResource(context, strings[1])).toString());
        return jfilechooser;
    }

    private void setTexts()
    {
        messagePanel.setMessage((new StringResource(context, keyPairTitle)).toString(), (new StringResource(context, keyPairDescription)).toString());
        keyFileLabel.setText((new StringResource(context, keyFileLabelText)).toString());
        formatLabel.setText((new StringResource(context, formatLabelText)).toString());
        pkcs12Radio.setText(strings[9]);
        pkcs8Radio.setText(strings[12]);
        jceKeyPairRadio.setText(strings[13]);
        otherKeyPairRadio.setText(strings[6]);
        passwordLabel.setText((new StringResource(context, passwordLabelText)).toString());
        confirmLabel.setText((new StringResource(context, confirmLabelText)).toString());
        certCheckBox.setText((new StringResource(context, certCheckBoxText)).toString());
        certFormatLabel.setText((new StringResource(context, certFormatLabelText)).toString());
        rawCertRadio.setText(strings[11]);
        pemCertRadio.setText(strings[9]);
        jceCertRadio.setText(strings[13]);
        otherCertRadio.setText(strings[6]);
        publicKeyCheckBox.setText((new StringResource(context, publicKeyCheckBoxText)).toString());
        publicKeyFormatLabel.setText((new StringResource(context, publicKeyFormatLabelText)).toString());
        x509Radio.setText(strings[11]);
        pemPublicKeyRadio.setText(strings[9]);
        puttyRadio.setText(strings[8]);
        sshRadio.setText(strings[10]);
        customRadio.setText(strings[7]);
    }

    private void initComponents()
    {
        layoutComponents();
        setTexts();
    }

    private void layoutComponents()
    {
        StandardPanel standardpanel = (StandardPanel)contentPanel;
        standardpanel.addTextField(keyFileLabel, keyFileField, keyFileButton);
        FlowLayout flowlayout = new FlowLayout(0, 5, 0);
        JPanel jpanel = new JPanel(flowlayout);
        jpanel.add(pkcs12Radio);
        jpanel.add(pkcs8Radio);
        jpanel.add(jceKeyPairRadio);
        jpanel.add(otherKeyPairRadio);
        standardpanel.addComponent(formatLabel, jpanel);
        standardpanel.addTextField(passwordLabel, passwordField);
        standardpanel.addTextField(confirmLabel, confirmField);
        ButtonGroup buttongroup = new ButtonGroup();
        buttongroup.add(pkcs12Radio);
        buttongroup.add(pkcs8Radio);
        buttongroup.add(jceKeyPairRadio);
        buttongroup.add(otherKeyPairRadio);
        pkcs12Radio.setSelected(true);
        standardpanel.addCheckBox(certCheckBox, certFileField, certFileButton);
        FlowLayout flowlayout1 = new FlowLayout(0, 5, 0);
        JPanel jpanel1 = new JPanel(flowlayout1);
        jpanel1.add(rawCertRadio);
        jpanel1.add(pemCertRadio);
        jpanel1.add(jceCertRadio);
        jpanel1.add(otherCertRadio);
        standardpanel.addComponent(certFormatLabel, jpanel1);
        new EnablingController(certCheckBox, new JComponent[] {
            certFileField, certFileButton, rawCertRadio, pemCertRadio, jceCertRadio, otherCertRadio
        });
        certCheckBox.setSelected(true);
        ButtonGroup buttongroup1 = new ButtonGroup();
        buttongroup1.add(rawCertRadio);
        buttongroup1.add(pemCertRadio);
        buttongroup1.add(jceCertRadio);
        buttongroup1.add(otherCertRadio);
        rawCertRadio.setSelected(true);
        standardpanel.addCheckBox(publicKeyCheckBox, publicKeyFileField, publicKeyFileButton);
        FlowLayout flowlayout2 = new FlowLayout(0, 5, 0);
        JPanel jpanel2 = new JPanel(flowlayout2);
        jpanel2.add(x509Radio);
        jpanel2.add(pemPublicKeyRadio);
        jpanel2.add(puttyRadio);
        jpanel2.add(sshRadio);
        standardpanel.addComponent(publicKeyFormatLabel, jpanel2);
        new EnablingController(publicKeyCheckBox, new JComponent[] {
            publicKeyFileField, publicKeyFileButton, x509Radio, pemPublicKeyRadio, puttyRadio, sshRadio, customRadio
        });
        ButtonGroup buttongroup2 = new ButtonGroup();
        buttongroup2.add(x509Radio);
        buttongroup2.add(pemPublicKeyRadio);
        buttongroup2.add(puttyRadio);
        buttongroup2.add(sshRadio);
        x509Radio.setSelected(true);
        standardpanel.finish();
        standardpanel.setBorder(UITools.createRecommendedBorder());
    }

    // Flips the first character of a one-character string.
    private static char[] decodeXor(String s)
    {
        char[] ac = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x4a;
        return ac;
    }

    // XOR-decodes an embedded string with a five-value rolling key.
    private static String toXorChars(char[] ac)
    {
        int length = ac.length;
        for (int index = 0; index < length; index++)
        {
            int key;
            switch (index % 5)
            {
            case 0:
                key = 103;
                break;
            case 1:
                key = 82;
                break;
            case 2:
                key = 75;
                break;
            case 3:
                key = 13;
                break;
            default:
                key = 74;
                break;
            }
            ac[index] = (char)(ac[index] ^ key);
        }
        return new String(ac).intern();
    }

    private final JLabel keyFileLabel = new MarkedLabel();
    private final JTextField keyFileField = new JTextField(20);
    private final JButton keyFileButton = new JButton(new FileBrowseAction((new StringResource(context, keyFileButtonText)).toString(), '\0', createKeyFileChooser(), keyFileField));
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JLabel formatLabel = new JLabel();
    private final JRadioButton pkcs12Radio = new JRadioButton();
    private final JRadioButton pkcs8Radio = new JRadioButton();
    private final JRadioButton jceKeyPairRadio = new JRadioButton();
    private final JRadioButton otherKeyPairRadio = new JRadioButton();
    private final JCheckBox certCheckBox;
    private final JTextField certFileField;
    private final JButton certFileButton;
    private final JLabel certFormatLabel;
    private final JRadioButton rawCertRadio;
    private final JRadioButton pemCertRadio;
    private final JRadioButton otherCertRadio;
    private final JRadioButton jceCertRadio;
    private final JCheckBox publicKeyCheckBox;
    private final JTextField publicKeyFileField;
    private final JButton publicKeyFileButton;
    private final JLabel publicKeyFormatLabel;
    private final JRadioButton x509Radio;
    private final JRadioButton pemPublicKeyRadio;
    private final JRadioButton puttyRadio;
    private final JRadioButton sshRadio;
    private final JRadioButton customRadio;
    private static final String keyPairTitle;
    private static final String keyPairDescription;
    private static final String keyFileLabelText;
    private static final String formatLabelText;
    private static final String keyFileDialogTitle;
    private static final String keyFileButtonText;
    private static final String passwordLabelText;
    private static final String confirmLabelText;
    private static final String certCheckBoxText;
    private static final String certFormatLabelText;
    private static final String certDialogTitle;
    private static final String certButtonText;
    private static final String publicKeyCheckBoxText;
    private static final String publicKeyFormatLabelText;
    private static final String publicKeyDialogTitle;
    private static final String publicKeyButtonText;
    private static final String notificationTitle;
    private static final String certPathMissingMessage;
    private static final String publicKeyPathMissingMessage;
    private static final String samePathMessage;
    private static final int columns = 20;
    private static final String strings[];

    static {
        String[] tempStrings = new String[17];
        publicKeyCheckBoxText = toXorChars(decodeXor(""));
        publicKeyButtonText = toXorChars(decodeXor(""));
        notificationTitle = toXorChars(decodeXor(""));
        keyFileButtonText = toXorChars(decodeXor(""));
        certDialogTitle = toXorChars(decodeXor(""));
        certButtonText = toXorChars(decodeXor(""));
        confirmLabelText = toXorChars(decodeXor(""));
        keyPairDescription = toXorChars(decodeXor(""));
        publicKeyDialogTitle = toXorChars(decodeXor(""));
        certPathMissingMessage = toXorChars(decodeXor(""));
        keyFileLabelText = toXorChars(decodeXor(""));
        formatLabelText = toXorChars(decodeXor(""));
        keyPairTitle = toXorChars(decodeXor(""));
        keyFileDialogTitle = toXorChars(decodeXor(""));
        samePathMessage = toXorChars(decodeXor(""));
        publicKeyFormatLabelText = toXorChars(decodeXor(""));
        certFormatLabelText = toXorChars(decodeXor(""));
        certCheckBoxText = toXorChars(decodeXor(""));
        publicKeyPathMissingMessage = toXorChars(decodeXor(""));
        passwordLabelText = toXorChars(decodeXor(""));
        tempStrings[0] = toXorChars(decodeXor(""));
        tempStrings[1] = toXorChars(decodeXor(""));
        tempStrings[2] = toXorChars(decodeXor(""));
        tempStrings[3] = toXorChars(decodeXor(""));
        tempStrings[4] = toXorChars(decodeXor(""));
        tempStrings[5] = toXorChars(decodeXor(""));
        tempStrings[6] = toXorChars(decodeXor(""));
        tempStrings[7] = toXorChars(decodeXor(""));
        tempStrings[8] = toXorChars(decodeXor(""));
        tempStrings[9] = toXorChars(decodeXor(""));
        tempStrings[10] = toXorChars(decodeXor(""));
        tempStrings[11] = toXorChars(decodeXor(""));
        tempStrings[12] = toXorChars(decodeXor(""));
        tempStrings[13] = toXorChars(decodeXor(""));
        tempStrings[14] = toXorChars(decodeXor(""));
        tempStrings[15] = toXorChars(decodeXor(""));
        tempStrings[16] = toXorChars(decodeXor(""));
        strings = tempStrings;
    }
}
