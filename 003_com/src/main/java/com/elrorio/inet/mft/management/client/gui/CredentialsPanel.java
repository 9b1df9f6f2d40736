package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class CredentialsPanel extends AbstractWizardPanel {

	private static final String titleKey = __xor_decode(__toXorChars(""));
	private static final String usernameLabelKey = __xor_decode(__toXorChars(""));
	private static final String passwordLabelKey = __xor_decode(__toXorChars(""));
	private static final String usernameRequiredKey = __xor_decode(__toXorChars(""));
	private static final String subtitleKey = __xor_decode(__toXorChars(""));

	private static final String errorTitleKey = __xor_decode(__toXorChars(""));
	private static final int fieldColumns = 20;

	private final JLabel usernameLabel;
	private final JTextField usernameField;

	private final JLabel passwordLabel;
	private final JPasswordField passwordField;

	public CredentialsPanel(EventContext context) {
		super(context, new StandardPanel());

		usernameLabel = new MarkedLabel();
		usernameField = new JTextField(fieldColumns);

		passwordLabel = new JLabel();
		passwordField = new JPasswordField(fieldColumns);

		initLabels();
		layoutFields();
	}

	public String getUsername() {
		return usernameField.getText();
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	public boolean isCorrect() {
		try {
			ComponentVerifier.notEmpty(usernameField, new StringResource(context, usernameRequiredKey).toString());
			return true;

		} catch (VerificationException e) {
			new Notification(context, errorTitleKey, e.getMessage()).show();
			e.getComponent().requestFocus();

			return false;
		}
	}

	private void initLabels() {
		usernameLabel.setText(new StringResource(context, usernameLabelKey).toString());
		passwordLabel.setText(new StringResource(context, passwordLabelKey).toString());

		ErrorDialogs.setTitles(new StringResource(context, titleKey).toString(),
				new StringResource(context, subtitleKey).toString());
	}

	private void layoutFields() {
		StandardPanel panel = ((StandardPanel) contentPanel);
		panel.addTextField(usernameLabel, usernameField);
		panel.addTextField(passwordLabel, passwordField);

		panel.finish();
	}

	private static String __xor_decode(char[] data) {
		char[] __data = data;
		int __data_length = __data.length;
		for (int i = 0; i < __data_length; i++) {
			char k;
			switch (i % 5) {
				case 0:
					k = 67; //'C'
					break;
				case 1:
					k = 45; //'-'
					break;
				case 2:
					k = 68; //'D'
					break;
				case 3:
					k = 63; //'?'
					break;
				default:
					k = 43; //'+'
					break;
			}
			__data[i] ^= k;
		}
		return (new String(__data).intern());
	}
	private static char[] __toXorChars(String s) {
		char[] __bytes = s.toCharArray();
		if (__bytes.length < 2) {
			__bytes[0] = (char)((__bytes[0]) ^ (0x2b));
		}
		return __bytes;
	}
}
