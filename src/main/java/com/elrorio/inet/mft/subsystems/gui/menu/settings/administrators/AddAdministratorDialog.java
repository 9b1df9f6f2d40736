package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AddAdministratorDialog {
	private static final Dimension dialogSize;

	private final Resources resources;
	private final JDialog dialog;
	private final JLabel headerLabel;
	private final JLabel nameLabel;
	private final JTextField nameField;
	private final JLabel usernameLabel;
	private final JTextField usernameField;
	private final JLabel passwordLabel;
	private final JPasswordField passwordField;
	private final JLabel confirmLabel;
	private final JPasswordField confirmPasswordField;
	private final JCheckBox enabledCheckBox;
	private final JButton okButton;
	private final JButton cancelButton;

	private AddAdministratorListener listener;

	static {
		dialogSize=new Dimension(400, 330);
	}

	public AddAdministratorDialog(Component parent) {
		this.resources=new Resources(STRINGS[22]);
		this.dialog=UITools.createDialog(parent);
		this.headerLabel=new JLabel();
		this.nameLabel=new JLabel();
		this.nameField=new JTextField();
		this.usernameLabel=new JLabel();
		this.usernameField=new JTextField();
		this.passwordLabel=new JLabel();
		this.passwordField=new JPasswordField();
		this.confirmLabel=new JLabel();
		this.confirmPasswordField=new JPasswordField();
		this.enabledCheckBox=new JCheckBox();
		this.okButton=new JButton();
		this.cancelButton=new JButton();

		initialize();
	}

	public void show(AddAdministratorListener listener) {
		Assert.notNull(listener);
		this.listener=listener;

		dialog.setVisible(true);
	}

	public void close() {
		dialog.dispose();
	}

	public JDialog getDialog() {
		return dialog;
	}

	public String getName() {
		return nameField.getText();
	}

	public String getUsername() {
		return usernameField.getText();
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	public String getConfirmPassword() {
		return new String(confirmPasswordField.getPassword());
	}

	public boolean isEnabled() {
		return enabledCheckBox.isSelected();
	}

	public void setEnabled(boolean enabled) {
		enabledCheckBox.setSelected(enabled);
	}

	public void clearFields() {
		nameField.setText("");
		usernameField.setText("");
		passwordField.setText("");
		confirmPasswordField.setText("");
		enabledCheckBox.setSelected(true);
	}

	protected void onClose() {
		onCancel();
	}

	protected void onOk() {
		listener.onAddConfirm(this);
	}

	protected void onCancel() {
		listener.onAddCancel(this);
	}

	private void initialize() {
		configureDialog();
		bindListeners();
		setLabels();
	}

	private void configureDialog() {
		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setModal(true);
		dialog.setSize(dialogSize);
		dialog.setLocationRelativeTo(dialog.getParent());
	}

	private void bindListeners() {
		dialog.addWindowListener(new AdministratorWindowListener(this));

		okButton.addActionListener(new AdministratorOkListener(this));
		cancelButton.addActionListener(new AdministratorCancelListener(this));

		// Enter confirms, Escape cancels
		UITools.setupStroke((JComponent)dialog.getContentPane(), 0xa, STRINGS[20], okButton.getAction());
		UITools.setupStroke((JComponent)dialog.getContentPane(), 27, STRINGS[21], cancelButton.getAction());

		Registry.getClipboardMenuController().bind(nameField);
		Registry.getClipboardMenuController().bind(usernameField);
		Registry.getClipboardMenuController().bind(passwordField);
		Registry.getClipboardMenuController().bind(confirmPasswordField);
	}

	private void setLabels() {
		dialog.setTitle(resources.getString(STRINGS[8]));
		headerLabel.setText(resources.getString(STRINGS[9]));
		nameLabel.setText(resources.getString(STRINGS[10]));
		usernameLabel.setText(resources.getString(STRINGS[7]));
		passwordLabel.setText(resources.getString(STRINGS[3]));
		confirmLabel.setText(resources.getString(STRINGS[13]));
		enabledCheckBox.setText(resources.getString(STRINGS[6]));

		okButton.setText(resources.getString(STRINGS[12]));
		okButton.setMnemonic(resources.getChar(STRINGS[4]));
		cancelButton.setText(resources.getString(STRINGS[5]));
		cancelButton.setMnemonic(resources.getChar(STRINGS[11]));

		UITools.makeSameWidth(okButton, cancelButton);
	}

	private JComponent createContentPane() {
		JPanel panel=new JPanel(new BorderLayout(0, 0));
		panel.add(createHeaderPanel(), STRINGS[0]);
		panel.add(createFormPanel(), STRINGS[2]);
		panel.add(createButtonPanel(), STRINGS[1]);

		return panel;
	}

	private JPanel createHeaderPanel() {
		JPanel panel=new JPanel(new FlowLayout(FlowLayout.LEFT, 0xc, 0xc));
		panel.setBackground(Color.WHITE);
		panel.add(headerLabel);
		panel.setBorder(new ButtomEtchedBorder());

		return panel;
	}

	private JPanel createFormPanel() {
		JPanel panel=new JPanel(new MigLayout(STRINGS[17], STRINGS[15], STRINGS[14]));
		panel.add(nameLabel);
		panel.add(nameField, STRINGS[16]);
		panel.add(usernameLabel);
		panel.add(usernameField, STRINGS[16]);
		panel.add(passwordLabel);
		panel.add(passwordField, STRINGS[16]);
		panel.add(confirmLabel);
		panel.add(confirmPasswordField, STRINGS[16]);
		panel.add(enabledCheckBox, STRINGS[16]);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel=new JPanel(new MigLayout(STRINGS[17], STRINGS[18], ""));
		panel.add(okButton, STRINGS[19]);
		panel.add(cancelButton);
		panel.setBorder(UITools.createRecommendedBorder());

		return panel;
	}

	private static final String[] STRINGS={decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars(""))};

	// single-character strings get an extra XOR before the rolling key
	private static char[] decodeChars(String name) {
		char[] chars=name.toCharArray();
		if(chars.length < 0x2)
			chars[0]=(char)(chars[0] ^ 0x62);

		return chars;
	}

	// XORs each character with a five-byte rolling key
	private static String decodeString(char[] chars) {
		for(int ii=0, decoded=chars.length; ii < decoded; ii++) {
			int key;
			switch(ii % 0x5) {
				case 0:
					key=0x4d;
					break;
				case 1:
					key=0x70;
					break;
				case 2:
					key=0x3a;
					break;
				case 3:
					key=0x26;
					break;
				default:
					key=0x62;
			}
			chars[ii]=(char)(chars[ii] ^ key);
		}

		return new String(chars).intern();
	}
}
