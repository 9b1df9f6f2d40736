package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class FtpServicePanel
    extends ContextPanel
    implements ServicePanel {
    
    
    private final JLabel hostLabel;
    private final JComboBox hostCombo;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel typeLabel;
    private final JComboBox typeCombo;
    private final JLabel keyAliasLabel;
    private final JComboBox keyAliasCombo;
	private String[] keyAliases;


	private static final int defaultPort = 21;
	private static final String defaultType = decodeString(decodeChars(""));


    public FtpServicePanel(EventContext context, String[] keyAliases) {
        super(context);
        boolean enabled = TransportPanelController.enabled;
        hostLabel = new MarkedLabel();
        hostCombo = new JComboBox(getServerAddresses());
		hostCombo.setEditable(true);
        portLabel = new MarkedLabel();
        portSpinner = new PortSpinner(1, 65535);
        typeLabel = new JLabel();
        typeCombo = new JComboBox((keyAliases.length > 0 ?
                FtpServiceDescriptor.SUPPORTED_TYPES : new String[]{strings[2]}));
        if (keyAliases.length == 0) typeCombo.setEnabled(false);
        keyAliasLabel = new JLabel();
        keyAliasCombo = new JComboBox(keyAliases);
		keyAliasCombo.setEnabled(false);
        initialize();
        // flips the shared event flag while the controller flag is set
        if (enabled) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    public FtpServicePanel(EventContext context, String[] keyAliases, FtpServiceDescriptor descriptor) {
        this(context, keyAliases);
        populate(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof FtpServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new FtpServiceDescriptor(
                hostCombo.getSelectedItem().toString(),
                portSpinner.getIntValue(),
                typeCombo.getSelectedItem().toString(),
                keyAliasCombo.getSelectedItem().toString()
        );
    }

    public void populate(ServiceDescriptor descriptor) {
        FtpServiceDescriptor ftpDescriptor = (FtpServiceDescriptor)descriptor;
        hostCombo.setSelectedItem(ftpDescriptor.getHost());
        portSpinner.setIntValue(ftpDescriptor.getPort());
        typeCombo.setSelectedItem(ftpDescriptor.getType());
        if (ftpDescriptor.getKeyAlias() != null)
            keyAliasCombo.setSelectedItem(ftpDescriptor.getKeyAlias());
    }

    public void prepare() {
        // nothing to do
    }

    public void resetOptions() {
        // nothing to do
    }

    public boolean isCorrect() {
        try{
			ComponentVerifier.isTrue(
					hostCombo.getSelectedItem().toString().trim().length() != 0,
					hostCombo,
					strings[1]
            );
            return true;
        }
        catch (VerificationException e){
            new Notification(context, strings[0], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public void updateKeyAliasEnabled() {
        Object obj = typeCombo.getSelectedItem();
        keyAliasCombo.setEnabled(
                !(strings[2].equals(obj))
        );
    }

    @Override
    public String toString() {
        return strings[13];
    }

    private void initialize() {
        layoutComponents();
        applyLabels();
        bindListeners();
        setDefaults();
    }

    private void setDefaults() {
        portSpinner.setIntValue(defaultPort);
        typeCombo.setSelectedItem(defaultType);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 0));
        add(new JScrollPane(createFieldsPanel()), strings[11]);
        add(createButtonsPanel(), strings[12]);
    }

    private JPanel createFieldsPanel() {        
        JPanel panel = new JPanel(
                new MigLayout(
                        "",
                        strings[4],
                        strings[5]
                )
        );
        panel.add(hostLabel);
        panel.add(hostCombo, strings[6]);
        panel.add(portLabel);
        panel.add(portSpinner, strings[3]);
        panel.add(typeLabel);
        panel.add(typeCombo, strings[3]);
        panel.add(keyAliasLabel);
        panel.add(keyAliasCombo);
        return panel;
    }

    private JPanel createButtonsPanel() {
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

    private void applyLabels() {
        hostLabel.setText(new StringResource(context, strings[7]).toString());
        portLabel.setText(new StringResource(context, strings[9]).toString());
        typeLabel.setText(new StringResource(context, strings[10]).toString());
        keyAliasLabel.setText(new StringResource(context, strings[8]).toString());
    }

    private void bindListeners() {
        typeCombo.addActionListener(
                new RuntimeFlags(this));
    }

    //Get list of IP Addresses on server
    public String[] getServerAddresses() {
        return Registry.getServerParameters().getInetAddresses();
    }


	private static final String[] strings = {
            /* 0 */	decodeString(decodeChars("")),
            /* 1 */	decodeString(decodeChars("")),
            /* 2 */	decodeString(decodeChars("")),
            /* 3 */	decodeString(decodeChars("")),
            /* 4 */	decodeString(decodeChars("")),
            /* 5 */	decodeString(decodeChars("")),
            /* 6 */	decodeString(decodeChars("")),
            /* 7 */	decodeString(decodeChars("")),
            /* 8 */	decodeString(decodeChars("")),
            /* 9 */	decodeString(decodeChars("")),
            /* 10 */	decodeString(decodeChars("")),
            /* 11 */	decodeString(decodeChars("")),
            /* 12 */	decodeString(decodeChars("")),
            /* 13 */	decodeString(decodeChars("")),
    };

    // decodes the obfuscated string constants
	private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

	private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
