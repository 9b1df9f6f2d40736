/*
 * Wraps an AccessRuleWizardPanel in a standard dialog. The dialog is titled for a new rule by
 * default, or for editing when it is built with an existing rule, whose values are then loaded
 * into the panel; getAccessRule reads the entered rule back.
 */
package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class AccessRuleDialog extends StandardDialog {

    private static final String TITLE_NEW = "title.new_rule";
    private static final String TITLE_EDIT = "title.edit_rule";

    private final AccessRuleWizardPanel panel;

    public AccessRuleDialog(EventContext context) {
        super(null, new StringResource(context, TITLE_NEW).toString(), new AccessRuleWizardPanel(context), context);
        // The panel is created inside the super call, so it can only be kept by reading it back
        // from the dialog's content afterwards.
        panel = (AccessRuleWizardPanel) getContent();
    }

    public AccessRuleDialog(EventContext context, IPAccessRule rule) {
        this(context);
        setTitle(new StringResource(context, TITLE_EDIT).toString());
        panel.setAccessRule(rule);
    }

    public IPAccessRule getAccessRule() {
        return panel.getAccessRule();
    }

}
