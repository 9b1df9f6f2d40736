package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.prefs.SettingsStore;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * ConnectionDialog is a dialog box that displays settings and configuration options.
 * <p/>
 * The dialog is divided into tabs:
 * <ul>
 * <li>a general tab with the protocol and the look and feel selection;
 * <li>a key file tab where the user can enter the key file path or select the file through the JFileChooser;
 * <li>an account tab with login settings, shown only when accounts are enabled.
 * </ul>
 *
 * @see BrowseActionListener BrowseActionListener
 * @see ApplyConfigActionListener ApplyConfigActionListener
 * @see CancelActionListener CancelActionListener
 */
public class ConnectionDialog extends JDialog implements ItemListener {
	protected static final String SETTING_PREFIX;
	protected static final String PROTOCOL_NONE;
	protected static final String PROTOCOL_SECURE;

	//size settings
	private static final int WIDTH = 500;
	private static final int HEIGHT = 270;
	FtpContext context;
	private JLabel protocolLabel;
	private JLabel lookAndFeelLabel;
	private JComboBox protocolBox;
	private JComboBox lookAndFeelBox;
	private JButton okButton;
	private JTabbedPane tabbedPane;
	String customPath = null;
	private static final String[] strings;

	static {
		String[] decoded = new String[51];
		int stringIndex = 0;
		String internedString = "";
		int stringLength = "".length();
		char currentChar = 28;
		int currentPos = -1;

		outer:
		while (true) {
			int xorKey1 = 124;
			currentPos++;
			String tempStr = internedString.substring(currentPos, currentPos + currentChar);
			int intermediateResult = -1;

			while (true) {
				String decodedStr = decodeString(xorKey1, prepareChars(tempStr));
				switch (intermediateResult) {
					case 0:
						decoded[stringIndex++] = decodedStr;

						if ((currentPos += currentChar) < stringLength) {
							currentChar = internedString.charAt(currentPos);
							break;
						}
						strings = decoded;

						SETTING_PREFIX = strings[3];
						PROTOCOL_SECURE = strings[9];
						PROTOCOL_NONE = strings[41];

						break outer;
					default:
						decoded[stringIndex++] = decodedStr;

						if ((currentPos += currentChar) < stringLength) {
							currentChar = internedString.charAt(currentPos);

							continue outer;
						}
						internedString = "";
						stringLength = "".length();

						currentChar = 7;
						currentPos = -1;
						break;
				}
				xorKey1 = 120;
				currentPos++;
				tempStr = internedString.substring(currentPos, currentPos + currentChar);
				intermediateResult = 0;
			}
		}

	}

	public ConnectionDialog(FtpContext context, JFrame frame) {
		super(frame, context.getString(strings[42]));

		this.context = context;
		SettingsStore.load();

		initComponents();
	}

	/**
	 * Show the actual connection dialog.
	 */
	public void showDialog() {
		this.setLocationRelativeTo(context.getMainComponent());
		this.setVisible(true);
	}

	/**
	 * Creates the layout of the general panel
	 * Adds a label and a JComboBox that contains the known protocols
	 * Adds a label and a JComboBox that contains the possible look and feels
	 * Adds a JPanel that contains an ok and cancel button
	 *
	 * @return JPanel the general panel 
	 */
	private JPanel createGeneralPanel() {
		JPanel generalPanel = new JPanel();

		int intermediateResult = FtpContext.getLayoutFlag();

		generalPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		generalPanel.setBackground(context.getBackgroundColor());

		protocolLabel = new JLabel(context.getString(strings[46]));
		protocolLabel.setPreferredSize(new Dimension(75, 25));
		protocolLabel.setHorizontalAlignment(SwingConstants.CENTER);
		protocolLabel.setVerticalAlignment(SwingConstants.CENTER);

		protocolBox = new JComboBox();
		protocolBox.setPreferredSize(new Dimension(150, 25));
		lookAndFeelLabel = new JLabel(context.getString(strings[17]));
		lookAndFeelLabel.setPreferredSize(new Dimension(75, 25));
		lookAndFeelLabel.setHorizontalAlignment(SwingConstants.CENTER);
		lookAndFeelLabel.setVerticalAlignment(SwingConstants.CENTER);

		lookAndFeelBox = new JComboBox();
		lookAndFeelBox.addItem(strings[28]);
		lookAndFeelBox.addItem(strings[8]);
		lookAndFeelBox.addItem(strings[39]);
		lookAndFeelBox.addItem(strings[25]);

		UIManager.LookAndFeelInfo[] lookAndFeel = UIManager.getInstalledLookAndFeels();
		int i = 0;
		do {
			if (!(i < lookAndFeel.length))
				break;
			lookAndFeelBox.addItem(lookAndFeel[i].getName());
			i++;
		} while (intermediateResult != 0);

		lookAndFeelBox.setPreferredSize(new Dimension(150, 25));

		String savedLookAndFeel = SettingsStore.get(strings[45]);
		if (savedLookAndFeel != null) {
			lookAndFeelBox.setSelectedItem(SettingsStore.get(strings[45]));

			if (intermediateResult == 0)
				lookAndFeelBox.setSelectedItem(strings[1]);
		} else {
			lookAndFeelBox.setSelectedItem(strings[1]);
		}

		generalPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstratins = new GridBagConstraints();
		gridBagConstratins.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 0;
		generalPanel.add(protocolLabel, gridBagConstratins);
		gridBagConstratins.gridx = 1;
		gridBagConstratins.gridy = 0;
		generalPanel.add(protocolBox, gridBagConstratins);
		gridBagConstratins.gridx = 2;
		gridBagConstratins.gridy = 0;
		generalPanel.add(lookAndFeelLabel, gridBagConstratins);
		gridBagConstratins.gridx = 3;
		gridBagConstratins.gridy = 0;
		generalPanel.add(lookAndFeelBox, gridBagConstratins);
		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 1;
		gridBagConstratins.gridwidth = 4;
		generalPanel.add(Box.createRigidArea(new Dimension(1, 135)), gridBagConstratins);
		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 2;
		gridBagConstratins.gridwidth = 4;
		generalPanel.add(new JSeparator(JSeparator.HORIZONTAL), gridBagConstratins);

		okButton = new JButton(context.getString(strings[19]));

		okButton.addActionListener(new ConfirmActionListener(this));

		JButton cancelButton = new JButton(context.getString(strings[38]));
		cancelButton.setPreferredSize(okButton.getPreferredSize());

		cancelButton.addActionListener(new ResetActionListener(this));

		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 3;

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.setBackground(context.getBackgroundColor());
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		generalPanel.add(buttonsPanel, gridBagConstratins);

		return generalPanel;
	}

	/**
	 * Creates the layout of the key file panel
	 * Adds a text field with the path to the key file
	 * Adds a browse button that opens a JFileChooser window
	 * Adds a JPanel that contains an apply and cancel button
	 *
	 * @return JPanel the key file panel 
	 */
	private JPanel createKeyFilePanel() {
		JPanel keyFilePanel = new JPanel();

		keyFilePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		keyFilePanel.setBackground(context.getBackgroundColor());
		keyFilePanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstratins = new GridBagConstraints();
		gridBagConstratins.fill = GridBagConstraints.HORIZONTAL;

		JLabel keyFileLabel = new JLabel(context.getString(strings[29]));
		keyFileLabel.setPreferredSize(new Dimension(75, 25));
		keyFileLabel.setHorizontalAlignment(SwingConstants.CENTER);
		keyFileLabel.setVerticalAlignment(SwingConstants.CENTER);

		gridBagConstratins.insets = new Insets(1, 1, 1, 1);
		gridBagConstratins.gridx = 0;

		int intermediateResult = FtpContext.getLayoutFlag();

		gridBagConstratins.gridy = 0;
		gridBagConstratins.weightx = 0.05;

		keyFilePanel.add(keyFileLabel, gridBagConstratins);

		final JFileChooser keyFileChooser = new JFileChooser();

		final JTextField keyFileLocation = new JTextField();

		gridBagConstratins.gridx = 1;
		gridBagConstratins.gridy = 0;
		gridBagConstratins.weightx = 0.85;
		keyFilePanel.add(keyFileLocation, gridBagConstratins);

		pathCheck:
		do {
			if (SettingsStore.get(strings[10]) != null) {
				keyFileLocation.setText(SettingsStore.get(strings[10]));

				if (intermediateResult != 0)
					break pathCheck;
			}

			String aplPath = System.getProperty(strings[4]);

			if (aplPath == null || aplPath.equals("")) {
				aplPath = System.getProperty(strings[21]);
			}

			File defaultKeyFile = new File(aplPath + File.separator + strings[26]);

			if (defaultKeyFile.exists()) {
				keyFileLocation.setText(defaultKeyFile.getAbsolutePath());
			}
		} while (false);

		JButton keyFileBrowseButton = new JButton(context.getString(strings[13]));

		gridBagConstratins.gridx = 2;
		gridBagConstratins.gridy = 0;
		gridBagConstratins.weightx = 0.1;
		keyFilePanel.add(keyFileBrowseButton, gridBagConstratins);

		keyFileBrowseButton.addActionListener(new BrowseActionListener(this, keyFileChooser, keyFileLocation));

		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 1;
		gridBagConstratins.gridwidth = 3;
		keyFilePanel.add(Box.createRigidArea(new Dimension(500, 130)), gridBagConstratins);
		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 2;
		gridBagConstratins.gridwidth = 3;
		keyFilePanel.add(new JSeparator(JSeparator.HORIZONTAL), gridBagConstratins);
		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 3;
		gridBagConstratins.gridwidth = 3;

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.setBackground(context.getBackgroundColor());

		JButton applyButton = new JButton(context.getString(strings[35]));

		applyButton.setPreferredSize(okButton.getPreferredSize());

		applyButton.addActionListener(new ApplyConfigActionListener(this, keyFileLocation));

		JButton cancelButton = new JButton(context.getString(strings[34]));

		cancelButton.setPreferredSize(okButton.getPreferredSize());

		cancelButton.addActionListener(new CancelActionListener(this));

		buttonsPanel.add(applyButton);
		buttonsPanel.add(cancelButton);

		keyFilePanel.add(buttonsPanel, gridBagConstratins);

		return keyFilePanel;
	}

	/**
	 * Creates the layout of the account panel
	 * Adds a check box and 2 text fields for user and password information
	 * Adds a help button and the login and refresh buttons
	 *
	 * @return JPanel the account panel
	 */
	private JPanel createAccountPanel() {
		JPanel accountPanel = new JPanel();

		accountPanel.setBackground(context.getBackgroundColor());
		accountPanel.setLayout(new BoxLayout(accountPanel, BoxLayout.PAGE_AXIS));
		final JPanel loginPanel = new JPanel();

		loginPanel.setPreferredSize(new Dimension(500, (int) loginPanel.getPreferredSize().getHeight()));
		loginPanel.setBackground(context.getBackgroundColor());
		loginPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstratins = new GridBagConstraints();
		gridBagConstratins.fill = GridBagConstraints.HORIZONTAL;

		final JCheckBox loginChkBox = new JCheckBox(context.getString(strings[23]));
		loginChkBox.setBackground(context.getBackgroundColor());
		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 0;
		gridBagConstratins.gridwidth = 2;
		gridBagConstratins.weightx = 1;
		gridBagConstratins.insets = new Insets(5, 5, 5, 5);
		loginPanel.add(loginChkBox, gridBagConstratins);

		loginChkBox.setSelected(Boolean.parseBoolean(SettingsStore.get(strings[11])));

		JLabel userLabel = new JLabel(context.getString(strings[5]));
		userLabel.setHorizontalAlignment(SwingConstants.LEFT);
		userLabel.setVerticalAlignment(SwingConstants.CENTER);
		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 1;
		gridBagConstratins.gridwidth = 1;
		gridBagConstratins.weightx = 0.1;
		gridBagConstratins.insets = new Insets(1, 10, 1, 10);
		loginPanel.add(userLabel, gridBagConstratins);

		final JTextField userText = new JTextField();

		gridBagConstratins.gridx = 1;
		gridBagConstratins.gridy = 1;
		gridBagConstratins.weightx = 0.9;
		loginPanel.add(userText, gridBagConstratins);
		userText.setText(SettingsStore.get(strings[36]));
		JLabel passwordLabel = new JLabel(context.getString(strings[44]));

		passwordLabel.setHorizontalAlignment(SwingConstants.LEFT);
		passwordLabel.setVerticalAlignment(SwingConstants.CENTER);
		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 2;
		gridBagConstratins.weightx = 0.1;
		loginPanel.add(passwordLabel, gridBagConstratins);

		final JPasswordField passwordField = new JPasswordField();

		gridBagConstratins.gridx = 1;
		gridBagConstratins.gridy = 2;
		gridBagConstratins.weightx = 0.9;
		loginPanel.add(passwordField, gridBagConstratins);

		com.elrorio.ftpapplet.config.PasswordCipher passwordCipher = new com.elrorio.ftpapplet.config.PasswordCipher();
		passwordField.setText(passwordCipher.decrypt(SettingsStore.get(strings[31])));

		JPanel helpButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		helpButtonPanel.setBackground(context.getBackgroundColor());
		JButton helpButton = new JButton(context.getString(strings[2]));

		helpButton.addActionListener(new HelpLinkActionListener(this));
		helpButtonPanel.add(helpButton);
		gridBagConstratins.gridx = 1;
		gridBagConstratins.gridy = 3;
		gridBagConstratins.weightx = 1;
		loginPanel.add(helpButtonPanel, gridBagConstratins);

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.setBackground(context.getBackgroundColor());

		JButton loginButton = new JButton(context.getString(strings[6]));

		loginButton.addActionListener(new LoginActionListener(this, loginChkBox, userText, passwordField));
		buttonsPanel.add(loginButton);

		JButton refreshButton = new JButton(context.getString(strings[40]));

		refreshButton.addActionListener(new RefreshActionListener(this));
		buttonsPanel.add(refreshButton);

		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 4;
		gridBagConstratins.weightx = 1;
		gridBagConstratins.gridwidth = 2;
		loginPanel.add(Box.createRigidArea(new Dimension(500, 55)), gridBagConstratins);

		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 5;
		loginPanel.add(new JSeparator(JSeparator.HORIZONTAL), gridBagConstratins);

		gridBagConstratins.gridx = 0;
		gridBagConstratins.gridy = 6;
		gridBagConstratins.weightx = 1;
		loginPanel.add(buttonsPanel, gridBagConstratins);

		accountPanel.add(loginPanel);
		return accountPanel;
	}

	public JTabbedPane getTabbedPane() {
		return this.tabbedPane;
	}

	/**
	 * Initializes the ConnectionDialog components and sets basic properties 
	 * like location, layout and base size
	 */
	private void initComponents() {
		this.setBackground(this.context.getBackgroundColor());
		this.tabbedPane = new JTabbedPane();
		this.tabbedPane.setBackground(this.context.getBackgroundColor());

		JPanel generalPanel = createGeneralPanel();

		this.tabbedPane.addTab(null, generalPanel);
		JLabel generalTitle = new JLabel(this.context.getString(strings[12]));
		generalTitle.setHorizontalAlignment(SwingConstants.CENTER);
		this.tabbedPane.setTabComponentAt(0, generalTitle);

		JPanel keyFilePanel = createKeyFilePanel();
		this.tabbedPane.addTab(null, keyFilePanel);
		JLabel keyFileTitle = new JLabel(this.context.getString(strings[7]));
		keyFileTitle.setHorizontalAlignment(SwingConstants.CENTER);
		this.tabbedPane.setTabComponentAt(1, keyFileTitle);

		if (context.isAccountEnabled()) {
			JPanel accountPanel = createAccountPanel();
			this.tabbedPane.addTab(null, accountPanel);
			JLabel accountTitle = new JLabel(this.context.getString(strings[30]));
			accountTitle.setHorizontalAlignment(SwingConstants.CENTER);
			this.tabbedPane.setTabComponentAt(2, accountTitle);
		}

		populateProtocols();

		this.setLayout(new BorderLayout());
		this.add(this.tabbedPane, strings[14]);
		this.setSize(WIDTH, HEIGHT);
		this.setLocationRelativeTo(this.context.getMainComponent());
		this.setResizable(false);
	}

	/**
	 * Tries to locate and return an instance of the key file
	 * by reading the settings and fetching the location of the key file.
	 * Falls back to the default configuration file where no key file is stored.
	 *
	 * @return the key file, or null if none applies
	 */
	public File findKeyFile() throws Exception {
		CachedFile.app = context;
		int intermediateResult = FtpContext.getStateFlag();
		String savedKeyPath = SettingsStore.get(strings[10]);

		String savedAccountType = SettingsStore.get(strings[32]);

		if (savedAccountType == null) {
			if (savedKeyPath == null) {
				return com.elrorio.ftpapplet.config.ConfigLocator.getConfigFile();
			}

			File keyFile = new File(savedKeyPath);

			if (keyFile.exists()) {
				return keyFile;
			}

			if (intermediateResult == 0) {
				return null;
			}
			return com.elrorio.ftpapplet.config.ConfigLocator.getConfigFile();
		}

		if (savedAccountType.equals(strings[18])) {
			CachedFile cachedKeyFile = CachedFile.load(SettingsStore.get(strings[10]), null);

			if (cachedKeyFile != null) {
				return cachedKeyFile.getFile();
			}
			return com.elrorio.ftpapplet.config.ConfigLocator.getConfigFile();
		}

		if (!savedAccountType.equals(strings[43])) {
			return null;
		}

		LicenseManager.licensed = Boolean.parseBoolean(SettingsStore.get(strings[16]));

		if (!LicenseManager.licensed)
			return null;

		com.elrorio.ftpapplet.config.PasswordCipher passwordCipher = new com.elrorio.ftpapplet.config.PasswordCipher();
		String decodePassword = passwordCipher.decrypt(SettingsStore.get(strings[50]));
		Credentials requestLicence = new Credentials(SettingsStore.get(strings[33]), decodePassword);

		ActivationResult activationResult = LicenseManager.authenticate(requestLicence);
		if (activationResult.getCreated()) {
			try {
				com.elrorio.ftpapplet.config.XmlSiteStore userStore = new com.elrorio.ftpapplet.config.XmlSiteStore(context.getConfigContext(), com.elrorio.ftpapplet.config.ConfigLocator.getConfigFile());
				com.elrorio.ftpapplet.config.XmlSiteStore clientStore = new com.elrorio.ftpapplet.config.XmlSiteStore(context.getConfigContext(), activationResult.getFile());

				EntryMerger entryMerger = new EntryMerger(clientStore, userStore);
				return entryMerger.merge().getFile();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		return null;
	}

	private void populateProtocols() {
		this.protocolBox.addItem(strings[24]);
		this.protocolBox.addItem(strings[49]);
		this.protocolBox.addItem(strings[48]);

		this.protocolBox.setSelectedItem(FtpDesktop.selectedProtocol);
	}

	final void hideDialog() {
		this.setVisible(false);
	}

	/**
	 * Stores the selected protocol, look and feel and key file path.
	 * The old settings get removed and the new ones stored.
	 *
	 * @return boolean true if the stored settings changed in a way that has to be applied, false otherwise or on error
	 */
	final boolean applySettings() {
		int intermediateResult = FtpContext.getStateFlag();
		FileOutputStream fileOutputStream = null;

		try {
			String savedProtocol = SettingsStore.get(strings[20]);
			String savedProtocolWithoutPrefix = "";
			String prefix = strings[22];

			noSavedProtocol:
			do {

				if (savedProtocol != null) {

					if (savedProtocol.startsWith(prefix + "")) {

						if (savedProtocol.length() > (prefix.length() + 1))
							savedProtocolWithoutPrefix = savedProtocol.substring(prefix.length() + 1);

						savedProtocol = savedProtocolWithoutPrefix;
						if (intermediateResult == 0)
							break noSavedProtocol;
					}

					if (!savedProtocol.startsWith(prefix)) {
						break noSavedProtocol;
					}

					savedProtocolWithoutPrefix = (savedProtocol.length() > prefix.length()) ? savedProtocol.substring(prefix.length()) : "";

					savedProtocol = savedProtocolWithoutPrefix;

					if (intermediateResult == 0) {
						break noSavedProtocol;
					}
				}
				savedProtocol = "";
			} while (false);

			String savedLookAndFeel = SettingsStore.get(strings[15]);
			String savedKeyFile = SettingsStore.get(strings[27]);
			String protocol = (String) this.protocolBox.getSelectedItem();
			String lookAndFeel = (String) this.lookAndFeelBox.getSelectedItem();
			FtpDesktop.selectedProtocol = protocol;
			String protocolToBeStored = "";

			protocolSelection:
			do {
				if (protocol.equals(strings[41])) {
					protocolToBeStored = strings[37];

					if (intermediateResult == 0)
						break protocolSelection;
				}

				if (protocol.equals(strings[9])) {
					protocolToBeStored = strings[47];

					if (intermediateResult == 0)
						break protocolSelection;
				}

				protocolToBeStored = "";
			} while (false);

			if (customPath != null) {
				savedKeyFile = customPath;
			}

			SettingsStore.remove(strings[22]);
			SettingsStore.remove(strings[45]);
			SettingsStore.remove(strings[10]);

			if (!protocolToBeStored.isEmpty()) {
				SettingsStore.put(strings[22], protocolToBeStored);
			}

			SettingsStore.put(strings[45], lookAndFeel);

			keyFileSelection:
			do {
				if (savedKeyFile != null) {
					SettingsStore.put(strings[10], savedKeyFile);

					if (intermediateResult == 0)
						break keyFileSelection;
				}

				SettingsStore.put(strings[10], com.elrorio.ftpapplet.config.ConfigLocator.getConfigFile().getAbsolutePath());
			} while (false);

			if (!SettingsStore.save().isStored()) {
				return true;
			}

			if (!savedProtocol.equals(protocolToBeStored)) {
				return true;
			}

			if (savedLookAndFeel == null || lookAndFeel.equals(savedLookAndFeel)) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, strings[0]);
			return false;
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		((ItemAction)e.getSource()).execute();
	}

	private static char[] prepareChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 'Y');
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
			char[] charArray = chars;
			int keyVal = key;
			int length = chars.length;
			for (int i=0; i<length; i++) {
				char value = charArray[i];
				charArray[i] = (char) (value^(keyVal^(i%7 == 0? 'I' : (i%7 == 1? '4' : (i%7 == 2? 'Q' : (i%7 == 3? 'p' : (i%7 == 4? 'm' : (i%7 == 5? 23 : 'Y'))))))));
			}

			return new String(charArray).intern();
		}
}
