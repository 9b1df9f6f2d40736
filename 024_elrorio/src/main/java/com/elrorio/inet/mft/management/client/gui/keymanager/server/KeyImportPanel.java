package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.BasePanel;
import com.elrorio.inet.mft.management.client.gui.common.BrowseFileAction;
import com.elrorio.inet.mft.management.client.gui.keymanager.AssembledKeyPairFile;
import com.elrorio.inet.mft.management.client.gui.keymanager.PrivateKeyFile;
import com.elrorio.inet.ssh.util.KeyPairAssembler;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.SimpleFileFilter;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.keystore.CertificateChainImporter;
import com.elrorio.util.keystore.JCECertificateChainFile;
import com.elrorio.util.keystore.JCEKeyPairFile;
import com.elrorio.util.keystore.KeyPairImporter;
import com.elrorio.util.keystore.PEMCertificateChainFile;
import com.elrorio.util.keystore.PKCS7CertifcateChainFile;
import com.elrorio.util.keystore.PKCS8KeyPairFile;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

final class KeyImportPanel extends BasePanel {
    public static final String keyPairDialogTitle = unmaskString(unmaskChars(""));
    public static final String keyPairDialogDescription = unmaskString(unmaskChars(""));
    private static final String keyFileLabelText = unmaskString(unmaskChars(""));
    private static final String certFileLabelText = unmaskString(unmaskChars(""));
    private static final String browseKeyLabelText = unmaskString(unmaskChars(""));
    private static final String keyAliasLabelText = unmaskString(unmaskChars(""));
    private static final String keyPasswordLabelText = unmaskString(unmaskChars(""));
    private static final String keyPassLabelText = unmaskString(unmaskChars(""));
    private static final String chainFileLabelText = unmaskString(unmaskChars(""));
    private static final String browseChainLabelText = unmaskString(unmaskChars(""));
    private static final String chainPasswordLabelText = unmaskString(unmaskChars(""));
    private static final String chainAliasLabelText = unmaskString(unmaskChars(""));
    private static final String errorDialogTitle = unmaskString(unmaskChars(""));
    private static final String emptyKeyFileMessage = unmaskString(unmaskChars(""));
    private static final String emptyCertFileMessage = unmaskString(unmaskChars(""));
    private static final String emptyChainFileMessage = unmaskString(unmaskChars(""));
    private static final String keyFileChooserTitle = unmaskString(unmaskChars(""));
    private static final String[] keyFileFilters = { unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")) };
    private static final String keyFileFilterName = unmaskString(unmaskChars(""));
    private static final String certFileChooserTitle = unmaskString(unmaskChars(""));
    private static final String[] certFileFilters = { unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")), unmaskString(unmaskChars("")) };
    private static final String certFileFilterName = unmaskString(unmaskChars(""));
    private static final String[] jceKeyPairArgs = { unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")) };
    private static final int textFieldColumns = 20;
    private final JLabel keyFileLabel = new MarkedLabel();
    private final JTextField keyFileField = new JTextField(textFieldColumns);
    private final JLabel certFileLabel = new MarkedLabel();
    private final JTextField certFileField = new JTextField(textFieldColumns);
    private final JButton certFileBrowseButton = new JButton(
            new BrowseFileAction(new StringResource(context, browseKeyLabelText).toString(), '\0', createKeyFileChooser(), certFileField));
    private final JLabel keyAliasLabel = new JLabel();
    private final JPasswordField keyPasswordField = new JPasswordField(textFieldColumns);
    private final JLabel keyPasswordLabel = new JLabel();
    private final JTextField keyAliasField = new JTextField(textFieldColumns);
    private final JLabel keyPassLabel = new JLabel();
    private final JPasswordField keyPassField = new JPasswordField(textFieldColumns);
    private final JLabel chainFileLabel = new MarkedLabel();
    private final JTextField chainFileField = new JTextField(textFieldColumns);
    private final JButton chainFileBrowseButton = new JButton(
            new BrowseFileAction(new StringResource(context, browseChainLabelText).toString(), '\0', createCertFileChooser(), chainFileField));
    private final JLabel chainPasswordLabel = new JLabel();
    private final JPasswordField chainPasswordField = new JPasswordField(textFieldColumns);
    private final JLabel chainAliasLabel = new JLabel();
    private final JTextField chainAliasField = new JTextField(textFieldColumns);

    public KeyImportPanel(EventContext context) {
        super(context, new StandardPanel());
        boolean skipLoops = KeyPairManagerPanel.skipLoops;
        initializeComponents();
        if (AbstractEvent.stateFlag) {
            KeyPairManagerPanel.skipLoops = !skipLoops;
        }
    }

    public String getKeyFilePath() {
        return keyFileField.getText();
    }

    public KeyPairImporter[] getKeyPairImporters() {
        File keyFile = new File(certFileField.getText());
        char[] storePassword = keyPasswordField.getPassword();
        char[] keyPassword = keyPassField.getPassword();
        JCEKeyPairFile jcekeypairfile = new JCEKeyPairFile(jceKeyPairArgs[0], keyFile, keyAliasField.getText());
        jcekeypairfile.setPassword(storePassword);
        jcekeypairfile.setKeyPassword(keyPassword);
        JCEKeyPairFile providerKeyPairFile = new JCEKeyPairFile(jceKeyPairArgs[1], jceKeyPairArgs[2], keyFile, keyAliasField.getText());
        providerKeyPairFile.setPassword(storePassword);
        providerKeyPairFile.setKeyPassword(keyPassword);
        PKCS8KeyPairFile pkcs8keypairfile = new PKCS8KeyPairFile(keyFile);
        PrivateKeyFile privatekeyfile = new PrivateKeyFile(keyFile, storePassword);
        AssembledKeyPairFile assembledkeypairfile = new AssembledKeyPairFile(new KeyPairAssembler(), keyFile, storePassword);
        KeyPairImporter[] keypairimporters = new KeyPairImporter[] { jcekeypairfile, providerKeyPairFile, pkcs8keypairfile,
                privatekeyfile, assembledkeypairfile };
        return keypairimporters;
    }

    public CertificateChainImporter[] getCertificateChainImporters() {
        File chainFile = new File(chainFileField.getText());
        JCECertificateChainFile jcecertificatechainfile = new JCECertificateChainFile(jceKeyPairArgs[0], chainFile, chainAliasField.getText());
        jcecertificatechainfile.setPassword(chainPasswordField.getPassword());
        JCECertificateChainFile providerCertificateChainFile = new JCECertificateChainFile(jceKeyPairArgs[1], jceKeyPairArgs[2], chainFile, chainAliasField.getText());
        providerCertificateChainFile.setPassword(chainPasswordField.getPassword());
        PKCS7CertifcateChainFile pkcs7certifcatechainfile = new PKCS7CertifcateChainFile(chainFile);
        PEMCertificateChainFile pemcertificatechainfile = new PEMCertificateChainFile(chainFile);
        CertificateChainImporter[] certificatechainimporters = new CertificateChainImporter[] { jcecertificatechainfile,
                providerCertificateChainFile, pkcs7certifcatechainfile, pemcertificatechainfile };
        return certificatechainimporters;
    }

    @Override
    public boolean isCorrect() {
        boolean bool;
        try {
            ComponentVerifier.notEmpty(keyFileField, emptyKeyFileMessage);
            ComponentVerifier.notEmpty(certFileField, emptyCertFileMessage);
            ComponentVerifier.notEmpty(chainFileField, emptyChainFileMessage);
            bool = true;
        } catch (VerificationException verificationexception) {
            new Notification(context, errorDialogTitle, verificationexception.getMessage()).show();
            verificationexception.getComponent().requestFocus();
            bool = false;
        }
        return bool;
    }

    private JFileChooser createKeyFileChooser() {
        JFileChooser jfilechooser = new JFileChooser();
        jfilechooser.setDialogTitle(new StringResource(context, keyFileChooserTitle).toString());
        jfilechooser.setFileFilter(new SimpleFileFilter(new StringResource(context, keyFileFilterName).toString(), keyFileFilters));
        return jfilechooser;
    }

    private JFileChooser createCertFileChooser() {
        JFileChooser jfilechooser = new JFileChooser();
        jfilechooser.setDialogTitle(new StringResource(context, certFileChooserTitle).toString());
        jfilechooser.setFileFilter(new SimpleFileFilter(new StringResource(context, certFileFilterName).toString(), certFileFilters));
        return jfilechooser;
    }

    private void populateLabels() {
        keyFileLabel.setText(new StringResource(context, keyFileLabelText).toString());
        certFileLabel.setText(new StringResource(context, certFileLabelText).toString());
        keyAliasLabel.setText(new StringResource(context, keyAliasLabelText).toString());
        keyPasswordLabel.setText(new StringResource(context, keyPasswordLabelText).toString());
        keyPassLabel.setText(new StringResource(context, keyPassLabelText).toString());
        chainFileLabel.setText(new StringResource(context, chainFileLabelText).toString());
        chainPasswordLabel.setText(new StringResource(context, chainPasswordLabelText).toString());
        chainAliasLabel.setText(new StringResource(context, chainAliasLabelText).toString());
        messagePanel.setMessage(new StringResource(context, keyPairDialogTitle).toString(), new StringResource(context, keyPairDialogDescription).toString());
    }

    private void initializeComponents() {
        layoutFields();
        populateLabels();
        bindClipboardMenus();
    }

    private void bindClipboardMenus() {
        Registry.getClipboardMenuController().bind(keyFileField);
        Registry.getClipboardMenuController().bind(certFileField);
        Registry.getClipboardMenuController().bind(keyAliasField);
        Registry.getClipboardMenuController().bind(chainFileField);
        Registry.getClipboardMenuController().bind(chainAliasField);
        Registry.getClipboardMenuController().bind(keyPasswordField);
        Registry.getClipboardMenuController().bind(keyPassField);
        Registry.getClipboardMenuController().bind(chainPasswordField);
    }

    private void layoutFields() {
        StandardPanel standardpanel = (StandardPanel) contentPanel;
        standardpanel.addTextField(keyFileLabel, keyFileField);
        standardpanel.addTextField(certFileLabel, certFileField, certFileBrowseButton);
        standardpanel.addTextField(keyAliasLabel, keyPasswordField);
        standardpanel.addTextField(keyPasswordLabel, keyAliasField);
        standardpanel.addTextField(keyPassLabel, keyPassField);
        standardpanel.addTextField(chainFileLabel, chainFileField, chainFileBrowseButton);
        standardpanel.addTextField(chainPasswordLabel, chainPasswordField);
        standardpanel.addTextField(chainAliasLabel, chainAliasField);
        standardpanel.finish();
        standardpanel.setBorder(UITools.createRecommendedBorder());
    }

    // First step of decoding an embedded masked string.
    private static char[] unmaskChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x62;
        }
        return cs;
    }

    // XORs each character with a five-value rotating key and interns the result.
    private static String unmaskString(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 98;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
