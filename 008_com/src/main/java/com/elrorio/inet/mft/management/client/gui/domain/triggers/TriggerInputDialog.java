package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class TriggerInputDialog {

	private static final Dimension dialogSize = new Dimension(400, 250);

	private final JDialog dialog;
	private final JLabel messageLabel;
	private final JLabel nameLabel;
	private final JTextField nameField;
	private final JLabel valueLabel;
	private final JTextField valueField;
	private final JButton okButton;
	private final JButton cancelButton;

	private ViewListener controller;

	private final Resources resources = new Resources(strings[20]);
	public TriggerInputDialog(Component parent) {
		dialog = UITools.createDialog(parent);

		messageLabel = new JLabel();

		nameLabel = new JLabel();
		nameField = new JTextField();

		valueLabel = new JLabel();
		valueField = new JTextField();

		okButton = new JButton();
		cancelButton = new JButton();

		initialize();
	}

	private void initialize() {
		configureDialog();
		bindListeners();
		applyTexts();
	}

	private void configureDialog() {
		dialog.setContentPane(buildContentPane());
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.setModal(true);
		dialog.setSize(dialogSize);
		dialog.setLocationRelativeTo(dialog.getParent());
	}

	private JComponent buildContentPane() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));

		panel.add(buildMessagePanel(), strings[15]);
		panel.add(buildFieldsPanel(), strings[14]);
		panel.add(buildButtonPanel(), strings[16]);

		return panel;
	}

	private JPanel buildMessagePanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
		panel.setBackground(Color.WHITE);
		panel.add(messageLabel);
		panel.setBorder(new ButtomEtchedBorder());

		return panel;
	}

	private JPanel buildFieldsPanel() {
		JPanel panel = new JPanel(new MigLayout(strings[3], strings[5], strings[4]));

		panel.add(nameLabel);
		panel.add(nameField, strings[2]);
		panel.add(valueLabel);
		panel.add(valueField);

		panel.setBorder(UITools.createDataBorder());

		return panel;
	}

	private JPanel buildButtonPanel() {
		JPanel panel = new JPanel(new MigLayout(strings[17], strings[18], ""));

		panel.add(okButton, strings[19]);
		panel.add(cancelButton);

		panel.setBorder(UITools.createRecommendedBorder());

		return panel;
	}

	private void bindListeners() {
		dialog.addWindowListener(new TriggerInputDialogWindowListener(this));

		okButton.addActionListener(new TriggerInputDialogOkListener(this));
		cancelButton.addActionListener(new TriggerInputDialogCancelListener(this));

		Registry.getClipboardMenuController().bind(nameField);
		Registry.getClipboardMenuController().bind(valueField);

		registerShortcuts();
	}

	protected void onOk() {
		controller.okPressed(this);
	}

	protected void onCancel() {
		controller.cancelPressed(this);
	}

	protected void onWindowClosed() {
		onCancel();
	}

	private void registerShortcuts() {
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[1], okButton.getAction());
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[0], cancelButton.getAction());
	}

	private void applyTexts() {
		dialog.setTitle(resources.getString(strings[13]));

		messageLabel.setText(resources.getString(strings[11]));

		nameLabel.setText(resources.getString(strings[9]));
		valueLabel.setText(resources.getString(strings[8]));

		okButton.setText(resources.getString(strings[12]));
		okButton.setMnemonic(resources.getChar(strings[7]));
		cancelButton.setText(resources.getString(strings[10]));
		cancelButton.setMnemonic(resources.getChar(strings[6]));

		UITools.makeSameWidth(okButton, cancelButton);
	}

	public void show(ViewListener controller) {
		Assert.notNull(controller);
		this.controller = controller;

		dialog.setVisible(true);
	}

	public void close() {
		dialog.dispose();
	}

	public String getNameText() {
		return nameField.getText();
	}

	public void setNameText(String name) {
		nameField.setText(name);
	}

	public String getValueText() {
		return valueField.getText();
	}

	public void setValueText(String value) {
		valueField.setText(value);
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 58;
		}
		return chars;
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR key.
	private static String decryptString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0: chars[i] ^= 93; break;
				case 1: chars[i] ^= 97; break;
				case 2: chars[i] ^= 56; break;
				case 3: chars[i] ^= 22; break;
				default: chars[i] ^= 58;
			}
		}
		return new String(chars).intern();
	}
	private static final String[] strings = {
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
	};
}
