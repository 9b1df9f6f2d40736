/*
 * Dialog around AccessRuleWizardPanel that creates a new IP access rule or, through the
 * two-argument constructor, prefills the form from an existing one. In both cases getAccessRule
 * builds a fresh rule from the form fields.
 */
package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class AccessRuleDialog extends StandardDialog {

    private static final String TITLE_NEW = "title.new_rule";
    private static final String TITLE_EDIT = "title.edit_rule";

    private final AccessRuleWizardPanel panel;

    public AccessRuleDialog(EventContext context) {
        super(null, new StringResource(context, TITLE_NEW).toString(), 
                new AccessRuleWizardPanel(context), context);
        // StandardDialog keeps the panel passed to super, so it is fetched back here, since a
        // field cannot be set before the super call.
        panel = (AccessRuleWizardPanel) getContent();
    }

    public AccessRuleDialog(EventContext context, IPAccessRule accessRule) {
        this(context);
        // Starts from the new-rule setup, then swaps in the edit title and fills the fields.
        setTitle(new StringResource(context, TITLE_EDIT).toString());
        panel.setAccessRule(accessRule);
    }

    public IPAccessRule getAccessRule() {
        return panel.getAccessRule();
    }

}
