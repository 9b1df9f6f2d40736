package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class MessageChoiceDialog extends JDialog implements ActionListener {

	private JButton confirmButton = null;

	private JButton cancelButton = null;

	private JButton ignoreButton = null;

	private JLabel messageLabel = null;

	private FtpAppletController owner = null;

	private DialogResult choice = DialogResult.CANCEL;

	public MessageChoiceDialog(FtpAppletController owner, String message) {

		super(owner.getParentFrame(), owner.getText(strings[5]));

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		this.owner = owner;

		getContentPane().setBackground(owner.getBackgroundColor());

		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.fill = GridBagConstraints.HORIZONTAL;

		constraints.gridx = 0;

		constraints.gridy = 0;

		constraints.weightx = 1;

		constraints.gridwidth = 4;

		constraints.insets = new Insets(0, 20, 0, 0);

		messageLabel = new JLabel(this.owner.formatText(strings[6], new String[] { message }));

		add(messageLabel, constraints);

		constraints.gridx = 0;

		constraints.gridy = 1;

		constraints.gridwidth = 1;

		constraints.weightx = 0.1;

		constraints.insets = new Insets(4, 0, 0, 0);

		add(Box.createRigidArea(new Dimension(100, 25)), constraints);

		constraints.gridx = 1;

		constraints.gridy = 1;

		constraints.weightx = 0.3;

		constraints.insets = new Insets(4, 0, 0, 2);

		confirmButton = new JButton(this.owner.getText(strings[4]));

		confirmButton.addActionListener(this);

		confirmButton.setActionCommand(strings[0]);

		add(confirmButton, constraints);

		constraints.gridx = 2;

		constraints.gridy = 1;

		constraints.weightx = 0.3;

		constraints.insets = new Insets(4, 0, 0, 2);

		cancelButton = new JButton(this.owner.getText(strings[7]));

		cancelButton.addActionListener(this);

		cancelButton.setActionCommand(strings[2]);

		add(cancelButton, constraints);

		constraints.gridx = 3;

		constraints.gridy = 1;

		constraints.weightx = 0.3;

		constraints.insets = new Insets(4, 0, 0, 5);

		ignoreButton = new JButton(this.owner.getText(strings[3]));

		ignoreButton.addActionListener(this);

		ignoreButton.setActionCommand(strings[1]);

		add(ignoreButton, constraints);

		confirmButton.requestFocus();

		setSize(350, 100);

		setResizable(false);

		setModal(true);

		setLocationRelativeTo(owner.getParentFrame());

		setVisible(true);

	}

	public DialogResult getChoice() {
		return choice;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		boolean flag = FtpAppletController.flowFlag;
		if (event.getActionCommand().equals(strings[2])) {

			choice = DialogResult.CANCEL;
			if (!flag) {

				setVisible(false);
				return;

			}

		}

		if (event.getActionCommand().equals(strings[0])) {

			choice = DialogResult.CONFIRM;
			if (!flag) {

				setVisible(false);
				return;

			}

		}

		if (event.getActionCommand().equals(strings[1])) {
			choice = DialogResult.IGNORE;
		}

		setVisible(false);

	}

	private static final String[] strings;


	static {

		String[] values = new String[8];
		char[] chars;

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 69;
		values[0] = xorString(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 69;
		values[1] = xorString(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 69;
		values[2] = xorString(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 69;
		values[3] = xorString(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 69;
		values[4] = xorString(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 69;
		values[5] = xorString(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 69;
		values[6] = xorString(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 69;
		values[7] = xorString(chars);

		strings = values;
	}

	// Decodes an entry of the obfuscated string table.
	private static String xorString(char[] chars) {
		int xorLen = chars.length;
		char[] buf = chars;
		for (int k = 0; xorLen > k; k++) {
			char c = buf[k];
			int xor;
			switch (k % 5) {
				case 0:
					xor = 76;
					break;
				case 1:
					xor = 95;
					break;
				case 2:
					xor = 22;
					break;
				case 3:
					xor = 13;
					break;
				default:
					xor = 69;
					break;
			}
			buf[k] = (char) (c ^ xor);
		}
		return new String(buf).intern();
	}

}
