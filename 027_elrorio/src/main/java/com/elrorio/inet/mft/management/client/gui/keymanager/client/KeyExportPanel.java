package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.management.client.gui.keymanager.PemKeyPairFile;
import com.elrorio.inet.mft.management.client.gui.keymanager.PgpPublicKeyFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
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

final class KeyExportPanel extends WizardStepPanel {
	
	private static final String keyDialogTitle;
	private static final String keyDialogMessage;
	private static final String keyPanelLabel;
	private static final String keyPanelHint;
	
	private static final String keyChooserTitle;
	private static final String keyFileLabelText;
	private static final String passwordLabelText;
	private static final String confirmLabelText;
	private static final String protectKeyLabelText;
	
	private static final String certificateLabelText;
	private static final String certChooserTitle;
	private static final String certFileLabelText;
	
	private static final String publicKeyLabelText;
	private static final String publicKeyFileLabelText;
	private static final String publicKeyChooserTitle;
	
	private static final String certFileButtonText;
	
	private static final String errorTitle;
	private static final String certMissingMessage;
    private static final String publicKeyMissingMessage;
	private static final String samePathMessage;
	
	private static final int FIELD_WIDTH = 20;

	private final JLabel statusLabel = new MarkedLabel();
	private final JTextField keyFileField = new JTextField(FIELD_WIDTH);
	private final JButton keyFileButton;
	private final JLabel passwordLabel = new JLabel();
	private final JPasswordField passwordField = new JPasswordField(FIELD_WIDTH);
	private final JLabel confirmLabel = new JLabel();
	private final JPasswordField confirmPasswordField = new JPasswordField(FIELD_WIDTH);
	private final JLabel formatLabel = new JLabel();
	private final JRadioButton pkcs12Radio = new JRadioButton();
	private final JRadioButton pkcs8Radio = new JRadioButton();
	private final JRadioButton jceKeyRadio = new JRadioButton();
	private final JRadioButton jceKeyAltRadio = new JRadioButton();
	
	private final JCheckBox certificateCheckBox = new JCheckBox();
	private final JTextField certFileField = new JTextField(FIELD_WIDTH);
	private final JButton certFileButton;
	private final JLabel certFormatLabel = new JLabel();
	private final JRadioButton rawCertRadio = new JRadioButton();
	private final JRadioButton pemCertRadio = new JRadioButton();
	private final JRadioButton jceCertAltRadio = new JRadioButton();
	private final JRadioButton jceCertRadio = new JRadioButton();
	
	private final JCheckBox publicKeyCheckBox = new JCheckBox();
	private final JTextField publicKeyFileField = new JTextField(FIELD_WIDTH);
	private final JButton publicKeyFileButton;
	private final JLabel publicKeyFormatLabel = new JLabel();
    private final JRadioButton x509Radio = new JRadioButton();
    private final JRadioButton pemPublicRadio = new JRadioButton();
    private final JRadioButton puttyRadio = new JRadioButton();
    private final JRadioButton sshRadio = new JRadioButton();
    private final JRadioButton boundKeyRadio = new JRadioButton();
	
	private static final String[] labels;
	
	static {
	   String[] labelList = new String[17];
	   
	   publicKeyLabelText = xorDecode(toXorChars(""));
	   publicKeyFileLabelText = xorDecode(toXorChars(""));
	   certificateLabelText = xorDecode(toXorChars(""));
	   certMissingMessage = xorDecode(toXorChars(""));
	   certChooserTitle = xorDecode(toXorChars(""));
	   confirmLabelText = xorDecode(toXorChars(""));
	   errorTitle = xorDecode(toXorChars(""));
	   keyDialogTitle = xorDecode(toXorChars(""));
	   certFileLabelText = xorDecode(toXorChars(""));
	   certFileButtonText = xorDecode(toXorChars(""));
	   publicKeyChooserTitle = xorDecode(toXorChars(""));
	   keyChooserTitle = xorDecode(toXorChars(""));
	   keyPanelHint = xorDecode(toXorChars(""));
	   publicKeyMissingMessage = xorDecode(toXorChars(""));
	   keyPanelLabel = xorDecode(toXorChars(""));
	   samePathMessage = xorDecode(toXorChars(""));
	   protectKeyLabelText = xorDecode(toXorChars(""));
	   passwordLabelText = xorDecode(toXorChars(""));
	   keyFileLabelText = xorDecode(toXorChars(""));
	   keyDialogMessage = xorDecode(toXorChars(""));
	   
	   labelList[0] = xorDecode(toXorChars(""));
	   labelList[1] = xorDecode(toXorChars(""));
	   labelList[2] = xorDecode(toXorChars(""));
	   labelList[3] = xorDecode(toXorChars(""));
	   labelList[4] = xorDecode(toXorChars(""));
	   labelList[5] = xorDecode(toXorChars(""));
	   labelList[6] = xorDecode(toXorChars(""));
	   labelList[7] = xorDecode(toXorChars(""));
	   labelList[8] = xorDecode(toXorChars(""));
	   labelList[9] = xorDecode(toXorChars(""));
	   labelList[10] = xorDecode(toXorChars(""));
	   labelList[11] = xorDecode(toXorChars(""));
	   labelList[12] = xorDecode(toXorChars(""));
	   labelList[13] = xorDecode(toXorChars(""));
	   labelList[14] = xorDecode(toXorChars(""));
	   labelList[15] = xorDecode(toXorChars(""));
	   labelList[16] = xorDecode(toXorChars(""));
	   
	   labels = labelList;
	}

	public KeyExportPanel(EventContext context) {
		super(context, new StandardPanel());
		
		keyFileButton = new JButton(
				new FileChooserAction(
						new StringResource(this.context, keyFileLabelText).toString(), 
						'\0', 
						createKeyFileChooser(), 
						keyFileField)
		);		
		
		certFileButton = new JButton(
				new FileChooserAction(
						new StringResource(this.context, certFileLabelText).toString(), 
						'\0', 
						createCertFileChooser(), 
						certFileField)
		);
		
		publicKeyFileButton = new JButton(
				new FileChooserAction(
						new StringResource(this.context, certFileButtonText).toString(), 
						'\0', 
						createPublicKeyFileChooser(), 
						publicKeyFileField)
		);
		
		setLabelTexts();
		layoutComponents();
	}

	public String getKeyFilePath() {
		return keyFileField.getText();
	}

	public KeyPairExporter createKeyPairExporter(Certificate[] certChain) {
		File keyFile = new File(keyFileField.getText());
		char[] password = passwordField.getPassword();

		if (pkcs12Radio.isSelected()) {
			PemKeyPairFile pkcs12 = new PemKeyPairFile(keyFile);
			pkcs12.setPassword(password);
			return pkcs12;
		}
        else if (pkcs8Radio.isSelected()) {
			return new PKCS8KeyPairFile(keyFile);
		}
		else if (jceKeyRadio.isSelected()) {
			JCEKeyPairFile jceKeyPairFile = new JCEKeyPairFile(
                    labels[13], labels[11], keyFile, labels[14]
            );
			jceKeyPairFile.setCertificateChain(certChain);
			jceKeyPairFile.setPassword(password);
			jceKeyPairFile.setKeyPassword(password);
			return jceKeyPairFile;
		}
		else {
			JCEKeyPairFile jceKeyPairFile = new JCEKeyPairFile(
                    labels[12], keyFile, labels[14]
            );
			jceKeyPairFile.setCertificateChain(certChain);
			jceKeyPairFile.setPassword(password);
			jceKeyPairFile.setKeyPassword(password);
			return jceKeyPairFile;
		}
	}

	public String getCertificateFilePath() {
		return certFileField.getText();
	}
	
	public CertificateExporter createCertificateExporter() {
		if (!certificateCheckBox.isSelected()) {
			return null;
		}
		File certFile = new File(certFileField.getText());
		
		if (rawCertRadio.isSelected()) {
			return new RawCertificateFile(certFile);
		}
		else if (pemCertRadio.isSelected()) {
			return new PEMCertificateFile(certFile);
		}
		else if (jceCertRadio.isSelected()) {
			return new JCECertificateFile(labels[13], labels[11], certFile, labels[16]);
		}
		else {
			return new JCECertificateFile(labels[12], certFile, labels[16]);
		}
	}
	
    public String getPublicKeyFilePath() {
        return publicKeyFileField.getText();
    }

    /**
     * @param identity identity to use for pgp public key
     * @param key the private key to use for pgp public key
     * @return new PublicKeyExporter or null if no public key was requested
     */
    public PublicKeyExporter createPublicKeyExporter(String identity, PrivateKey key) {
        if (!publicKeyCheckBox.isSelected()) {
            return null;
        }
        
        File publicKeyFile = new File(publicKeyFileField.getText());
        
        if (x509Radio.isSelected()) {
            return new X509PublicKeyFile(publicKeyFile);
        }
        else if (pemPublicRadio.isSelected()) {
            return new PEMPublicKeyFile(publicKeyFile);
        }
        else if (puttyRadio.isSelected()) {
            return new PuttyPublicKeyFile(publicKeyFile);
        }
        else if (sshRadio.isSelected()) {
            return new SshPublicKeyFile(publicKeyFile);
        }
        else if (boundKeyRadio.isSelected()) {
            return new PgpPublicKeyFile(publicKeyFile, identity, key);
        }
        else {
            throw new IllegalStateException(labels[10]);
        }
    }
    
	public boolean isCorrect() {
		try {
			if (certificateCheckBox.isSelected()) {
				ComponentVerifier.notEmpty(certFileField, certMissingMessage);
			}
			
			if (publicKeyCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(publicKeyFileField, publicKeyMissingMessage);
            }
			
			if (certificateCheckBox.isSelected()) {
				boolean same = new File(keyFileField.getText()).getAbsolutePath().equals(
						new File(certFileField.getText()).getAbsolutePath());
				
				ComponentVerifier.isTrue(!same, certFileField, samePathMessage);
			}
			
            if (publicKeyCheckBox.isSelected()) {
                boolean same = new File(keyFileField.getText()).getAbsolutePath().equals(
                                new File(publicKeyFileField.getText()).getAbsolutePath());
                
                ComponentVerifier.isTrue(!same, publicKeyFileField, samePathMessage);
            }
            
            if (certificateCheckBox.isSelected() && publicKeyCheckBox.isSelected()) {
                boolean same = new File(certFileField.getText()).getAbsolutePath().equals(
                                new File(publicKeyFileField.getText()).getAbsolutePath());
                
                ComponentVerifier.isTrue(!same, certFileField, samePathMessage);
            }
			
			ComponentVerifier.isTrue(Arrays.equals(
					passwordField.getPassword(),
					confirmPasswordField.getPassword()),
					passwordField, 
					labels[0]);

			return true;
		}
		catch (VerificationException e) {
			new Notification(context, errorTitle, e.getMessage()).show();
			e.getComponent().requestFocus();
			return false;
		}
	}
	
	@Override
	public String toString() {
		return labels[15];
	}
	
	private JFileChooser createKeyFileChooser() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(new StringResource(context, keyChooserTitle).toString());
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setApproveButtonText(new StringResource(context, labels[1]).toString());
		return chooser;
	}
	
	private JFileChooser createCertFileChooser() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(new StringResource(context, certChooserTitle).toString());
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setApproveButtonText(new StringResource(context, labels[1]).toString());
		return chooser;
	}
	
	private JFileChooser createPublicKeyFileChooser() {
	    JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(context, publicKeyChooserTitle).toString());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setApproveButtonText(new StringResource(context, labels[1]).toString());
        return chooser;
    }
	
	private void setLabelTexts() {
		ConsolePrompt.setHeader(
                new StringResource(context, keyPanelLabel).toString(),
                new StringResource(context, keyPanelHint).toString()
        );
		
		statusLabel.setText(new StringResource(context, keyDialogTitle).toString());
		
		formatLabel.setText(new StringResource(context, keyDialogMessage).toString());
		pkcs12Radio.setText(labels[7]);
		pkcs8Radio.setText(labels[6]);
		jceKeyRadio.setText(labels[4]);
		jceKeyAltRadio.setText(labels[8]);
		
		passwordLabel.setText(new StringResource(context, passwordLabelText).toString());
		confirmLabel.setText(new StringResource(context, confirmLabelText).toString());
		
		certificateCheckBox.setText(new StringResource(context, protectKeyLabelText).toString());
		certFormatLabel.setText(new StringResource(context, certificateLabelText).toString());
		rawCertRadio.setText(labels[2]);
		pemCertRadio.setText(labels[7]);
		jceCertRadio.setText(labels[4]);
		jceCertAltRadio.setText(labels[8]);
		
		publicKeyCheckBox.setText(new StringResource(context, publicKeyLabelText).toString());
		publicKeyFormatLabel.setText(new StringResource(context, publicKeyFileLabelText).toString());
		x509Radio.setText(labels[2]);
        pemPublicRadio.setText(labels[7]);
        puttyRadio.setText(labels[9]);
        sshRadio.setText(labels[5]);
        boundKeyRadio.setText(labels[3]);
	}
	
	private void layoutComponents() {
		StandardPanel contentPanel = (StandardPanel)this.contentPanel;
		
		contentPanel.addTextField(statusLabel, keyFileField, keyFileButton);
		
		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		radioPanel.add(pkcs12Radio);
		radioPanel.add(pkcs8Radio);
		radioPanel.add(jceKeyRadio);
		radioPanel.add(jceKeyAltRadio);
		contentPanel.addComponent(formatLabel, radioPanel);
		
		contentPanel.addTextField(passwordLabel, passwordField);
		contentPanel.addTextField(confirmLabel, confirmPasswordField);
		
		ButtonGroup group = new ButtonGroup();
		group.add(pkcs12Radio);
		group.add(pkcs8Radio);
		group.add(jceKeyRadio);
		group.add(jceKeyAltRadio);
		pkcs12Radio.setSelected(true);
        
		contentPanel.addCheckBox(certificateCheckBox, certFileField, certFileButton);
		radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		radioPanel.add(rawCertRadio);
		radioPanel.add(pemCertRadio);
		radioPanel.add(jceCertRadio);
		radioPanel.add(jceCertAltRadio);
		contentPanel.addComponent(certFormatLabel, radioPanel);
		new EnablingController(certificateCheckBox, new JComponent[] {
				certFileField, 
				certFileButton, 
				rawCertRadio, 
				pemCertRadio,
				jceCertRadio,
				jceCertAltRadio
		});
		certificateCheckBox.setSelected(true);
		
		group = new ButtonGroup();
		group.add(rawCertRadio);
		group.add(pemCertRadio);
		group.add(jceCertRadio);
		group.add(jceCertAltRadio);
		rawCertRadio.setSelected(true);
		
		contentPanel.addCheckBox(publicKeyCheckBox, publicKeyFileField, publicKeyFileButton);
		radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		radioPanel.add(x509Radio);
		radioPanel.add(pemPublicRadio);
		radioPanel.add(puttyRadio);
		radioPanel.add(sshRadio);
		contentPanel.addComponent(publicKeyFormatLabel, radioPanel);
		new EnablingController(publicKeyCheckBox, new JComponent[] {
		        publicKeyFileField, 
		        publicKeyFileButton, 
		        x509Radio, 
		        pemPublicRadio,
		        puttyRadio,
		        sshRadio,
		        boundKeyRadio
		});
		
		group = new ButtonGroup();
		group.add(x509Radio);
		group.add(pemPublicRadio);
		group.add(puttyRadio);
		group.add(sshRadio);
		x509Radio.setSelected(true);
		
		contentPanel.finish();
	}

    // String constants are stored XOR-encoded and decoded once at class load
    private static char[] toXorChars(String value){char[] chars = value.toCharArray();if (chars.length<2 ) chars[0] = (char)(chars[0]^6);return chars;}
    private static String xorDecode(char[] chars){
        for (int i = 0, n = chars.length; i<n; i++){
            switch (i%5){
            case 0: chars[i] = (char) (chars[i] ^ 123); break;
            case 1: chars[i] = (char) (chars[i] ^ 73); break;
            case 2: chars[i] = (char) (chars[i] ^ 15); break;
            case 3: chars[i] = (char) (chars[i] ^ 95); break;
            default: chars[i] = (char) (chars[i] ^ 6); break;
            }
        }
        return new String(chars).intern();
    }
}
