package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.BasePanel;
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

class CredentialsPanel extends BasePanel {

	public CredentialsPanel(EventContext ctx) {
		super(ctx, new StandardPanel());
		initComponents();
	}

	public String getUsername() {
		return usernameField.getText();
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	public boolean isCorrect() {
		try {
			ComponentVerifier.notEmpty(usernameField, new StringResource(context, usernameFieldName).toString());
		} catch (VerificationException e) {
			new Notification(context, notEmptyMessage, e.getMessage()).show();
			e.getComponent().requestFocus();
			return false;
		}
		return true;
	}

	private void initComponents() {
		layoutFields();
		bindClipboard();
		setupLabels();
	}

	private void layoutFields() {
		StandardPanel panel = (StandardPanel) content;
		panel.addTextField(usernameLabel, usernameField);
		panel.addTextField(passwordLabel, passwordField);
		panel.finish();
	}

	private void bindClipboard() {
		Registry.getClipboardMenuController().bind(usernameField);
		Registry.getClipboardMenuController().bind(passwordField);
	}

	private void setupLabels() {
		usernameLabel.setText(new StringResource(context, usernameLabelText).toString());
		passwordLabel.setText(new StringResource(context, passwordLabelText).toString());
		messagePanel.setMessage(new StringResource(context, dialogTitle).toString(), new StringResource(context, dialogMessage).toString());
	}

	private final JLabel usernameLabel = new MarkedLabel();
	private final JTextField usernameField = new JTextField(columns);
	private final JLabel passwordLabel = new JLabel();
	private final JPasswordField passwordField = new JPasswordField(columns);

	private static final String usernameFieldName = decodeString(toXorChars(""));
	private static final String dialogTitle = decodeString(toXorChars(""));
	private static final String dialogMessage = decodeString(toXorChars(""));
	private static final String notEmptyMessage = decodeString(toXorChars(""));
	private static final String passwordLabelText = decodeString(toXorChars(""));
	private static final String usernameLabelText = decodeString(toXorChars(""));

	private static final int columns = 20;
	
	private static char[] toXorChars(String s){
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 92;
		}
		return chars;
	}
	
	private static String decodeString(char[] chars) {
		for(int x = 0; x < chars.length; x++) {
			chars[x] ^= (x % 5 == 0 ? 96 :
						x % 5 == 1 ? 42 :
						x % 5 == 2 ? 1 :
						x % 5 == 3 ? 82 : 92);
		}
		return new String(chars).intern();
	}

}
