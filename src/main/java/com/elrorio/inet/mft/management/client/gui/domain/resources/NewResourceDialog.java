/*
 * Opens a dialog with no owner around a selectable resource wizard panel whose type box is
 * enabled. The dialog has a fixed size of 470 by 650, and getResource reads the descriptor from
 * that wizard panel.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class NewResourceDialog extends StandardDialog {

    private static final String TITLE = "title.new_resource";

    public NewResourceDialog(EventContext context) {
        super(null, new StringResource(context, TITLE).toString(), new SelectableResourceWizardPanel(context, true), context);
        this.packed = false;
        setSize(470, 650);
    }

    public ResourceDescriptor getResource() {
        return ((SelectableResourceWizardPanel)getContent()).getResourceDescriptor();
    }
}
