package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.DisablingController;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class FtpResourcePanel extends ContextPanel implements ResourceContent {

	private static final int defaultPort = 21;
	private static final long millisPerMinute = 60000L;

	private static final String[] messageKeys = new String[] {
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars("")),
			__xor_decode(__toXorChars(""))	};

	private final JLabel nameLabel;
	private final JTextField nameField;

	private final JLabel hostLabel;
	private final JTextField hostField;

	private final JLabel portLabel;
	private final PortSpinner portSpinner;

	private final JLabel connectionTypeLabel;
	private final JComboBox connectionTypeCombo;

	private final JCheckBox keyCheckBox;
	private final JComboBox keyCombo;

	private final JLabel usernameLabel;
	private final JTextField usernameField;

	private final JLabel passwordLabel;
	private final JPasswordField passwordField;

	private final JCheckBox anonymousCheckBox;
	private final JCheckBox passiveCheckBox;

	private final JLabel timeoutLabel;
	private final IntegerSpinner timeoutSpinner;
	private final JLabel timeoutUnitLabel;

	private final JButton actionButton;

	private final JCheckBox logCheckBox;
	private final JTextField logDirectoryField;
	private final JButton browseButton;

	private final JCheckBox timeToLiveCheckBox;
	private final IntegerSpinner timeToLiveSpinner;
	private final JLabel timeToLiveLabel;

	public FtpResourcePanel(EventContext context, String[] keyNames, boolean create) {
		super(context);
		boolean flag = AbstractServiceEventHandler.enabled;

		nameLabel = new MarkedLabel();
		nameField = new JTextField(20);
		nameField.setEditable(create);

		hostLabel = new MarkedLabel();
		hostField = new JTextField(20);

		portLabel = new JLabel();
		portSpinner = new PortSpinner(1L, 65535L, defaultPort);

		connectionTypeLabel = new JLabel();
		connectionTypeCombo = new JComboBox<>(FtpResourceDescriptor.ALL_TYPES);
		connectionTypeCombo.setSelectedIndex(0);

		keyCheckBox = new JCheckBox();
		keyCombo = new JComboBox<>(keyNames);
		if(keyNames.length == 0) {
			keyCheckBox.setEnabled(false);
			keyCombo.setEnabled(false);
		}

		usernameLabel = new MarkedLabel();
		usernameField = new JTextField(20);

		passwordLabel = new JLabel();
		passwordField = new JPasswordField(20);

		anonymousCheckBox = new JCheckBox();
		anonymousCheckBox.setSelected(false);

		timeoutLabel = new JLabel();
		timeoutSpinner = new IntegerSpinner(0L, 60L, 1L, 1L);
		timeoutUnitLabel = new JLabel();

		passiveCheckBox = new JCheckBox();
		passiveCheckBox.setSelected(true);

		actionButton = new JButton(new FtpConnectAction(this.context, this));

		logCheckBox = new JCheckBox();
		logDirectoryField = new JTextField(10);
		browseButton = new JButton(new FileChooserAction(new StringResource(this.context, messageKeys[11]).toString(), new StringResource(this.context, messageKeys[10]).toString().charAt(0), createFileChooser(), logDirectoryField));

		timeToLiveCheckBox = new JCheckBox();
		timeToLiveSpinner = new IntegerSpinner(1L, 120L, 1L, 10L);
		timeToLiveLabel = new JLabel();

		new EnablingController( timeToLiveCheckBox, new JComponent[] { timeToLiveSpinner });
		initLabels();
		initControllers();
		layoutPanel();
		if(flag)
			AbstractEvent.flag = !AbstractEvent.flag;
	}

	public FtpResourcePanel(EventContext context, String[] keyNames, FtpResourceDescriptor descriptor) {
		this(context, keyNames,false);
		populate(descriptor);
	}

	public boolean accepts(ResourceDescriptor descriptor) {
		return descriptor instanceof FtpResourceDescriptor;
	}

	public ResourceDescriptor createDescriptor() {
		return new FtpResourceDescriptor(
				nameField.getText(),
				hostField.getText(),
				portSpinner.getIntValue(),
				connectionTypeCombo.getSelectedItem().toString(),
				anonymousCheckBox.isSelected() ? null : usernameField.getText(),
				anonymousCheckBox.isSelected() ? null : new String(passwordField.getPassword()),
				passiveCheckBox.isSelected(),
				anonymousCheckBox.isSelected(),
				timeoutSpinner.getLongValue() * millisPerMinute,
				keyCheckBox.isSelected() ? keyCombo.getSelectedItem().toString() : null,
				logCheckBox.isSelected() ? logDirectoryField.getText() : null,
				timeToLiveCheckBox.isSelected() ? new Long(timeToLiveSpinner.getLongValue() * (long)FtpResourcePanel.millisPerMinute) : null);
	}

	public void populate(ResourceDescriptor descriptor) {
		FtpResourceDescriptor ftpDescriptor = (FtpResourceDescriptor) descriptor;
		nameField.setText(ftpDescriptor.getName());
		hostField.setText(ftpDescriptor.getHost());
		portSpinner.setIntValue(ftpDescriptor.getPort());
		connectionTypeCombo.setSelectedItem(ftpDescriptor.getConnectionType());

		passiveCheckBox.setSelected(ftpDescriptor.getPassive());

		if (!ftpDescriptor.getUsingCredentials()) {
			usernameField.setText(ftpDescriptor.getUsername());
			passwordField.setText(ftpDescriptor.getPassword());
			anonymousCheckBox.setSelected(false);
			usernameField.setEnabled(true);
			passwordField.setEnabled(true);

			if(AbstractServiceEventHandler.enabled)
				anonymousCheckBox.setSelected(true);
		} else {
			anonymousCheckBox.setSelected(true);
		}

		timeoutSpinner.setLongValue(ftpDescriptor.getTimeout() / millisPerMinute);

		if(keyCheckBox.isEnabled() && StringTools.isValidString(ftpDescriptor.getKey())) {
			keyCheckBox.setSelected(true);
			keyCombo.setSelectedItem(ftpDescriptor.getKey());
		}

		String logDirectory = ftpDescriptor.getLogDirectory();
		logCheckBox.setSelected(StringTools.isValidString( logDirectory ));
		logDirectoryField.setText(logDirectory);

		timeToLiveCheckBox.setSelected(ftpDescriptor.getTimeToLive() != null);
		timeToLiveSpinner.setLongValue(ftpDescriptor.getTimeToLive() != null ? ftpDescriptor.getTimeToLive().longValue() / millisPerMinute : 1L);

		revalidate();
	}

	public boolean isCorrect() {
		try {
			ComponentVerifier.notEmpty(nameField, messageKeys[27]);
			ComponentVerifier.notEmpty(hostField, messageKeys[28]);
			if (!anonymousCheckBox.isSelected()) {
				ComponentVerifier.notEmpty(usernameField, messageKeys[26]);
			}
			if (logCheckBox.isSelected()) {
				ComponentVerifier.notEmpty(logDirectoryField, messageKeys[30]);
			}
		} catch (VerificationException e) {
			new Notification(context, messageKeys[29], e.getMessage()).show();
			e.getComponent().requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return messageKeys[31];
	}

	private JFileChooser createFileChooser() {
		JFileChooser browser = new JFileChooser();
		browser.setDialogTitle(new StringResource(context, messageKeys[9]).toString());
		browser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return browser;
	}

	private void initLabels() {
		nameLabel.setText(new StringResource(context, messageKeys[21]).toString());
		hostLabel.setText(new StringResource(context, messageKeys[15]).toString());
		portLabel.setText(new StringResource(context, messageKeys[14]).toString());
		connectionTypeLabel.setText(new StringResource(context, messageKeys[17]).toString());
		usernameLabel.setText(new StringResource(context, messageKeys[12]).toString());
		passwordLabel.setText(new StringResource(context, messageKeys[23]).toString());
		timeoutLabel.setText(new StringResource(context, messageKeys[22]).toString());
		timeoutUnitLabel.setText(new StringResource(context, messageKeys[16]).toString());
		anonymousCheckBox.setText(new StringResource(context, messageKeys[13]).toString());
		keyCheckBox.setText(new StringResource(context, messageKeys[24]).toString());
		passiveCheckBox.setText(new StringResource(context, messageKeys[20]).toString());
		logCheckBox.setText(new StringResource(context, messageKeys[25]).toString());
		timeToLiveCheckBox.setText(new StringResource(context, messageKeys[18]).toString());
		timeToLiveLabel.setText(new StringResource(context, messageKeys[19]).toString());
	}

	private void initControllers() {
		new DisablingController(anonymousCheckBox, new JComponent[] {usernameField, passwordField});
		new EnablingController(keyCheckBox, new JComponent[] {keyCombo});
		new EnablingController(logCheckBox, new JComponent[] {logDirectoryField, browseButton});
	}

	private void layoutPanel() {
		setLayout(new BorderLayout());
		add(new JScrollPane(buildFormPanel()), messageKeys[8]);
		add(buildButtonPanel(), messageKeys[7]);
	}

	private JPanel buildFormPanel() {
		JPanel panel = new JPanel(new MigLayout("", messageKeys[5], messageKeys[4]));
		panel.add(nameLabel);
		panel.add(nameField, messageKeys[1]);

		panel.add(hostLabel);
		panel.add(hostField, messageKeys[1]);
		panel.add(portLabel);
		panel.add(portSpinner, messageKeys[0]);
		panel.add(connectionTypeLabel);
		panel.add(connectionTypeCombo, messageKeys[0]);

		panel.add(timeoutLabel);
		panel.add(UITools.createPanel(new JComponent[] {timeoutSpinner, timeoutUnitLabel}), messageKeys[6]);

		panel.add(usernameLabel);
		panel.add(usernameField, messageKeys[1]);
		panel.add(passwordLabel);
		panel.add(passwordField, messageKeys[1]);

		panel.add(keyCheckBox);
		panel.add(keyCombo, messageKeys[0]);

		timeToLiveCheckBox.setSelected(true);
		panel.add(timeToLiveCheckBox);
		panel.add(UITools.createPanel(new JComponent[] {timeToLiveSpinner, timeToLiveLabel}), messageKeys[6]);

		panel.add(logCheckBox);
		panel.add(logDirectoryField, messageKeys[3]);
		panel.add(browseButton, messageKeys[6]);

		panel.add(anonymousCheckBox, messageKeys[2]);
		panel.add(passiveCheckBox, messageKeys[2]);

		return panel;
	}

	private JPanel buildButtonPanel() {
		JPanel panel = UITools.createButtonsPanel(new JButton[] {actionButton}, FlowLayout.RIGHT);
		panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
		return panel;
	}

	private static String __xor_decode(char[] data) {
		char[] __data = data;
		int __data_length = __data.length;
		for (int i = 0; i < __data_length; i++) {
			char k;
			switch (i % 5) {
				case 0:
					k = 63; //'?'
					break;
				case 1:
					k = 23; //'\027'
					break;
				case 2:
					k = 16; //'\020'
					break;
				case 3:
					k = 52; //'4'
					break;
				default:
					k = 61; //'='
					break;
			}
			__data[i] ^= k;
		}
		return (new String(__data).intern());
	}
	private static char[] __toXorChars(String s) {
		char[] __bytes = s.toCharArray();
		if (__bytes.length < 2) {
			__bytes[0] = (char)((__bytes[0]) ^ (0x3d));
		}
		return __bytes;
	}
}
