package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class SftpServicePanel extends ContextPanel implements ServicePanel {

    private static final int DEFAULT_PORT = 22;

    private final JLabel hostLabel = new MarkedLabel();
    private final JComboBox hostField = new JComboBox(getHostAddresses());
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel authTypeLabel;
    private final JComboBox authTypeCombo;
    private final JLabel keyAliasLabel;
    private final JComboBox keyAliasCombo;
    private static final String[] strings;

    public SftpServicePanel(EventContext context, String[] keyAliases) {
        super(context);
        boolean enabled = TransportPanelController.ENABLED;
		hostField.setEditable(true);
        portLabel = new MarkedLabel();
        portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        authTypeLabel = new JLabel();
        authTypeCombo = new JComboBox(SftpServiceDescriptor.SUPPORTED_TYPES);
        keyAliasLabel = new JLabel();
        keyAliasCombo = new JComboBox(keyAliases);
        if (keyAliases.length == 0) {
            keyAliasCombo.setEnabled(false);
        }
        initComponents();
        if (AbstractEvent.toggle) {
            TransportPanelController.ENABLED = !enabled;
        }
    }

    public SftpServicePanel(EventContext context, String[] keyAliases, SftpServiceDescriptor descriptor) {
        this(context, keyAliases);
        loadDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof SftpServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
    	return new SftpServiceDescriptor(
                hostField.getSelectedItem().toString(),
                portSpinner.getIntValue(),
				authTypeCombo.getSelectedItem().toString(),
                keyAliasCombo.getSelectedItem().toString()
		);
	}

    public void loadDescriptor(ServiceDescriptor origin) {
        SftpServiceDescriptor descriptor = (SftpServiceDescriptor) origin;
        hostField.setSelectedItem(descriptor.getHost());
        portSpinner.setIntValue(descriptor.getPort());
        authTypeCombo.setSelectedItem(descriptor.getAuthenticationType());
		String keyAlias = descriptor.getKeyAlias();
		if (StringTools.isValidString(keyAlias)) {
			keyAliasCombo.setSelectedItem(keyAlias);
		}
    }

    public void reset() {
	}

    public void selectAll() {
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(
					hostField.getSelectedItem().toString().trim().length() != 0,
					hostField,
                    strings[2]
            );
            return true;
        } catch (VerificationException e) {
            String title = strings[3];
            new Notification(context, title, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return strings[1];
    }

    
    private void applyLabels() {
        hostLabel.setText(new StringResource(context, strings[9]).toString());
        portLabel.setText(new StringResource(context, strings[8]).toString());
        authTypeLabel.setText(new StringResource(context, strings[11]).toString());
        keyAliasLabel.setText(new StringResource(context, strings[10]).toString());
    }

    
    private void initComponents() {
        buildLayout();
        applyLabels();
    }

    
    private void buildLayout() {
        setLayout(new BorderLayout());
        add(
				new JScrollPane(buildFieldsPanel()),
				strings[0]
		);
    }

    
    private JPanel buildFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[6], strings[7]));
        panel.add(hostLabel);
        panel.add(hostField, strings[4]);
        panel.add(portLabel);
        panel.add(portSpinner, strings[5]);
        panel.add(authTypeLabel);
        panel.add(authTypeCombo, strings[5]);
        panel.add(keyAliasLabel);
        panel.add(keyAliasCombo);

        return panel;
    }

	public String[] getHostAddresses() {
		return Registry.getServerParameters().getInetAddresses();
	}
    
    static {
  	    char[][] data = new char[][] {
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
	    };
	    String[] values = new String[data.length];
	    for (int i = 0; i < values.length; ++i) values[i] = decryptString(data[i]);
	    strings = values;
    }

	// Single-character entries get an extra XOR before decoding.
	private static char[] toKeyChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 'l');
		}
		return chars;
	}

	// XORs each character with a rotating five-value key.
	private static String decryptString(final char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			char c = chars[i];
			chars[i] = (char) (c ^ switch (i % 5) {
				case 0 -> 'W';
				case 1 -> '\u0004';
				case 2 -> 'F';
				case 3 -> 'M';
				case 4 -> 'l';
				default -> 'l';
			});
		}

		return new String(chars).intern();
	}
}
