/*
 * Builds the Swing form that edits a WebDAV service as two checkboxes, one to allow HTTP and one
 * to allow HTTPS. setServiceDescriptor copies a descriptor's two flags into the boxes.
 * getServiceDescriptor builds a new descriptor from the current box states. isCorrect accepts
 * every combination, including both boxes cleared. The layout puts the checkboxes in a scroll
 * pane, with a buttons panel that holds no buttons along the bottom edge.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class WebDavServicePanel extends ContextPanel implements ServiceDescriptorPanel {

    private final JCheckBox httpBox = new JCheckBox();
    private final JCheckBox httpsBox = new JCheckBox();


    public WebDavServicePanel(EventContext context) {
        super(context);
        initLabels();
        compose();
    }
    
    public WebDavServicePanel(EventContext context, WebDavServiceDescriptor descriptor) {
        this(context);
        // Both boxes start cleared; the descriptor's flags are then applied over them.
        setServiceDescriptor(descriptor);
    }

    // ServiceDescriptorPanel implementation
    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof WebDavServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new WebDavServiceDescriptor(httpBox.isSelected(), httpsBox.isSelected());
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        // The cast throws ClassCastException for a non-WebDAV descriptor, so callers should check
        // accepts first.
        WebDavServiceDescriptor webDav = (WebDavServiceDescriptor)descriptor;
        httpBox.setSelected(webDav.getHttpAllowed());
        httpsBox.setSelected(webDav.getHttpsAllowed());
    }

    public void destroy() {
    }

    public boolean isCorrect() {
        // No combination of the two flags is rejected here.
        return true;
    }

    public String toString() {
        return "WebDAV";
    }

    private void initLabels() {
        // These labels are fixed protocol names, not string resources, so they are the same in
        // every locale.
        httpBox.setText("HTTP");
        httpsBox.setText("HTTPS");
    }

    private void compose() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createDataPanel()), BorderLayout.CENTER);
        add(createButtonsPanel(), BorderLayout.SOUTH);
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout("",
                "[pref!][grow,fill]",
                "[]12[]"));

        // Each checkbox spans the whole row and wraps, so the two boxes are stacked vertically.
        panel.add(httpBox, "spanx, wrap");
        panel.add(httpsBox, "spanx, wrap");

        return panel;
    }

    private JPanel createButtonsPanel() {
        // The array is empty, so the panel that comes back has no buttons in it.
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

}
