/*
 * Builds the Swing form that edits one SFTP service: host, port, authentication type and key
 * alias. The host choices come from the server's network interfaces. The key choices are the
 * aliases the caller passes in. setServiceDescriptor copies an existing descriptor into the
 * widgets, and getServiceDescriptor builds a new descriptor from the current selections each time
 * it is called. isCorrect must pass before the values are used: it rejects a blank host, shows a
 * notification and moves focus to the host box. Labels are filled from string resources looked up
 * through the panel's context before compose lays the widgets out.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class SftpServicePanel extends ContextPanel implements ServiceDescriptorPanel {

    private static final int DEFAULT_PORT = 22;

    private final JLabel hostLabel = new MarkedLabel();
    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * the address lookup happens while the panel is being built.
     */
    private final JComboBox hostBox = new JComboBox(getAddresses());
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel authTypeLabel;
    private final JComboBox authTypeBox;
    private final JLabel keyLabel;
    private final JComboBox keyBox;

    public SftpServicePanel(EventContext context, String[] keys) {
        super(context);

        // The box is editable, so the user can type a host that is not in the interface list, and
        // setServiceDescriptor can select such a host.
        this.hostBox.setEditable(true);

        this.portLabel = new MarkedLabel();
        // The spinner limits the port to the valid TCP range, 1 to 65535, and a new panel starts
        // at the standard SSH port.
        this.portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        this.authTypeLabel = new JLabel();
        this.authTypeBox = new JComboBox(SftpServiceDescriptor.SUPPORTED_TYPES);
        this.keyLabel = new JLabel();
        this.keyBox = new JComboBox(keys);

        // With no aliases there is nothing to choose, so the key box is disabled rather than left
        // empty but active.
        if (keys.length == 0) this.keyBox.setEnabled(false);

        initLabels();
        compose();
    }
    
    public SftpServicePanel(EventContext context, String[] keys, SftpServiceDescriptor descriptor) {
        this(context, keys);
        // The defaults are set first by the other constructor and then overwritten with the
        // descriptor's values.
        setServiceDescriptor(descriptor);
    }

    // ServiceDescriptorPanel implementation
    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof SftpServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new SftpServiceDescriptor(
            hostBox.getSelectedItem().toString(),
            portSpinner.getIntValue(),
            authTypeBox.getSelectedItem().toString(),
            keyBox.getSelectedItem().toString()
        );
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        // The cast throws ClassCastException for any other descriptor type, so callers should
        // check accepts first.
        SftpServiceDescriptor sftp = (SftpServiceDescriptor)descriptor;
        hostBox.setSelectedItem(sftp.getHost());
        portSpinner.setIntValue(sftp.getPort());
        authTypeBox.setSelectedItem(sftp.getAuthenticationType());

        String keyAlias = sftp.getKeyAlias();
        // A missing or invalid alias leaves the key box on its current selection; for a fresh box
        // that is the first alias.
        if (StringTools.isValidString(keyAlias))
            keyBox.setSelectedItem(keyAlias);
    }

    public void destroy() {
    }

    public boolean isCorrect() {
        try {
            // The host is trimmed before the check, so a host of only spaces fails just as an
            // empty one does.
            ComponentVerifier.isTrue(hostBox.getSelectedItem().toString().trim().length() != 0, hostBox, "SftpServicePanel.BAD_HOST_MSG");
            return true;
        } catch (VerificationException e) {
            new Notification(context, "SftpServicePanel.INPUT_ERROR_TITLE", e.getMessage()).show();
            // The focus goes to the component carried by the exception, which here is the host
            // box.
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return "SFTP";
    }

    private void initLabels() {
        hostLabel.setText(new StringResource(context, "SftpServicePanel.HOST_LABEL").toString());
        portLabel.setText(new StringResource(context, "SftpServicePanel.PORT_LABEL").toString());
        authTypeLabel.setText(new StringResource(context, "SftpServicePanel.AUTHENTICATION_LABEL").toString());
        keyLabel.setText(new StringResource(context, "SftpServicePanel.KEY_LABEL").toString());
    }

    private void compose() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createDataPanel()), BorderLayout.CENTER);
    }

    private JPanel createDataPanel() {


        // The layout has two columns fixed at their preferred width and a third that grows. The
        // host box spans to the end of its row and stretches; the other inputs stay in the second
        // column at their preferred size.
        JPanel panel = new JPanel(new MigLayout("",
                "[pref!][pref!][grow,fill]",
                "[]12[]"));

        panel.add(hostLabel);
        panel.add(hostBox, "spanx, growx, wrap");
        panel.add(portLabel);
        panel.add(portSpinner, "wrap");
        panel.add(authTypeLabel);
        panel.add(authTypeBox, "wrap");
        panel.add(keyLabel);
        panel.add(keyBox);

        return panel;
    }

    public String[] getAddresses() {
        try {
            NetworkInterfaceInfo[] interfaces = ServerConfiguration.load(context).getInterfaces();
            Set set = new TreeSet();
            set.add("0.0.0.0");
            for (int i = 0; i < interfaces.length; i++) {
                set.addAll(Arrays.asList(interfaces[i].getAddresses()));
            }
            return (String[])set.toArray(new String[set.size()]);
        } catch (Throwable e) {
            return new String[]{"127.0.0.1"};
        }
    }

}
