package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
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

/**
 * Wizard panel that lets user specify which files to write to.
 */
class KeyExportPanel2 extends WizardStepPanel
{
	private static final String helpTitleKey = xorDecode(toXorChars(""));
	private static final String helpTextKey = xorDecode(toXorChars(""));
	private static final String certCheckBoxKey = xorDecode(toXorChars(""));
	private static final String certLabelKey = xorDecode(toXorChars(""));
	private static final String certChooserTitleKey = xorDecode(toXorChars(""));
	private static final String certBrowseKey = xorDecode(toXorChars(""));
	private static final String pubKeyCheckBoxKey = xorDecode(toXorChars(""));
	private static final String pubKeyLabelKey = xorDecode(toXorChars(""));
	private static final String pubChooserTitleKey = xorDecode(toXorChars(""));
	private static final String pubBrowseKey = xorDecode(toXorChars(""));
	private static final String errorTitleKey = xorDecode(toXorChars(""));
	private static final String certEmptyMessageKey = xorDecode(toXorChars(""));
	private static final String pubEmptyMessageKey = xorDecode(toXorChars(""));
	private static final String sameFileMessageKey = xorDecode(toXorChars(""));

	// Text field sizes.
	private static final int textFieldColumns = 20;

	private final boolean                   includeCertificates;
	private final JCheckBox                 certCheckBox;
	private final JTextField                certPathField;
	private final JButton                   certBrowseButton;
	private final JLabel                    certLabel;
	private final JRadioButton              rawCertRadio;
	private final JRadioButton              pemCertRadio;
	private final JRadioButton              jceDefaultRadio;
	private final JRadioButton              jceAliasRadio;
	private final JCheckBox                 pubKeyCheckBox;
	private final JTextField                pubKeyPathField;
	private final JButton                   pubKeyBrowseButton;
	private final JLabel                    pubKeyLabel;
	private final JRadioButton              x509Radio;
	private final JRadioButton              pemPubRadio;
	private final JRadioButton              puttyRadio;
	private final JRadioButton              sshRadio;

	public KeyExportPanel2(EventContext an_EventContext, boolean a_IncludeCertificates)
	{
		super(an_EventContext, new StandardPanel());

		includeCertificates = a_IncludeCertificates;

		// Certificate field and browse button.
		certCheckBox = new JCheckBox();
		certPathField = new JTextField(textFieldColumns);
		certBrowseButton = new JButton(new FileChooserAction(new StringResource(context, certBrowseKey).toString(), (char) 0, createCertificateChooser(), certPathField));

		// Certificate format selection.
		certLabel = new JLabel();
		rawCertRadio = new JRadioButton();
		pemCertRadio = new JRadioButton();
		jceDefaultRadio = new JRadioButton();
		jceAliasRadio = new JRadioButton();

		// Public key field and browse button.
		pubKeyCheckBox = new JCheckBox();
		pubKeyPathField = new JTextField(textFieldColumns);
		pubKeyBrowseButton = new JButton(new FileChooserAction(new StringResource(context, pubBrowseKey).toString(), (char) 0, createPublicKeyChooser(), pubKeyPathField));

		// Public key format selection.
		pubKeyLabel = new JLabel();
		x509Radio = new JRadioButton();
		pemPubRadio = new JRadioButton();
		puttyRadio = new JRadioButton();
		sshRadio = new JRadioButton();

		// Set texts.
		initTexts();

		// Layout the panel.
		layoutPanels();
	}

	public String getCertificatePath()
	{
		return certPathField.getText();
	}

	public String getPublicKeyPath()
	{
		return pubKeyPathField.getText();
	}

	public CertificateExporter createCertificateExporter()
	{
		if (!certCheckBox.isSelected())
			return null;
		File file = new File(certPathField.getText());
		if (rawCertRadio.isSelected())
			return new RawCertificateFile(file);
		else if (pemCertRadio.isSelected())
			return new PEMCertificateFile(file);
		else if (jceAliasRadio.isSelected())
			return new JCECertificateFile(labelStrings[9], labelStrings[8], file, labelStrings[7]);
		else
			return new JCECertificateFile(labelStrings[10], file, labelStrings[7]);
	}

	public PublicKeyExporter createPublicKeyExporter(String a_Label, PrivateKey a_PrivKeyReference)
	{
		if (!pubKeyCheckBox.isSelected())
			return null;
		File file = new File(pubKeyPathField.getText());
		if (x509Radio.isSelected())
			return new X509PublicKeyFile(file);
		else if (pemPubRadio.isSelected())
			return new PEMPublicKeyFile(file);
		else if (puttyRadio.isSelected())
			return new PuttyPublicKeyFile(file);
		else if (sshRadio.isSelected())
			return new SshPublicKeyFile(file);
		else
			throw new IllegalStateException(labelStrings[11]);
	}

	public boolean isCorrect()
	{
		try
		{
			if (certCheckBox.isSelected())
				ComponentVerifier.notEmpty(certPathField, certEmptyMessageKey);

			if (pubKeyCheckBox.isSelected())
				ComponentVerifier.notEmpty(pubKeyPathField, pubEmptyMessageKey);

			if (certCheckBox.isSelected() && pubKeyCheckBox.isSelected())
				ComponentVerifier.isTrue(!new File(certPathField.getText()).getAbsolutePath().equals((new File(pubKeyPathField.getText())).getAbsolutePath()), certPathField, sameFileMessageKey);

			return true;
		}
		catch (VerificationException e)
		{
			new Notification(context, errorTitleKey, e.getMessage()).show();
			e.getComponent().requestFocus();

			return false;
		}
	}

	private JFileChooser createCertificateChooser()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(new StringResource(context, certChooserTitleKey).toString());
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setApproveButtonText(new StringResource(context, labelStrings[0]).toString());
		return chooser;
	}

	private JFileChooser createPublicKeyChooser()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(new StringResource(context, pubChooserTitleKey).toString());
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setApproveButtonText(new StringResource(context, labelStrings[0]).toString());
		return chooser;
	}

	private void initTexts()
	{
		// Help texts.
		KeyTreeItem.setHelp(new StringResource(context, helpTitleKey).toString(), new StringResource(context, helpTextKey).toString());

		// Certificate label and field.
		certCheckBox.setText(new StringResource(context, certCheckBoxKey).toString());
		certLabel.setText(new StringResource(context, certLabelKey).toString());
		rawCertRadio.setText(labelStrings[3]);
		pemCertRadio.setText(labelStrings[5]);
		jceAliasRadio.setText(labelStrings[4]);
		jceDefaultRadio.setText(labelStrings[2]);

		// Public key label and field.
		pubKeyCheckBox.setText(new StringResource(context, pubKeyCheckBoxKey).toString());
		pubKeyLabel.setText(new StringResource(context, pubKeyLabelKey).toString());
		x509Radio.setText(labelStrings[3]);
		pemPubRadio.setText(labelStrings[5]);
		puttyRadio.setText(labelStrings[6]);
		sshRadio.setText(labelStrings[1]);
	}

	private void layoutPanels()
	{
		StandardPanel contentPanel = (StandardPanel) this.contentPanel;

		if (includeCertificates)
		{
			contentPanel.addCheckBox(certCheckBox, certPathField, certBrowseButton);

			JPanel certFormatPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));

			certFormatPanel.add(rawCertRadio);
			certFormatPanel.add(pemCertRadio);
			certFormatPanel.add(jceAliasRadio);
			certFormatPanel.add(jceDefaultRadio);
			contentPanel.addComponent(certLabel, certFormatPanel);
			new EnablingController(certCheckBox, new JComponent[]{certPathField, certBrowseButton, rawCertRadio, pemCertRadio, jceAliasRadio, jceDefaultRadio});
			certCheckBox.setSelected(true);

			// Add all certificate format buttons into the same group,
			// thus making them act as radio-buttons.
			ButtonGroup group = new ButtonGroup();
			group.add(rawCertRadio);
			group.add(pemCertRadio);
			group.add(jceAliasRadio);
			group.add(jceDefaultRadio);
			rawCertRadio.setSelected(true);
		}

		// Public Key label.
		contentPanel.addCheckBox(pubKeyCheckBox, pubKeyPathField, pubKeyBrowseButton);

		JPanel pubKeyFormatPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));

		pubKeyFormatPanel.add(x509Radio);
		pubKeyFormatPanel.add(pemPubRadio);
		pubKeyFormatPanel.add(puttyRadio);
		pubKeyFormatPanel.add(sshRadio);
		contentPanel.addComponent(pubKeyLabel, pubKeyFormatPanel);
		new EnablingController(pubKeyCheckBox, new JComponent[]{pubKeyPathField, pubKeyBrowseButton, x509Radio, pemPubRadio, puttyRadio, sshRadio});
		pubKeyCheckBox.setSelected(!includeCertificates);

		// Add all public key format buttons into the same group,
		// thus making them act as radio-buttons.
		ButtonGroup group = new ButtonGroup();
		group.add(x509Radio);
		group.add(pemPubRadio);
		group.add(puttyRadio);
		group.add(sshRadio);
		x509Radio.setSelected(true);

		contentPanel.finish();
	}

	private static char[] toXorChars(String s)
	{
		char[] xorChars = s.toCharArray();
		if (xorChars.length < 2)
		{
			xorChars[0] ^= 43;
		}
		return xorChars;
	}
    private static String xorDecode(char[] chars)
    {
        char[] encryptedChars = chars;
        for (int i = 0, charsLength = encryptedChars.length; i < charsLength; i++)
        {
            encryptedChars[i] ^= (i % 5 == 0) ? 'S' : ((i % 5 == 1) ? 'C' : ((i % 5 == 2) ? 1 : ((i % 5 == 3) ? ')' : '+')));
        }
        return new String(encryptedChars).intern();
    }

    private static final String[] labelStrings = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };
}
