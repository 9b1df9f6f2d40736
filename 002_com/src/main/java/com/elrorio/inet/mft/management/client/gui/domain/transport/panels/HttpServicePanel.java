/*
 * Lets the user allow or block HTTP and HTTPS access for a service with one check box each, and
 * maps the box states to and from an HttpServiceDescriptor. No host or port is edited here.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class HttpServicePanel extends ContextPanel implements ServiceDescriptorPanel {

    private final JCheckBox httpBox;
    private final JCheckBox httpsBox;

    public HttpServicePanel(EventContext context) {
        super(context);
        httpBox = new JCheckBox();
        httpsBox = new JCheckBox();
        initLabels();
        compose();
    }

    public HttpServicePanel(EventContext context, HttpServiceDescriptor desc) {
        this(context);
        setServiceDescriptor(desc);
    }

    public boolean accepts(ServiceDescriptor desc) {
        return desc instanceof HttpServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        // Box states are read at call time; two unchecked boxes give a descriptor with both flags
        // false.
        return new HttpServiceDescriptor(httpBox.isSelected(), httpsBox.isSelected());
    }

    public void setServiceDescriptor(ServiceDescriptor desc) {
        // Any other descriptor type fails here with a ClassCastException; accepts tells callers
        // which descriptors fit.
        HttpServiceDescriptor http = (HttpServiceDescriptor) desc;
        httpBox.setSelected(http.getHttpAllowed());
        httpsBox.setSelected(http.getHttpsAllowed());
    }

    public void destroy() {
    }

    public boolean isCorrect() {
        // Every combination of the two boxes is accepted, including both off.
        return true;
    }

    public String toString() {
        return "HTTP";
    }

    private void initLabels() {
        // These are fixed texts, not looked up through StringResource as FtpServicePanel does.
        httpBox.setText("HTTP");
        httpsBox.setText("HTTPS");
    }

    private void compose() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createDataPanel()), BorderLayout.CENTER);
        add(createButtonsPanel(), BorderLayout.SOUTH);
    }

    private JPanel createDataPanel() {
        // Each box spans all columns and wraps, so each sits on its own row.
        JPanel pnl = new JPanel(new MigLayout("", "[pref!][grow,fill]", "[]12[]"));
        pnl.add(httpBox, "spanx, wrap");
        pnl.add(httpsBox, "spanx, wrap");
        return pnl;
    }

    private JPanel createButtonsPanel() {
        // No buttons are added, so the bottom area stays empty, matching FtpServicePanel.
        return UITools.createButtonsPanel(new JButton[0], 2);
    }
}
