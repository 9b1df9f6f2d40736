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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog {
	private static final Dimension dialogSize;
	private final Resources resources=new Resources(STRINGS[17]);

	private final JDialog dialog;
	private final JLabel headerLabel;
	private final JLabel newPasswordLabel;
	private final JPasswordField newPasswordField;
	private final JLabel confirmPasswordLabel;
	private final JPasswordField confirmPasswordField;
	private final JButton okButton;
	private final JButton cancelButton;

	private PasswordDialogListener listener;

	static {
		dialogSize=new Dimension(350, 250);
	}

	public PasswordDialog(Component parent) {
		this.dialog=UITools.createDialog(parent);
		this.headerLabel=new JLabel();
		this.newPasswordLabel=new JLabel();
		this.newPasswordField=new JPasswordField();
		this.confirmPasswordLabel=new JLabel();
		this.confirmPasswordField=new JPasswordField();
		this.okButton=new JButton();
		this.cancelButton=new JButton();

		initialize();
	}

	public void show(PasswordDialogListener listener) {
		Assert.notNull(listener);
		this.listener=listener;
		dialog.setVisible(true);
	}

	public void close() {
		dialog.dispose();
	}

	public String getPassword() {
		return new String(newPasswordField.getPassword());
	}

	public String getConfirmPassword() {
		return new String(confirmPasswordField.getPassword());
	}

	public void clearFields() {
		newPasswordField.setText("");
		confirmPasswordField.setText("");
	}

	void onClose() {
		onCancel();
	}

	void onOk() {
		listener.onPasswordConfirm(this);
	}

	void onCancel() {
		listener.onPasswordCancel(this);
	}

	private void initialize() {
		configureDialog();
		setLabels();
		bindListeners();
	}

	private void configureDialog() {
		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setModal(true);
		dialog.setSize(dialogSize);
		dialog.setLocationRelativeTo(dialog.getParent());
	}

	private void bindListeners() {
		dialog.addWindowListener(new DialogWindowListener2(this));

		okButton.addActionListener(new PasswordOkListener(this));
		cancelButton.addActionListener(new PasswordCancelListener(this));

		// Enter confirms, Escape cancels
		UITools.setupStroke((JComponent)dialog.getContentPane(), 0xa, STRINGS[8], okButton.getAction());
		UITools.setupStroke((JComponent)dialog.getContentPane(), 27, STRINGS[9], cancelButton.getAction());

		Registry.getClipboardMenuController().bind(newPasswordField);
		Registry.getClipboardMenuController().bind(confirmPasswordField);
	}

	private void setLabels() {
		dialog.setTitle(resources.getString(STRINGS[6]));
		headerLabel.setText(resources.getString(STRINGS[7]));
		newPasswordLabel.setText(resources.getString(STRINGS[5]));
		confirmPasswordLabel.setText(resources.getString(STRINGS[3]));

		okButton.setText(resources.getString(STRINGS[1]));
		okButton.setMnemonic(resources.getChar(STRINGS[0]));
		cancelButton.setText(resources.getString(STRINGS[4]));
		cancelButton.setMnemonic(resources.getChar(STRINGS[2]));

		UITools.makeSameWidth(okButton, cancelButton);
	}

	private JComponent createContentPane() {
		JPanel panel=new JPanel(new BorderLayout(0, 0));
		panel.add(createHeaderPanel(), STRINGS[14]);
		panel.add(createFormPanel(), STRINGS[16]);
		panel.add(createButtonPanel(), STRINGS[15]);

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
		JPanel panel=new JPanel(new MigLayout(STRINGS[12], STRINGS[13], STRINGS[11]));
		panel.add(newPasswordLabel);
		panel.add(newPasswordField, STRINGS[10]);
		panel.add(confirmPasswordLabel);
		panel.add(confirmPasswordField, STRINGS[10]);
		panel.setBorder(UITools.createDataBorder());

		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel=new JPanel(new MigLayout(STRINGS[12], STRINGS[19], ""));
		panel.add(okButton, STRINGS[18]);
		panel.add(cancelButton);
		panel.setBorder(UITools.createRecommendedBorder());

		return panel;
	}

	private static final String[] STRINGS={decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars(""))};

	// single-character strings get an extra XOR before the rolling key
	private static char[] decodeChars(String name) {
		char[] chars=name.toCharArray();
		if(chars.length < 0x2)
			chars[0]=(char)(chars[0] ^ 0x4a);

		return chars;
	}

	// XORs each character with a five-byte rolling key
	private static String decodeString(char[] chars) {
		for(int ii=0, decoded=chars.length; ii < decoded; ii++) {
			int key;
			switch(ii % 0x5) {
				case 0:
					key=0x2c;
					break;
				case 1:
					key=0xd;
					break;
				case 2:
					key=0x61;
					break;
				case 3:
					key=0x5d;
					break;
				default:
					key=0x4a;
			}
			chars[ii]=(char)(chars[ii] ^ key);
		}

		return new String(chars).intern();
	}
}
