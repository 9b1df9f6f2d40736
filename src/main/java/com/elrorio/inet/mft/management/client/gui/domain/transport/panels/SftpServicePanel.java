package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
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

final class SftpServicePanel extends ContextPanel implements DescriptorPanel {
    //// CONSTANTS
    private static final int defaultPort = 22;
    //// FIELDS
    private final JLabel hostLabel = new MarkedLabel();
    private final JComboBox hostCombo = new JComboBox(getInterfaceAddresses());
    private final JLabel portLabel = new MarkedLabel();
    private final PortSpinner portSpinner = new PortSpinner(1L, 65535L, defaultPort);
    private final JLabel authTypeLabel = new JLabel();
    private final JComboBox authTypeCombo = new JComboBox(SftpServiceDescriptor.SUPPORTED_TYPES);
    private final JLabel keyAliasLabel = new JLabel();
    private final JComboBox keyAliasCombo;
    private static final String[] strings;

    //// STATIC ATTRIBUTES
    static {
        strings = new String[]{decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare(""))};
    }

    /**
     * Instantiates panel with the given context and default values
     *
     * @param aContext context to be used
     * @param hosts   array of key aliases
     */
    public SftpServicePanel(EventContext aContext, String[] hosts) {
        super(aContext);
        hostCombo.setEditable(true);
        keyAliasCombo = new JComboBox(hosts);
        if (hosts.length == 0)
            keyAliasCombo.setEnabled(false);
        initialize();
    }

    /**
     * Instantiates panel with the given context and data from the given descriptor
     *
     * @param aContext   context to be used
     * @param hosts      array of key aliases
     * @param descriptor descriptor to take data from
     */
    public SftpServicePanel(EventContext aContext, String[] hosts, SftpServiceDescriptor descriptor) {
        this(aContext, hosts);
        populate(descriptor);
    }

    //// CASE-SPECIFIC CODE

    /**
     * Returns true if a specificated service descriptor is an sftp descriptor
     *
     * @param descriptor specificated service descriptor
     */
    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof SftpServiceDescriptor;
    }

    /**
     * Creates descriptor representing the panel state
     */
    public ServiceDescriptor createDescriptor() {
        return new SftpServiceDescriptor(hostCombo.getSelectedItem().toString(), portSpinner.getIntValue(), authTypeCombo.getSelectedItem().toString(), keyAliasCombo.getSelectedItem().toString());
    }

    /**
     * Loads descriptor data to panel
     *
     * @param descriptor descriptor to take data from
     */
    public void populate(ServiceDescriptor descriptor) {
        SftpServiceDescriptor d = (SftpServiceDescriptor) descriptor;
        hostCombo.setSelectedItem(d.getHost());
        portSpinner.setIntValue(d.getPort());
        authTypeCombo.setSelectedItem(d.getAuthenticationType());
        String keyAlias = d.getKeyAlias();
        if (StringTools.isValidString(keyAlias)) {
            keyAliasCombo.setSelectedItem(keyAlias);
        }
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
     * @return <i>true</i> if panel content is correct, <i>false</i> otherwise
     */
    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(hostCombo.getSelectedItem().toString().trim().length() != 0, hostCombo, strings[5]);
            return true;
        } catch (VerificationException exc) {
            new Notification(context, strings[4], exc.getMessage()).show();
            exc.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return strings[12];
    }

    private void setLabels() {
        hostLabel.setText(new StringResource(context, strings[1]).toString());
        portLabel.setText(new StringResource(context, strings[2]).toString());
        authTypeLabel.setText(new StringResource(context, strings[3]).toString());
        keyAliasLabel.setText(new StringResource(context, strings[0]).toString());
    }

    private void initialize() {
        layoutComponents();
        setLabels();
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strings[13]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[11], strings[10]));
        panel.add(hostLabel);
        panel.add(hostCombo, strings[8]);
        panel.add(portLabel);
        panel.add(portSpinner, strings[9]);
        panel.add(authTypeLabel);
        panel.add(authTypeCombo, strings[9]);
        panel.add(keyAliasLabel);
        panel.add(keyAliasCombo);
        return panel;
    }

    public String[] getInterfaceAddresses() {
        try {
            NetworkInterfaceInfo[] interfaces = Registry.getServerParameters().getInterfaces();
            Set addresses = new TreeSet();
            addresses.add(strings[7]);
            for (int i = 0; i < interfaces.length; i++) {
                addresses.addAll(Arrays.asList(interfaces[i].getAddresses()));
                if (WebDavPanelProvider.instanceCount != 0)
                    break;
            }
            return (String[]) addresses.toArray(new String[addresses.size()]);
        } catch (Throwable exc) {
            return new String[]{strings[6]};
        }
    }

    // Decodes the encoded string constants
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
