/*
 * Dialog that edits a ResourceDescriptor. It gets an editor panel by firing
 * CreateResourcePanelRequest for the resource and wraps it in a ResourceWizardPanel with localized
 * id and description texts. The title is built from the wrapped content's text, the size is fixed,
 * and getResource reads the edited descriptor back from the content.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class EditResourceDialog extends StandardDialog {

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String TITLE = "title.edit_resource";
    private static final String ID = "panel.resource";
    private static final String DESCRIPTION = "panel.description.resource";

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public EditResourceDialog(EventContext context, ResourceDescriptor resource) {
        // The title is empty here because the content the real title needs does not exist until
        // super has run.
        super(null, "", new ResourceWizardPanel(context,
                                                new StringResource(context, ID).toString(),
                                                new StringResource(context, DESCRIPTION).toString(),
                                                new CreateResourcePanelRequest(context, resource).fire().getPanel()),
				context);
        // Fills the localized title with the content's toString as its argument.
        setTitle(new StringResource(context, TITLE).toString(content.toString()));
        // Clears the inherited packed flag and sets a fixed 470 by 650 size.
        packed = false;
        setSize(470, 650);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public ResourceDescriptor getResource() {
        // The cast succeeds only if the content, the ResourceWizardPanel passed to super, is a
        // ResourceDescriptorPanel.
        return ((ResourceDescriptorPanel)getContent()).getResourceDescriptor();
    }
}
