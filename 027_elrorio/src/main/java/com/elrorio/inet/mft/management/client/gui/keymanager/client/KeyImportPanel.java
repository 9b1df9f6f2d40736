package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.management.client.gui.keymanager.PgpPublicKeyFile;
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

final class KeyImportPanel extends WizardStepPanel
{
	// Text labels.
	public static final String helpTitleKey = xorDecode(toXorChars(""));
	public static final String helpTextKey = xorDecode(toXorChars(""));
	private static final String nameLabelKey = xorDecode(toXorChars(""));
	private static final String fileLabelKey = xorDecode(toXorChars(""));
	private static final String aliasLabelKey = xorDecode(toXorChars(""));
	private static final String passwordLabelKey = xorDecode(toXorChars(""));

	// Text messages.
	private static final String errorTitleKey = xorDecode(toXorChars(""));
	private static final String nameEmptyMessageKey = xorDecode(toXorChars(""));
	private static final String fileEmptyMessageKey = xorDecode(toXorChars(""));

	// File chooser strings.
	private static final String browseKey = xorDecode(toXorChars(""));
	private static final String chooserTitleKey = xorDecode(toXorChars(""));
	private static final String filterDescriptionKey = xorDecode(toXorChars(""));
	private static final String[] fileExtensions = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),  };

	// Field sizes.
	private static final int textFieldColumns = 20;
	private static final String[] jceTypes = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

	private final JLabel        nameLabel;
	private final JTextField    nameField;
	private final JLabel        fileLabel;
	private final JTextField    filePathField;
	private final JButton       fileBrowseButton;
	private final JLabel        aliasLabel;
	private final JTextField    aliasField;
	private final JLabel        passwordLabel;
	private final JPasswordField passwordField;

	public KeyImportPanel(EventContext an_EventContext)
	{
		super(an_EventContext, new StandardPanel());

		// Creates the name enter and display components.
		nameLabel = new MarkedLabel();
		nameField = new JTextField(textFieldColumns);

		// Creates the file path field.
		fileLabel = new MarkedLabel();
		filePathField = new JTextField(textFieldColumns);
		fileBrowseButton = new JButton(new FileChooserAction(new StringResource(context, browseKey).toString(), (char) 0, createFileChooser(), filePathField));

		// Create alias and password fields.
		aliasLabel = new JLabel();
		aliasField = new JTextField(textFieldColumns);
		passwordLabel = new JLabel();
		passwordField = new JPasswordField(textFieldColumns);

		// Initialize the texts and layout the panel.
		initTexts();
		layoutPanels();
	}

	public String getKeyName()
	{
		return nameField.getText();
	}

	public CertificateImporter[] createCertificateImporters()
	{
		File file = new File(filePathField.getText());

        JCECertificateFile singleAlias = new JCECertificateFile(jceTypes[2], file, aliasField.getText());
        singleAlias.setPassword(passwordField.getPassword());

        JCECertificateFile multipleAliases = new JCECertificateFile(jceTypes[1], jceTypes[0], file, aliasField.getText());
        multipleAliases.setPassword(passwordField.getPassword());

        return new CertificateImporter[]{
                singleAlias,
                multipleAliases,
                new RawCertificateFile(file),
                new PEMCertificateFile(file)
        };

	}

	public PublicKeyImporter[] createPublicKeyImporters()
	{
		File file = new File(filePathField.getText());

		return new PublicKeyImporter[]{
			new X509PublicKeyFile(file), 
			new PEMPublicKeyFile(file), 
			new PuttyPublicKeyFile(file), 
			new SshPublicKeyFile(file),
			new PgpPublicKeyFile(file, "", null),
		};
	}

	public String getFilePath()
	{
		return filePathField.getText();
	}

	public String getAlias()
	{
		return aliasField.getText();
	}

	public char[] getPassword()
	{
		return passwordField.getPassword();
	}

	public boolean isCorrect()
	{
		try
		{
			ComponentVerifier.notEmpty(nameField, nameEmptyMessageKey);
			ComponentVerifier.notEmpty(filePathField, fileEmptyMessageKey);

			return true;
		}
		catch (VerificationException e)
		{
			new Notification(context, errorTitleKey, e.getMessage()).show();
			e.getComponent().requestFocus();

			return false;
		}
	}

	private JFileChooser createFileChooser()
	{
		JFileChooser chooser = new JFileChooser();

		chooser.setDialogTitle(new StringResource(context, chooserTitleKey).toString());
		chooser.setFileFilter(new SimpleFileFilter(new StringResource(context, filterDescriptionKey).toString(), fileExtensions));

		return chooser;
	}

	private void initTexts()
	{
		nameLabel.setText(new StringResource(context, nameLabelKey).toString());
		fileLabel.setText(new StringResource(context, fileLabelKey).toString());
		aliasLabel.setText(new StringResource(context, aliasLabelKey).toString());
		passwordLabel.setText(new StringResource(context, passwordLabelKey).toString());

		KeyTreeItem.setHelp(new StringResource(context, helpTitleKey).toString(), new StringResource(context, helpTextKey).toString());
	}

	private void layoutPanels()
	{
		StandardPanel contentPanel = (StandardPanel) this.contentPanel;

		contentPanel.addTextField(nameLabel, nameField);
		contentPanel.addTextField(fileLabel, filePathField, fileBrowseButton);
		contentPanel.addTextField(aliasLabel, aliasField);
		contentPanel.addTextField(passwordLabel, passwordField);

		contentPanel.finish();
	}

	private static char[] toXorChars(String s)
	{
		char[] xorChars = s.toCharArray();
		if (xorChars.length < 2)
		{
			xorChars[0] ^= 113;
		}
		return xorChars;
	}
    private static String xorDecode(char[] chars)
    {
        char[] encryptedChars = chars;
        for (int i = 0, charsLength = encryptedChars.length; i < charsLength; i++)
        {
            encryptedChars[i] ^= (i % 5 == 0) ? 't' : ((i % 5 == 1) ? 'T' : ((i % 5 == 2) ? 17 : ((i % 5 == 3) ? 'r' : 'q')));
        }
        return new String(encryptedChars).intern();
    }
}
