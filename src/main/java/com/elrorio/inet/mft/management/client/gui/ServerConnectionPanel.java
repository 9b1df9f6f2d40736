package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class ServerConnectionPanel extends StandardPanel implements Verifiable {
	private final EventContext eventContext;
	private final JLabel hostLabel;
	private final JTextField hostField;
	private final JLabel portLabel;
	private final PortSpinner portSpinner;
	private final JLabel passwordLabel;
	private final JPasswordField passwordField;
	private static final String titleText = decodeString(xorChars(""));
	private static final String hostLabelKey = decodeString(xorChars(""));
	private static final String portLabelKey = decodeString(xorChars(""));
	private static final String passwordLabelKey = decodeString(xorChars(""));
	private static final String errorTitleKey = decodeString(xorChars(""));
	private static final String hostFieldKey = decodeString(xorChars(""));
	private static final String passwordFieldKey = decodeString(xorChars(""));
	private static final int hostColumns = 15;

	public ServerConnectionPanel(EventContext context, String defaultHost, int defaultPort, String authentication, boolean server) {
		Assert.notNull(context);
		eventContext = context;

		hostLabel = new MarkedLabel();
		hostField = new JTextField(hostColumns);

		portLabel = new JLabel();
		portSpinner = new PortSpinner(1, 65535);

		passwordLabel = new MarkedLabel();
		passwordField = new JPasswordField(hostColumns);
		initLabels();

		buildForm(server);

		hostField.setText(defaultHost);
		portSpinner.setIntValue(defaultPort);
		passwordField.setText(authentication);
}

	public String getHost() {
		return hostField.getText().trim();
	}

	public int getPort() {
		return portSpinner.getIntValue();
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	public boolean isCorrect() {
		try {
			ComponentVerifier.notEmpty(hostField, hostFieldKey);
			ComponentVerifier.notEmpty(passwordField, passwordFieldKey);
			return true;
		} catch (VerificationException e) {
			new Notification(eventContext, errorTitleKey, e.getMessage()).show();
			e.getComponent().requestFocus();
		}
		return false;
	}

	public String toString() {
		return new StringResource(eventContext, titleText).toString();
	}

	private void initLabels() {
		hostLabel.setText(new StringResource(eventContext, hostLabelKey).toString());
		portLabel.setText(new StringResource(eventContext, portLabelKey).toString());
		passwordLabel.setText(new StringResource(eventContext, passwordLabelKey).toString());
	}

	private void buildForm(boolean full) {
		if (!full) {
			addTextField(hostLabel, hostField);
			addSpinner(portLabel, portSpinner);
		}
		addTextField(passwordLabel, passwordField);
		finish();
	}
	private static char[] xorChars(String str) {
	  char[] chars = str.toCharArray();
	  if (chars.length < 2) chars[0] ^= 40;
	  return chars;
	}
	private static String decodeString(char[] chars) {
	  for (int i = 0, length = chars.length; i < length; i++)
	    chars[i] ^= 
	      i % 5 == 0 ? 0x52 :
	      i % 5 == 1 ? 0x7e :
	      i % 5 == 2 ? 0x18 :
	      i % 5 == 3 ? 0x1d : 0x28;
	  return new String(chars).intern();
	}
}
