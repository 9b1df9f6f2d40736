package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class DBStoreServicePanel extends JPanel implements ServicePanel {

	private static final String ERROR_TITLE = decodeXor(toXorChars(""));
	private static final String URL_LABEL_KEY = decodeXor(toXorChars(""));
	private static final String USERNAME_LABEL_KEY = decodeXor(toXorChars(""));
	private static final String PASSWORD_LABEL_KEY = decodeXor(toXorChars(""));
	private static final String POOL_SIZE_LABEL_KEY = decodeXor(toXorChars(""));
	private static final String USERNAME_REQUIRED_MESSAGE = decodeXor(toXorChars(""));
	private static final String PASSWORDS_MISMATCH_MESSAGE = decodeXor(toXorChars(""));
	private static final String URL_REQUIRED_MESSAGE = decodeXor(toXorChars(""));
	private static final String[] STRINGS = {
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")) };
	private final EventContext context;
	private final JLabel urlLabel;
	private final JTextField urlField;
	private final JLabel usernameLabel;
	private final JTextField usernameField;
	private final JLabel passwordLabel;
	private final JPasswordField passwordField;
	private final JLabel confirmPasswordLabel;
	private final JPasswordField confirmPasswordField;
	private final JLabel poolSizeLabel;
	private final IntegerSpinner poolSizeSpinner;
	private final JLabel idleTimeLabel;
	private final IntegerSpinner idleTimeSpinner;
	private final JLabel idleUnitLabel;
	private final JButton testButton;
	private static final long MILLIS_PER_MINUTE = 60000L;

	public DBStoreServicePanel(EventContext context) {
		super();
		boolean tracking = TestServiceAction.trackingEnabled;
		Assert.notNull(context);
		this.context = context;
		urlLabel = new MarkedLabel();
		urlField = new JTextField();
		usernameLabel = new MarkedLabel();
		usernameField = new JTextField(20);
		passwordLabel = new JLabel();
		passwordField = new JPasswordField(20);
		confirmPasswordLabel = new JLabel();
		confirmPasswordField = new JPasswordField(20);
		poolSizeLabel = new JLabel();
		poolSizeSpinner = new IntegerSpinner(0L, 100L, 1L, 5L);
		idleTimeLabel = new JLabel();
		idleTimeSpinner = new IntegerSpinner(1L, 60L, 1L, 5L);
		idleUnitLabel = new JLabel();
		testButton = new JButton(new TestServiceAction(this.context, this));
		build();
		if (tracking) {
			AbstractEvent.counter++;
		}
	}

	public DBStoreServicePanel(EventContext context, DBStoreServiceDescriptor descriptor) {
		this(context);
		setDescriptor(descriptor);
	}

	public boolean accepts(ServiceDescriptor descriptor) {
		return descriptor instanceof DBStoreServiceDescriptor;
	}

	public ServiceDescriptor getDescriptor() {
		return new DBStoreServiceDescriptor(urlField.getText(), usernameField.getText(), new String(
				passwordField.getPassword()), poolSizeSpinner.getIntValue(), (idleTimeSpinner.getLongValue() * 60000L));
	}

	public void setDescriptor(ServiceDescriptor descriptor) {
		DBStoreServiceDescriptor dbDescriptor = (DBStoreServiceDescriptor) descriptor;
		urlField.setText(dbDescriptor.getUrl());
		usernameField.setText(dbDescriptor.getUsername());
		passwordField.setText(dbDescriptor.getPassword());
		confirmPasswordField.setText(dbDescriptor.getPassword());
		poolSizeSpinner.setIntValue(dbDescriptor.getPoolSize());
		idleTimeSpinner.setLongValue(dbDescriptor.getIdleConnectionTTL() / MILLIS_PER_MINUTE);
	}

	public void reset() {
	}

	public boolean isCorrect() {

		try {
			ComponentVerifier.notEmpty(urlField, URL_REQUIRED_MESSAGE);
			ComponentVerifier.notEmpty(usernameField, USERNAME_REQUIRED_MESSAGE);
			ComponentVerifier.<JPasswordField> isTrue(Arrays.equals(passwordField.getPassword(), confirmPasswordField
					.getPassword()), passwordField, PASSWORDS_MISMATCH_MESSAGE);
			return true;
		} catch (VerificationException exception) {
			new Notification(context, ERROR_TITLE, exception.getMessage()).show();
			exception.getComponent().requestFocus();
		}
		return false;
	}

	@Override
	public String toString() {
		return STRINGS[9];
	}

	private void updateLabels() {
		urlLabel.setText(new StringResource(context, URL_LABEL_KEY).toString());
		usernameLabel.setText(new StringResource(context, USERNAME_LABEL_KEY).toString());
		passwordLabel.setText(new StringResource(context, PASSWORD_LABEL_KEY).toString());
		confirmPasswordLabel.setText(new StringResource(context, POOL_SIZE_LABEL_KEY).toString());
		poolSizeLabel.setText(new StringResource(context, STRINGS[12]).toString());
		idleTimeLabel.setText(new StringResource(context, STRINGS[10]).toString());
		idleUnitLabel.setText(new StringResource(context, STRINGS[11]).toString());
	}

	private void build() {
		layoutComponents();
		updateLabels();
		bindClipboardMenus();
	}

	private void bindClipboardMenus() {
		Registry.getClipboardMenuController().bind(urlField);
		Registry.getClipboardMenuController().bind(usernameField);
		Registry.getClipboardMenuController().bind(passwordField);
		Registry.getClipboardMenuController().bind(confirmPasswordField);
	}

	private void layoutComponents() {
		setLayout(new BorderLayout());
		add(new JScrollPane(createFieldsPanel()), STRINGS[14]);
		add(createButtonPanel(), STRINGS[13]);
	}

	private JPanel createFieldsPanel() {
		JPanel panel = new JPanel(new MigLayout(STRINGS[4], STRINGS[3], STRINGS[0]));
		panel.add(urlLabel);
		panel.add(urlField, STRINGS[1]);
		panel.add(usernameLabel);
		panel.add(usernameField, STRINGS[2]);
		panel.add(passwordLabel);
		panel.add(passwordField, STRINGS[2]);
		panel.add(confirmPasswordLabel);
		panel.add(confirmPasswordField, STRINGS[2]);
		panel.add(poolSizeLabel);
		panel.add(poolSizeSpinner, STRINGS[2]);
		panel.add(idleTimeLabel);
		panel.add(idleTimeSpinner, STRINGS[5]);
		panel.add(idleUnitLabel);
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new MigLayout(STRINGS[7], STRINGS[6], ""));
		panel.add(testButton, STRINGS[8]);
		panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
		return panel;
	}

	// Prepares an obfuscated string constant for decoding.
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x35;
		}
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String decodeXor(char[] chars) {
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (((int) chars[i]) ^ 76);
				break;
			case 1:
				chars[i] = (char) (((int) chars[i]) ^ 96);
				break;
			case 2:
				chars[i] = (char) (((int) chars[i]) ^ 72);
				break;
			case 3:
				chars[i] = (char) (((int) chars[i]) ^ 84);
				break;
			default:
				chars[i] = (char) (((int) chars[i]) ^ 53);
			}
		}
		return new String(chars).intern();
	}

}
