package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.management.client.gui.InstallServiceAction;
import com.elrorio.inet.mft.management.client.gui.ServiceDescriptorEditor2;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SyslogServiceDescriptorPanel extends ContextPanel implements ServiceDescriptorEditor2 {

	private static final String defaultProcessName;
	private static final int DEFAULT_PORT = 514;

	private final String displayName = new StringResource (context, encodedStrings[18]).toString();

	private final JCheckBox enabledCheckBox = new JCheckBox();

	private final JLabel hostLabel = new JLabel();
	private final JTextField hostField = new JTextField();
	private final JLabel portLabel = new JLabel();
	private final IntegerSpinner portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
	private final JLabel processNameLabel = new JLabel();
	private final JTextField processNameField = new JTextField(new RegexFilterDocument(), defaultProcessName, 15);

	private final JButton actionButton = new JButton(new InstallServiceAction(context, this));

	public SyslogServiceDescriptorPanel(EventContext context, SyslogServiceDescriptor descriptor) {
		this(context);
		setDescriptor(descriptor);
	}

	public SyslogServiceDescriptorPanel(EventContext context) {
		super(context);

		applyTexts();
		buildLayout();

		if (SyslogServiceDescriptor.stateFlag) {
			AbstractEvent.counter++;
		}
	}

	public boolean accepts(ServiceDescriptor descriptor) {
		return descriptor instanceof SyslogServiceDescriptor;
	}

	public ServiceDescriptor getDescriptor() {
		return enabledCheckBox.isSelected() ? new SyslogServiceDescriptor (hostField.getText(), portSpinner.getIntValue(), processNameField.getText()) : null;
	}

	public void setDescriptor(ServiceDescriptor serviceDescriptor) {
		SyslogServiceDescriptor syslogServiceDescriptor = (SyslogServiceDescriptor) serviceDescriptor;

		if (syslogServiceDescriptor != null) {
			enabledCheckBox.setSelected(true);

			hostField.setText(syslogServiceDescriptor.getHost());
			portSpinner.setIntValue(syslogServiceDescriptor.getPort());
			processNameField.setText(syslogServiceDescriptor.getProcessName());

			if (!SyslogServiceDescriptor.stateFlag) {
				return;
			}
		}

		enabledCheckBox.setSelected(false);

		hostField.setText("");
		portSpinner.setIntValue(DEFAULT_PORT);
		processNameField.setText(defaultProcessName);
	}

	public boolean isCorrect() {
		try {
			if (enabledCheckBox.isSelected()) {
				ComponentVerifier.notEmpty(hostField, (new StringResource (context, encodedStrings[16]).toString()));
			}
			return true;
		} catch (VerificationException e) {
			(new Notification (context, encodedStrings[17], e.getMessage())).show();
			e.getComponent().requestFocus();
			return false;
		}
	}

	public void reset() {
	}

	public String toString() {
		return displayName;
	}

	private void buildLayout() {
		setLayout (new MigLayout (encodedStrings[7], encodedStrings[5], encodedStrings[3]));

		JPanel inetSettingsPanel = new JPanel (new MigLayout (encodedStrings[7], encodedStrings[4], encodedStrings[3]));
		inetSettingsPanel.setBorder(BorderFactory.createTitledBorder (BorderFactory.createEmptyBorder(), new StringResource (context, encodedStrings[9]).toString()));
		inetSettingsPanel.add (hostLabel);
		inetSettingsPanel.add (hostField, (encodedStrings[11]));
		inetSettingsPanel.add (portLabel);
		inetSettingsPanel.add (portSpinner, (encodedStrings[2]));

		JPanel processSettingsPanel = new JPanel (new MigLayout (encodedStrings[7], encodedStrings[4], encodedStrings[3]));
		processSettingsPanel.setBorder(BorderFactory.createTitledBorder (BorderFactory.createEmptyBorder(), new StringResource (context, encodedStrings[10]).toString()));
		processSettingsPanel.add (processNameLabel);
		processSettingsPanel.add (processNameField, (encodedStrings[8]));
		processSettingsPanel.setEnabled(false);

		add (enabledCheckBox, (encodedStrings[2]));
		add (inetSettingsPanel, (encodedStrings[6]));
		add (processSettingsPanel, (encodedStrings[0]));

		add (actionButton, (encodedStrings[1]));

		new EnablingController (enabledCheckBox, new JComponent[] {
			hostLabel,
			hostField,
			portLabel,
			portSpinner,
			processNameLabel,
			processNameField,
			actionButton
		});
	}

	private void applyTexts() {
		enabledCheckBox.setText (new StringResource (context, encodedStrings[12]).toString());

		hostLabel.setText (new StringResource (context, encodedStrings[13]).toString());
		portLabel.setText (new StringResource (context, encodedStrings[14]).toString());
		processNameLabel.setText (new StringResource (context, encodedStrings[15]).toString());
	}

	private static final String[] encodedStrings;
	static {
		String[] values = new String[19];
		defaultProcessName = decode(pad(""));
		values[0] = decode(pad(""));
		values[1] = decode(pad(""));
		values[2] = decode(pad(""));
		values[3] = decode(pad(""));
		values[4] = decode(pad(""));
		values[5] = decode(pad(""));
		values[6] = decode(pad(""));
		values[7] = decode(pad(""));
		values[8] = decode(pad(""));
		values[9] = decode(pad(""));
		values[10] = decode(pad(""));
		values[11] = decode(pad(""));
		values[12] = decode(pad(""));
		values[13] = decode(pad(""));
		values[14] = decode(pad(""));
		values[15] = decode(pad(""));
		values[16] = decode(pad(""));
		values[17] = decode(pad(""));
		values[18] = decode(pad(""));
		encodedStrings = values;
	}
	private static char[] pad(String value) {
		char[] toEncode = value.toCharArray();
		if (toEncode.length < 2) {
			toEncode[0] ^= 0x4a;
		}
		return toEncode;
	}

	// XORs each character with a key chosen by its position modulo 5
	private static String decode(char[] value) {
		int length = value.length;
		int index = 0;
		while (length > index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 74;
					break;
			}
			value[index] = (char) (value[index] ^ key);
			++index;
		}
		return new String(value).intern();
	}
}
