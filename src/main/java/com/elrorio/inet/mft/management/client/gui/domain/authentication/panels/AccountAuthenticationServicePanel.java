/*
 * A Swing panel for the account-based authentication service that has no editable settings. Its
 * constructor lays out an empty scrolled data area above a buttons row with no buttons. Any
 * descriptor given to it is only cast. getServiceDescriptor returns a fresh
 * AccountAuthenticationServiceDescriptor, isCorrect always returns true, and destroy has nothing
 * to release, so the panel can be shown and saved without any checks.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class AccountAuthenticationServicePanel extends JPanel implements ServiceDescriptorPanel {

    public AccountAuthenticationServicePanel() {
        initLabels();
        compose();
    }

    public AccountAuthenticationServicePanel(AccountAuthenticationServiceDescriptor descriptor) {
        this();
        setServiceDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof AccountAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        // A new descriptor is built on each call, so nothing passed to setServiceDescriptor
        // earlier is carried back.
        return new AccountAuthenticationServiceDescriptor();
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        // A descriptor of any other type fails here with ClassCastException, so callers can test
        // it with accepts first.
        AccountAuthenticationServiceDescriptor accountDescriptor = (AccountAuthenticationServiceDescriptor) descriptor;
    }

    public void destroy() {
    }

    public boolean isCorrect() {
        return true;
    }

    public String toString() {
        return "Domain User Authentication";
    }

    private void initLabels() {
    }

    private void compose() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createDataPanel()), BorderLayout.CENTER);
        add(createButtonsPanel(), BorderLayout.SOUTH);
    }

    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel();
        return dataPanel;
    }

    private JPanel createButtonsPanel() {
        // An empty array gives a buttons row that holds no buttons.
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

}
