package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.managedtransfer.AftpServiceDescriptor;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.net.TransportAddress;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class AftpServicePanel
    extends ContextPanel
    implements ServicePanel {
    
    
	private final Resources resources = new Resources(strings[10]);
    private final JLabel hostLabel;
    private final JComboBox hostCombo;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel keyAliasLabel;
    private final JComboBox keyAliasCombo;
    private final JCheckBox protectionCheck;


    private static final int defaultPort = 3000;


    public AftpServicePanel(EventContext context, String[] keyAliases) {
        super(context);
        hostLabel = new MarkedLabel();
        hostCombo = new JComboBox(getServerAddresses());
		hostCombo.setEditable(true);
        portLabel = new MarkedLabel();
        portSpinner = new PortSpinner(1, 65535);
        keyAliasLabel = new JLabel();
        keyAliasCombo = new JComboBox(keyAliases);
        protectionCheck = new JCheckBox();
        initialize();
    }

    public AftpServicePanel(EventContext context, String[] keyAliases, AftpServiceDescriptor descriptor) {
        this(context, keyAliases);
        populate(descriptor);
    }

    public String getHost3() {
        return hostCombo.getSelectedItem().toString();
    }

    public void setHost(String host) {
        hostCombo.setSelectedItem(host);
    }

    public int getPort2() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof AftpServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new AftpServiceDescriptor(new TransportAddress(
                getHost3(), getPort2()),
                keyAliasCombo.getSelectedItem().toString(),
                protectionCheck.isSelected()
        );
    }

    public void populate(ServiceDescriptor descriptor) {
        AftpServiceDescriptor aftpDescriptor = (AftpServiceDescriptor)descriptor;
        setHost(aftpDescriptor.getAddress().getHost());
        setPort(aftpDescriptor.getAddress().getPort());
        keyAliasCombo.setSelectedItem(aftpDescriptor.getKeyAlias());
        protectionCheck.setSelected(aftpDescriptor.isProtectionRequired());
    }

    public void prepare() {
        // do nothing
    }

    public void resetOptions() {
        protectionCheck.setSelected(false);
    }

    public boolean isCorrect() {
        try{
            ComponentVerifier.isTrue(hostCombo.getSelectedItem().
                    toString().trim().length() != 0, hostCombo, strings[4]);
            return true;
        }
        catch (VerificationException e){
            new Notification(context, strings[5], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return strings[13];
	}


    private void initialize() {
        layoutComponents();
        applyLabels();
        setDefaultPort();
    }

    private void setDefaultPort() {
        portSpinner.setIntValue(defaultPort);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 0));
        add(new JScrollPane(createFieldsPanel()), strings[12]);
        add(createButtonsPanel(), strings[11]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(
                new MigLayout(
                        "",
                        strings[1],
                        strings[0]
                )
        );
        panel.add(hostLabel);
        panel.add(hostCombo, strings[3]);
        panel.add(portLabel);
        panel.add(portSpinner, strings[2]);
        panel.add(keyAliasLabel);
        panel.add(keyAliasCombo, strings[2]);
        panel.add(protectionCheck, strings[3]);
        return panel;
    }

    private JPanel createButtonsPanel() { return UITools.createButtonsPanel(new JButton[0], 2); }

    private void applyLabels() {
        hostLabel.setText(resources.getString(strings[7]));
        portLabel.setText(resources.getString(strings[8]));
        keyAliasLabel.setText(resources.getString(strings[6]));
        protectionCheck.setText(resources.getString(strings[9]));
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
            chars[0] ^= 0x43;
        }
        return chars;
    }

	private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
