package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Represents widgets for editing FTP service descriptors.
 */
final class FtpPanel extends ContextPanel implements ServiceDescriptorEditor {

    private static final int DEFAULT_PORT = 21;

    private final JLabel hostLabel = new MarkedLabel();
    private final JComboBox hostField;
    private final JLabel portLabel=new MarkedLabel();
    private final PortSpinner portSpinner;
    private final JLabel typeLabel= new JLabel();
    private final JComboBox typeCombo;
    private final JLabel keyAliasLabel = new JLabel();
    private final JComboBox keyAliasCombo;

    private String[] addresses;

    /**
     * Creates a panel with default configuration.
     *
     * @param ec       {@code EventContext} instance
     * @param keyAliases set of available key aliases
     */
    public FtpPanel(EventContext ec, String[] keyAliases) {
        super(ec);

        hostField = new JComboBox(getLocalAddresses());
        hostField.setEditable(true);

        portSpinner = new PortSpinner(1, 65535, DEFAULT_PORT);

        typeCombo = new JComboBox(keyAliases.length > 0 ? FtpServiceDescriptor.SUPPORTED_TYPES : new String[]{strings[4]});
        if (keyAliases.length == 0) {
            typeCombo.setEnabled(false);
        }

        keyAliasCombo = new JComboBox(keyAliases);
        keyAliasCombo.setEnabled(false);

        buildUi();
    }

    /**
     * Creates a panel configured with values taken from the provided descriptor.
     *
     * @param ec        {@code EventContext} instance
     * @param keyAliases set of available key aliases
     * @param sd        {@code FtpServiceDescriptor} instance
     */
    public FtpPanel(EventContext ec, final String[] keyAliases, final FtpServiceDescriptor sd) {
        this(ec, keyAliases);
        populate(sd);
    }

    public boolean supports(ServiceDescriptor sd) {
        return sd instanceof FtpServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        final FtpServiceDescriptor descriptor = new FtpServiceDescriptor(hostField.getSelectedItem().toString(), portSpinner.getIntValue(),
                typeCombo.getSelectedItem().toString(), keyAliasCombo.getSelectedItem().toString());
        return descriptor;
    }

    public void populate(ServiceDescriptor sd) {
        final FtpServiceDescriptor descriptor = (FtpServiceDescriptor) sd;
        hostField.setSelectedItem(descriptor.getHost());
        portSpinner.setIntValue(descriptor.getPort());
        typeCombo.setSelectedItem(descriptor.getType());
        if (descriptor.getKeyAlias() != null) {
            keyAliasCombo.setSelectedItem(descriptor.getKeyAlias());
        }
    }

    @Override
    public void onActivate() {
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(hostField.getSelectedItem().toString().trim().length() != 0, hostField, strings[13]);
        } catch (VerificationException e) {
            new Notification(context, strings[12], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Updates the enabled state of keys dropdown field based on the chosen type.
     */
    public void updateKeyAliasEnabled() {
        final Object selectedItem = typeCombo.getSelectedItem();
        keyAliasCombo.setEnabled(!strings[4].equals(selectedItem));
    }

    public String toString() {
        return strings[5];
    }

    private void buildUi() {
        buildLayout();
        setLabelTexts();
        addListeners();
    }

    private void buildLayout() {
        setLayout(new BorderLayout(0, 0));
        add(new JScrollPane(createFormPanel()), strings[15]);
        add(createButtonsPanel(), strings[14]);
    }

    private JPanel createFormPanel() {
        final JPanel panel = new JPanel(new MigLayout("", strings[3], strings[2]));

        panel.add(hostLabel);
        panel.add(hostField, strings[0]);

        panel.add(portLabel);
        panel.add(portSpinner, strings[1]);

        panel.add(typeLabel);
        panel.add(typeCombo, strings[1]);

        panel.add(keyAliasLabel);
        panel.add(keyAliasCombo);

        return panel;
    }

    private JPanel createButtonsPanel() {
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

    private void setLabelTexts() {
        hostLabel.setText(new StringResource(context, strings[11]).toString());
        portLabel.setText(new StringResource(context, strings[10]).toString());
        typeLabel.setText(new StringResource(context, strings[8]).toString());
        keyAliasLabel.setText(new StringResource(context, strings[9]).toString());
    }

    private void addListeners() {
        typeCombo.addActionListener(new TypeSelectionListener(this));
    }

    public String[] getLocalAddresses(){
        String[] result;
        try {
            final NetworkInterfaceInfo[] interfaces = Registry.getServerParameters().getInterfaces();
            final Set<String> addressesSet = new TreeSet<String>();
            addressesSet.add(strings[6]);
            for (int i = 0; i < interfaces.length; i++) {
                final String[] nics = interfaces[i].getAddresses();
                addressesSet.addAll(Arrays.asList(nics));
            }
            result = addressesSet.toArray(new String[addressesSet.size()]);
        } catch (Throwable e) {
            result = new String[]{strings[7]};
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
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x5c);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, limit = chars.length; i < limit; i++) {
            int delta;
            switch (i % 5) {
                case 0: {
                    delta = 14;
                } break;
                case 1: {
                    delta = 71;
                } break;
                case 2: {
                    delta = 49;
                } break;
                case 3: {
                    delta = 47;
                } break;
                default: {
                    delta = 92;
                }
            }
            chars[i] = (char) (chars[i] ^ delta);
        }
        return new String(chars).intern();
    }
}
