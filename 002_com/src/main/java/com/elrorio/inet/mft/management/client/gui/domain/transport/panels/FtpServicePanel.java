/*
 * Edits one FTP service's listen host, port, connection type and key alias, and converts these to
 * and from an FtpServiceDescriptor. The constructor fills the host list from the server's network
 * interfaces. It fills the type and key lists from the given key aliases, then sets the label
 * texts and lays out the fields. The descriptor constructor then copies a descriptor's values in.
 * isCorrect only checks that the host is not blank, and getServiceDescriptor builds a new
 * descriptor from whatever the fields hold at that moment.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.net.NetworkInterfaceInfo;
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
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class FtpServicePanel extends ContextPanel implements ServiceDescriptorPanel {

    /**
     * Shown in the port spinner until a descriptor sets another port.
     */
    private static final int DEFAULT_PORT = 21;

    private final JLabel hostLabel;
    private final JComboBox hostBox;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel typeLabel;
    private final JComboBox typeBox;
    private final JLabel keyLabel;
    private final JComboBox keyBox;
    private String[] addresses;

    public FtpServicePanel(EventContext context, String[] keys) {
        super(context);
        hostLabel = new MarkedLabel();
        // getAddresses runs here, after super(context) has set the context it reads. The box is
        // editable, so a host that is not in the list can be typed in.
        hostBox = new JComboBox(getAddresses());
        hostBox.setEditable(true);
        portLabel = new MarkedLabel();
        // Ports are limited to 1 to 65535, starting at 21.
        portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        typeLabel = new JLabel();
        // With no keys, only "regular" is offered and the box is disabled, so a keyed type cannot
        // be chosen without a key to use.
        typeBox = new JComboBox(keys.length > 0 ? FtpServiceDescriptor.SUPPORTED_TYPES :
                                    new String[]{ "regular" });
        typeBox.setEnabled(keys.length > 0);
        keyLabel = new JLabel();
        keyBox = new JComboBox(keys);
        // An empty key list leaves the key box with no selection, which getServiceDescriptor turns
        // into a null alias.
        keyBox.setEnabled(keys.length > 0);
        initLabels();
        compose();
    }

    public FtpServicePanel(EventContext context, String[] keys, FtpServiceDescriptor desc) {
        this(context, keys);
        // Runs after full setup, so every combo box exists before values are copied in.
        setServiceDescriptor(desc);
    }

    public boolean accepts(ServiceDescriptor desc) {
        return desc instanceof FtpServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        // no key is selected when the keystore has no keys
        Object key = keyBox.getSelectedItem();
        return new FtpServiceDescriptor(hostBox.getSelectedItem().toString(), portSpinner.getIntValue(),
            typeBox.getSelectedItem().toString(), key != null ? key.toString() : null);
    }

    public void setServiceDescriptor(ServiceDescriptor desc) {
        // Any other descriptor type fails here with a ClassCastException; accepts tells callers
        // which descriptors fit.
        FtpServiceDescriptor ftp = (FtpServiceDescriptor) desc;
        hostBox.setSelectedItem(ftp.getHost());
        portSpinner.setIntValue(ftp.getPort());
        typeBox.setSelectedItem(ftp.getType());
        // A null alias leaves the key box's current selection unchanged instead of clearing it.
        if (ftp.getKeyAlias() != null) {
            keyBox.setSelectedItem(ftp.getKeyAlias());
        }
    }

    public void destroy() {
    }

    public boolean isCorrect() {
        try {
            // The host is trimmed before the check, so "   " counts as empty and fails.
            ComponentVerifier.isTrue(hostBox.getSelectedItem().toString().trim().length() != 0,
                hostBox, "FtpServicePanel.BAD_HOST_MSG");
            return true;
        } catch (VerificationException ve) {
            // On failure the user sees the verifier's message, and focus moves to the failing
            // component, here the host box.
            new Notification(context, "FtpServicePanel.INPUT_ERROR_TITLE", ve.getMessage()).show();
            ve.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return "FTP";
    }

    private void initLabels() {
        hostLabel.setText(new StringResource(context, "FtpServicePanel.HOST_LABEL").toString());
        portLabel.setText(new StringResource(context, "FtpServicePanel.PORT_LABEL").toString());
        typeLabel.setText(new StringResource(context, "FtpServicePanel.TYPE_LABEL").toString());
        keyLabel.setText(new StringResource(context, "FtpServicePanel.KEY_LABEL").toString());
    }

    private void compose() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createDataPanel()), BorderLayout.CENTER);
        add(createButtonsPanel(), BorderLayout.SOUTH);
    }

    private JPanel createDataPanel() {
        // Uses three columns: the label, a field at preferred size, and a growing column, with a
        // gap of 12 between rows.
        JPanel pnl = new JPanel(new MigLayout("", "[pref!][pref!][grow,fill]", "[]12[]"));
        // 1-st. row
        pnl.add(hostLabel);
        // The host box spans the remaining columns and stretches to the panel width.
        pnl.add(hostBox, "spanx, growx, wrap");
        // 2-nd. row
        pnl.add(portLabel);
        pnl.add(portSpinner, "wrap");
        // 3-rd. row
        pnl.add(typeLabel);
        pnl.add(typeBox, "wrap");
        // 4-th. row
        pnl.add(keyLabel);
        pnl.add(keyBox);
        return pnl;
    }

    private JPanel createButtonsPanel() {
        // No buttons are added, so the bottom area stays empty, as in HttpServicePanel.
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

    public String[] getAddresses() {
        try {
            NetworkInterfaceInfo[] nif = ServerConfiguration.load(context).getInterfaces();
            Set set = new TreeSet();
            // The wildcard address is always offered, and as a string it sorts first.
            set.add("0.0.0.0");
            for (int i = 0; i < nif.length; i++) {
                set.addAll(Arrays.asList(nif[i].getAddresses()));
            }
            return (String[]) (String[]) set.toArray(new String[set.size()]);
        } catch (Throwable th) {
            // Any failure while loading the configuration leaves only the loopback address to
            // choose from.
            return new String[]{ "127.0.0.1" };
        }
    }
}
