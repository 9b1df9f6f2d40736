/*
 * Swing panel that edits a PAM descriptor with a debug checkbox, a create-accounts checkbox linked
 * to a template combo box, and a test button. The constructor sets labels, builds the layout and
 * then subscribes to AccountTemplatesUpdatedEvent, which destroy unsubscribes.
 * setServiceDescriptor copies a descriptor into the controls, and getServiceDescriptor builds a
 * new descriptor from them. Template lists arrive by event, filtered by domain name, and the
 * stored descriptor is applied again each time the list is replaced.
 */
package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.TestAuthenticateAction;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesUpdatedEvent;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import net.miginfocom.swing.MigLayout;

class PamAuthenticationServicePanel extends ContextPanel implements ServiceDescriptorPanel, AccountTemplatesUpdatedEvent.Handler {

    private final String domainName;

    private final JCheckBox debugEnabledBox;
    private final JCheckBox createAccountsBox;
    private final JComboBox templatesBox;
    private final JButton testButton;

    /**
     * Last descriptor applied, kept so its template can be selected again when a new template list
     * arrives; null until setServiceDescriptor runs.
     */
    private PamAuthenticationServiceDescriptor descriptor;

    PamAuthenticationServicePanel(EventContext context, String domainName, PamAuthenticationServiceDescriptor descriptor) {
        this(context, domainName);
        setServiceDescriptor(descriptor);
    }

    PamAuthenticationServicePanel(EventContext context, String domainName) {
        super(context);
        Assert.notNull(domainName);
        this.domainName = domainName;
        debugEnabledBox = new JCheckBox();
        createAccountsBox = new JCheckBox();
        templatesBox = new JComboBox();
        testButton = new JButton(new TestAuthenticateAction(this.context, this));
        initLabels();
        compose();
        bindEvents();
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof PamAuthenticationServiceDescriptor;
    }

    /**
     * Returns a fresh descriptor, not the stored one. The template name is kept only when the
     * create box is checked and an item is selected; with the box unchecked the result has a null
     * template even if the combo still shows one. The name comes from the item's toString.
     */
    public ServiceDescriptor getServiceDescriptor() {
        return new PamAuthenticationServiceDescriptor(debugEnabledBox.isSelected(),
                createAccountsBox.isSelected() && templatesBox.getSelectedItem() != null
                        ? templatesBox.getSelectedItem().toString() : null);
    }

    /**
     * A descriptor of another type fails the cast with ClassCastException; accepts reports which
     * type works. If the template is not in the current list, create-accounts ends up unchecked.
     */
    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = (PamAuthenticationServiceDescriptor) descriptor;
        debugEnabledBox.setSelected(this.descriptor.isDebugEnabled());
        setAccountTemplate(this.descriptor.getAccountTemplate());
    }

    public void destroy() {
        unbindEvents();
    }

    public boolean isCorrect() {
        return true;
    }

    public void handle(AccountTemplatesUpdatedEvent event) {
        // Events for other domains are ignored.
        if (!domainName.equals(event.getDomainName()))
            return;
        // A new model drops the old selection, so the descriptor's template is looked up again in
        // the new list.
        templatesBox.setModel(new DefaultComboBoxModel(event.getTemplates()));
        if (descriptor != null) {
            setAccountTemplate(descriptor.getAccountTemplate());
        }
    }

    public String toString() {
        return "PAM Authentication";
    }

    private void bindEvents() {
        context.bind(AccountTemplatesUpdatedEvent.class, this);
    }

    private void unbindEvents() {
        context.unbind(AccountTemplatesUpdatedEvent.class, this);
    }

    private void compose() {
        new EnablingController(createAccountsBox, templatesBox);
        // Two columns: the first fixed at preferred width, the second growing for the combo box.
        // The push on the template row and gapleft push move the test button to the bottom right.
        setLayout(new MigLayout("insets 12", "[pref!][grow]", "[]12[]"));
        setBorder(BorderFactory.createTitledBorder((String) null));
        add(debugEnabledBox, "span 2, wrap");
        add(createAccountsBox);
        add(templatesBox, "wrap push");
        add(testButton, "span 2, gapleft push");
    }

    private void initLabels() {
        debugEnabledBox.setText(new StringResource(context, "PamAuthenticationServicePanel.LABEL_ENABLE").toString());
        createAccountsBox.setText(new StringResource(context, "PamAuthenticationServicePanel.BOX_CREATE_ACCOUNTS").toString());
    }

    /**
     * Linear search by AccountTemplate name; every item must be an AccountTemplate or the cast
     * fails. A null name matches no item with a non-null name, so, as with an empty list,
     * create-accounts ends unchecked.
     */
    private void setAccountTemplate(String name) {
        int cnt = templatesBox.getItemCount();
        for (int i = 0; i < cnt; ++i) {
            if (((AccountTemplate) templatesBox.getItemAt(i)).getName().equals(name)) {
                createAccountsBox.setSelected(true);
                templatesBox.setSelectedIndex(i);
                return;
            }
        }
        createAccountsBox.setSelected(false);
    }

}
