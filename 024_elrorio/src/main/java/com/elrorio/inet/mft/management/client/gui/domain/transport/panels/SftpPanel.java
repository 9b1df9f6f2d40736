package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Represents widgets for editing SSHFTP service descriptors.
 */
final class SftpPanel extends ContextPanel implements ServiceDescriptorEditor {

    private static final int DEFAULT_PORT = 22;

    private final JLabel hostLabel = new MarkedLabel();
    private final JComboBox hostField;
    private final JLabel portLabel=new MarkedLabel();
    private final PortSpinner portSpinner;
    private final JLabel typeLabel= new JLabel();
    private final JComboBox typeCombo;
    private final JLabel keyAliasLabel = new JLabel();
    private final JComboBox keyAliasCombo;

    /**
     * Creates a panel with default configuration.
     *
     * @param context       {@code EventContext} instance
     * @param keyAliases set of available key aliases
     */
    public SftpPanel(EventContext context, final String[] keyAliases) {
        super(context);

        hostField = new JComboBox(getLocalAddresses());
        hostField.setEditable(true);

        portSpinner = new PortSpinner(1, 65535, DEFAULT_PORT);

        typeCombo = new JComboBox(SftpServiceDescriptor.SUPPORTED_TYPES);
        keyAliasCombo = new JComboBox(keyAliases);
        if (keyAliases.length==0){
            keyAliasCombo.setEnabled(false);
        }

        buildUi();
    }

    /**
     * Creates a panel configured with values taken from the provided descriptor.
     *
     * @param context       {@code EventContext} instance
     * @param keyAliases set of available key aliases
     * @param sd        {@code SftpServiceDescriptor} instance
     */
    public SftpPanel(EventContext context, final String[] keyAliases, final SftpServiceDescriptor sd) {
        this(context, keyAliases);
        populate(sd);
    }

    public boolean supports(ServiceDescriptor sd) {
        return sd instanceof SftpServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        final SftpServiceDescriptor descriptor = new SftpServiceDescriptor(hostField.getSelectedItem().toString(), portSpinner.getIntValue(),
                typeCombo.getSelectedItem().toString(), keyAliasCombo.getSelectedItem().toString());
        return descriptor;
    }

    public void populate(ServiceDescriptor sd) {
        final SftpServiceDescriptor descriptor = (SftpServiceDescriptor) sd;
        hostField.setSelectedItem(descriptor.getHost());
        portSpinner.setIntValue(descriptor.getPort());
        typeCombo.setSelectedItem(descriptor.getAuthenticationType());
        String keyAlias = descriptor.getKeyAlias();
        if (StringTools.isValidString(keyAlias)){
            keyAliasCombo.setSelectedItem(keyAlias);
        }
    }

    @Override
    public void onActivate() {
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(hostField.getSelectedItem().toString().trim().length() != 0, hostField, strings[7]);
        } catch (VerificationException e) {
            new Notification(context, strings[6], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    public String toString() {
        return strings[0];
    }

    private void setLabelTexts() {
        hostLabel.setText(new StringResource(context, strings[5]).toString());
        portLabel.setText(new StringResource(context, strings[3]).toString());
        typeLabel.setText(new StringResource(context, strings[4]).toString());
        keyAliasLabel.setText(new StringResource(context, strings[2]).toString());
    }

    private void buildUi() {
        buildLayout();
        setLabelTexts();
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFormPanel()), strings[1]);
    }

    private JPanel createFormPanel() {
        final JPanel panel = new JPanel(new MigLayout("", strings[9], strings[11]));

        panel.add(hostLabel);
        panel.add(hostField, strings[8]);

        panel.add(portLabel);
        panel.add(portSpinner, strings[10]);

        panel.add(typeLabel);
        panel.add(typeCombo, strings[10]);

        panel.add(keyAliasLabel);
        panel.add(keyAliasCombo);

        return panel;
    }

    public String[] getLocalAddresses(){
        String[] result;
        try {
            final NetworkInterfaceInfo[] interfaces = Registry.getServerParameters().getInterfaces();
            final Set<String> addressesSet = new TreeSet<String>();
            addressesSet.add(strings[12]);
            for (int i = 0; i < interfaces.length; i++) {
                final String[] nics = interfaces[i].getAddresses();
                addressesSet.addAll(Arrays.asList(nics));
            }
            result = addressesSet.toArray(new String[addressesSet.size()]);
        } catch (Throwable e) {
            result = new String[]{strings[13]};
        }
        return result;
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };
    
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x15);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, limit = chars.length; i < limit; i++) {
            int delta;
            switch (i % 5) {
                case 0: {
                    delta = 127;
                } break;
                case 1: {
                    delta = 44;
                } break;
                case 2: {
                    delta = 84;
                } break;
                case 3: {
                    delta = 63;
                } break;
                default: {
                    delta = 21;
                };
            }
            chars[i] = (char) (chars[i] ^ delta);
        }
        return new String(chars).intern();
    }
}
