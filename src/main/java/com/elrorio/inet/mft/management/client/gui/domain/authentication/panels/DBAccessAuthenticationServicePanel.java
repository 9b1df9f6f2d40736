/*
 * Shows and edits a database user authentication setting, which is a connection URL plus an
 * optional account template name, and converts between the form and a
 * DBAccessAuthenticationServiceDescriptor. setServiceDescriptor fills the form and keeps the
 * descriptor. getServiceDescriptor builds a new descriptor from the current field values, and
 * isCorrect checks them before use. The template list arrives later through
 * AccountTemplatesUpdatedEvent for this panel's domain, so the kept descriptor is used to reselect
 * its template once the list is filled. The constructor binds the panel to the event context, and
 * destroy has to unbind it.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesUpdatedEvent;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class DBAccessAuthenticationServicePanel extends ContextPanel implements ServiceDescriptorPanel, AccountTemplatesUpdatedEvent.Handler {

    /**
     * Domain this panel belongs to; template events for any other domain are ignored.
     */
    private final String domainName;
    private final JLabel urlLabel;
    private final JTextField urlField;
    private final JCheckBox createAccountsBox;
    private final JComboBox templatesBox;
    private final JButton testButton;

    /**
     * Last descriptor given to setServiceDescriptor, or null for a blank panel; it is only read
     * again to reapply its template after the template list is replaced.
     */
    private DBAccessAuthenticationServiceDescriptor descriptor;


    public DBAccessAuthenticationServicePanel(EventContext context, String domainName) {
        super(context);
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.urlLabel = new MarkedLabel();
        this.urlField = new JTextField();
        this.createAccountsBox = new JCheckBox();
        this.templatesBox = new JComboBox();
        this.testButton = new JButton(new TestAuthenticateAction(this.context, this));
        initLabels();
        compose();

        // Registered after the components are built, because handle works on templatesBox.
        this.context.bind(AccountTemplatesUpdatedEvent.class, this);
    }


    public DBAccessAuthenticationServicePanel(EventContext context, String domainName, DBAccessAuthenticationServiceDescriptor descriptor) {
        this(context, domainName);
        // The cast inside setServiceDescriptor throws ClassCastException for any other descriptor
        // type, so callers check accepts first.
        setServiceDescriptor(descriptor);
    }


    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof DBAccessAuthenticationServiceDescriptor;
    }


    public ServiceDescriptor getServiceDescriptor() {
        // A template name is sent only when the box is ticked and an item is selected, otherwise
        // null; the name comes from the item's toString, while setAccountTemplate matches on
        // getName.
        return new DBAccessAuthenticationServiceDescriptor(
                urlField.getText(),
                createAccountsBox.isSelected() && templatesBox.getSelectedItem() != null ? templatesBox.getSelectedItem().toString() : null
        );
    }


    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = (DBAccessAuthenticationServiceDescriptor) descriptor;
        this.urlField.setText(this.descriptor.getUrl());
        // Before any templates event the combo box is empty, so this unticks the box; handle calls
        // it again once the list arrives.
        setAccountTemplate(this.descriptor.getAccountTemplate());
    }


    public void destroy() {
        // Without this the context keeps delivering template events to a panel that is no longer
        // shown.
        context.unbind(AccountTemplatesUpdatedEvent.class, this);
    }


    /**
     * Only the URL is required to be non-empty; the template choice is not checked.
     */
    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(
                    urlField,
                    new StringResource(context, "DBAccessAuthenticationServicePanelmsg.BAD_URL_MSG").toString()
            );
            return true;

        } catch (VerificationException e) {
            // The failing check's message is shown under the title key, and focus moves to the
            // component carried by the exception so the user lands on the bad field.
            new Notification(context, "DBAccessAuthenticationServicePaneltitle.INPUT_ERROR_TITLE", e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }


    public void handle(AccountTemplatesUpdatedEvent event) {
        if (!domainName.equals(event.getDomainName())) {
            return;
        }

        // Replacing the model drops the old selection; for a blank panel DefaultComboBoxModel
        // preselects the first template when the list is not empty, and the checkbox keeps its
        // state.
        templatesBox.setModel(new DefaultComboBoxModel(event.getTemplates()));
        if (descriptor != null) {
            setAccountTemplate(descriptor.getAccountTemplate());
        }
    }


    public String toString() {
        return "Database User Authentication";
    }


    private void initLabels() {
        urlLabel.setText(new StringResource(context, "DBAccessAuthenticationServicePanel.URL_LABEL").toString());
        createAccountsBox.setText(new StringResource(context, "DBAccessAuthenticationServicePanel.CREATE_ACCOUNTS_BOX").toString());
    }


    private void compose() {
        new EnablingController(createAccountsBox, templatesBox);
        setLayout(new BorderLayout());
        add(new JScrollPane(createDataPanel()), BorderLayout.CENTER);
        add(createButtonsPanel(), BorderLayout.SOUTH);
    }


    private JPanel createDataPanel() {
        // Four columns: the first three stay at preferred width and the last grows to fill; the
        // label sits in column one and its field spans to the end; the checkbox takes two columns
        // and the template box follows it.
        JPanel p = new JPanel(new MigLayout("", "[pref!][pref!][pref!][grow,fill]", "[]12[]"));
        p.add(urlLabel);
        p.add(urlField, "spanx, growx, wrap");
        p.add(createAccountsBox, "span 2");
        p.add(templatesBox, "wrap");
        return p;
    }


    private JPanel createButtonsPanel() {
        JPanel p = UITools.createButtonsPanel(new JButton[]{testButton}, 2);
        // The 12-pixel top border separates the button row from the scrolled data panel.
        p.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return p;
    }


    /**
     * Linear search by template name. Example: with templates "a" and "b" and name "b", the box is
     * ticked and index 1 is selected. A null or unknown name, or an empty list, unticks the box
     * and leaves the selection as it was.
     */
    private void setAccountTemplate(String accountTemplateName) {
        int templateCount = templatesBox.getItemCount();
        for (int i = 0; i < templateCount; i++) {
            AccountTemplate template = (AccountTemplate) templatesBox.getItemAt(i);
            if (template.getName().equals(accountTemplateName)) {
                createAccountsBox.setSelected(true);
                templatesBox.setSelectedIndex(i);
                return;
            }
        }

        createAccountsBox.setSelected(false);
    }
}
