package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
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

final class FtpServicePanel extends ContextPanel implements DescriptorPanel {
    //// CONSTANTS
    private static final int defaultPort = 21;
    private static final String defaultType;
    //// FIELDS
    private final JLabel hostLabel = new MarkedLabel();
    private final JComboBox hostCombo = new JComboBox(getInterfaceAddresses());
    private final JLabel portLabel = new MarkedLabel();
    private final PortSpinner portSpinner = new PortSpinner(1, 65535);
    private final JLabel typeLabel = new JLabel();
    private final JComboBox typeCombo;
    private final JLabel keyAliasLabel = new JLabel();
    private final JComboBox keyAliasCombo;
    private String[] addresses;
    private static final String[] strings;

    //// STATIC ATTRIBUTES
    static {
        String[] values = new String[16];
        defaultType = decode(prepare(""));
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        values[3] = decode(prepare(""));
        values[4] = decode(prepare(""));
        values[5] = decode(prepare(""));
        values[6] = decode(prepare(""));
        values[7] = decode(prepare(""));
        values[8] = decode(prepare(""));
        values[9] = decode(prepare(""));
        values[10] = decode(prepare(""));
        values[11] = decode(prepare(""));
        values[12] = decode(prepare(""));
        values[13] = decode(prepare(""));
        values[14] = decode(prepare(""));
        values[15] = decode(prepare(""));
        strings = values;
    }

    /**
     * Instantiates panel with the given context and default values
     *
     * @param aContext context to be used
     * @param hosts   array of key aliases
     */
    public FtpServicePanel(EventContext aContext, String[] hosts) {
        super(aContext);
        hostCombo.setEditable(true);
        typeCombo = new JComboBox(hosts.length > 0 ? FtpServiceDescriptor.SUPPORTED_TYPES : new String[]{strings[15]});
        if (hosts.length == 0)
            typeCombo.setEnabled(false);
        keyAliasCombo = new JComboBox(hosts);
        keyAliasCombo.setEnabled(false);
        initialize();
        if (WebDavPanelProvider.instanceCount != 0)
            AbstractEvent.flag = !AbstractEvent.flag;
    }

    /**
     * Instantiates panel with the given context and data from the given descriptor
     *
     * @param aContext   context to be used
     * @param hosts      array of key aliases
     * @param descriptor descriptor to take data from
     */
    public FtpServicePanel(EventContext aContext, String[] hosts, FtpServiceDescriptor descriptor) {
        this(aContext, hosts);
        populate(descriptor);
    }

    //// CASE-SPECIFIC CODE

    /**
     * Returns true if a specificated service descriptor is an ftp descriptor
     *
     * @param descriptor specificated service descriptor
     */
    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof FtpServiceDescriptor;
    }

    /**
     * Creates descriptor representing the panel state
     */
    public ServiceDescriptor createDescriptor() {
        return new FtpServiceDescriptor(hostCombo.getSelectedItem().toString(), portSpinner.getIntValue(), typeCombo.getSelectedItem().toString(), keyAliasCombo.getSelectedItem().toString());
    }

    /**
     * Loads descriptor data to panel
     *
     * @param descriptor descriptor to take data from
     */
    public void populate(ServiceDescriptor descriptor) {
        FtpServiceDescriptor d = (FtpServiceDescriptor) descriptor;
        hostCombo.setSelectedItem(d.getHost());
        portSpinner.setIntValue(d.getPort());
        typeCombo.setSelectedItem(d.getType());
        if (d.getKeyAlias() != null)
            keyAliasCombo.setSelectedItem(d.getKeyAlias());
    }

    /**
     * Does nothing for this panel
     */
    public void reset() {
    }

    /**
     * Verifies panel content.
     * If test fails appropriate message is displayed and
     * corresponding <code>JComponent</code> catches focus.
     *
     * @return true if panel content is correct, false otherwise
     */
    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(hostCombo.getSelectedItem().toString().trim().length() != 0, hostCombo, strings[10]);
            return true;
        } catch (VerificationException exc) {
            new Notification(context, strings[9], exc.getMessage()).show();
            exc.getComponent().requestFocus();
            return false;
        }
    }

    /**
     * Disables/enables keyAliasCombo basing on content of typeCombo
     */
    public void updateKeyAliasState() {
        Object selected = typeCombo.getSelectedItem();
        keyAliasCombo.setEnabled(!strings[15].equals(selected));
    }

    @Override
    public String toString() {
        return strings[8];
    }

    private void initialize() {
        layoutComponents();
        setLabels();
        addListeners();
        setDefaults();
    }

    private void setDefaults() {
        portSpinner.setIntValue(defaultPort);
        typeCombo.setSelectedItem(defaultType);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 0));
        add(new JScrollPane(createFieldsPanel()), strings[1]);
        add(createButtonsPanel(), strings[0]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[4], strings[7]));
        panel.add(hostLabel);
        panel.add(hostCombo, strings[6]);
        panel.add(portLabel);
        panel.add(portSpinner, strings[5]);
        panel.add(typeLabel);
        panel.add(typeCombo, strings[5]);
        panel.add(keyAliasLabel);
        panel.add(keyAliasCombo);
        return panel;
    }

    private JPanel createButtonsPanel() {
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

    private void setLabels() {
        hostLabel.setText(new StringResource(context, strings[13]).toString());
        portLabel.setText(new StringResource(context, strings[11]).toString());
        typeLabel.setText(new StringResource(context, strings[14]).toString());
        keyAliasLabel.setText(new StringResource(context, strings[12]).toString());
    }

    private void addListeners() {
        typeCombo.addActionListener(new TypeComboListener(this));
    }

    public String[] getInterfaceAddresses() {
        try {
            NetworkInterfaceInfo[] interfaces = Registry.getServerParameters().getInterfaces();
            Set addresses = new TreeSet();
            addresses.add(strings[3]);
            for (int i = 0; i < interfaces.length; i++) {
                addresses.addAll(Arrays.asList(interfaces[i].getAddresses()));
                if (WebDavPanelProvider.instanceCount != 0)
                    break;
            }
            return (String[]) addresses.toArray(new String[addresses.size()]);
        } catch (Throwable exc) {
            return new String[]{strings[2]};
        }
    }

    // Decodes the encoded string constants
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
