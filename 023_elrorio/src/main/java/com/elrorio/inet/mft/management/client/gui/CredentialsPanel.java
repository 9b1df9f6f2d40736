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

class CredentialsPanel extends ExpressionPanelBase {

	private static final String userLabelKey = xorDecode(toXorChars(""));
	private static final String passwordLabelKey = xorDecode(toXorChars(""));
	private static final String titleKey = xorDecode(toXorChars(""));
	private static final String passwordKey = xorDecode(toXorChars(""));
	private static final String errorTitleKey = xorDecode(toXorChars(""));
	private static final String emptyMessageKey = xorDecode(toXorChars(""));
	private static final int columns = 20;

	private final JLabel userLabel = new MarkedLabel();
	private final JTextField userField = new JTextField(columns);
	private final JLabel passwordLabel = new JLabel();
	private final JPasswordField passwordField = new JPasswordField(columns);

	public CredentialsPanel(EventContext context) {
		super(context, new StandardPanel());
		initLabels();
		layoutFields();
	}

	public boolean isCorrect() {
		try {
			ComponentVerifier.notEmpty(userField, emptyMessageKey);
			return true;
		} catch (VerificationException e) {
			new Notification(context, errorTitleKey, e.getMessage()).show();
			e.getComponent().requestFocus();
			return false;
		}
	}

	public String getUsername() {
		return userField.getText();
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	private void initLabels() {
		userLabel.setText(new StringResource(context, userLabelKey).toString());
		passwordLabel.setText(new StringResource(context, passwordLabelKey).toString());
		infoPanel.setHeader(new StringResource(context, titleKey).toString(), new StringResource(context, passwordKey).toString());
	}

	private void layoutFields() {
		StandardPanel panel = (StandardPanel) contentPanel;
		panel.addTextField(userLabel, userField);
		panel.addTextField(passwordLabel, passwordField);
		panel.finish();
	}

	 private static char[] toXorChars(String data) {
    		char[] result = data.toCharArray();
    		if (result.length < 2) result[0] ^= '&';
    		return result;
 	}

	// Decodes a string obfuscated with a five-character XOR key.
	private static String xorDecode(char[] src) {
		int tempIndex;
		char ch;
		int len;
		int i;
		len = src.length;
		for (i = 0; i < len; i++) {
			tempIndex = i % 5;
			if (tempIndex == 0) {
				ch = 'i';
			}
			else if (tempIndex == 1) {
				ch = '\f';
			}
			else if (tempIndex == 2) {
				ch = 'g';
			}
			else if (tempIndex == 3) {
				ch = 'o';
			}
			else {
				ch = '&';
			}
			src[i] ^= (int) ch;
		}
		return new String(src).intern();
	}
}
