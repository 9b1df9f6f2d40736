/*
 * A dialog that wraps a VirtualPathWizardPanel for creating or editing one virtual path. The
 * two-argument constructor opens it with an empty, fully editable panel. The constructor that
 * takes a descriptor retitles it for editing, locks the path field and fills the panel from that
 * descriptor. getDescriptor passes straight through to the panel, so it builds a new descriptor
 * from the controls each time it is called.
 */
package com.elrorio.inet.mft.management.client.gui.domain.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

public final class VirtualPathDialog extends StandardDialog {

    private static final String TITLE_NEW = "title.new_path";

    private static final String TITLE_EDIT = "title.edit_path";

    private final VirtualPathWizardPanel panel;


    public VirtualPathDialog(EventContext context, ResourceDescriptor[] resources) {
        // The panel is created inline because super must come first; the field is then read back
        // from getContent.
        super(null, new StringResource(context, TITLE_NEW).toString(), new VirtualPathWizardPanel(context, resources, true), context);
        panel = (VirtualPathWizardPanel) getContent();
    }

    public VirtualPathDialog(EventContext context, VirtualFileDescriptor descriptor, ResourceDescriptor[] resources) {
        // It starts with the "new" title and is retitled just below, because the super call must
        // come first. Passing false disables the path field, so an edit can't rename the path.
        super(null, new StringResource(context, TITLE_NEW).toString(), new VirtualPathWizardPanel(context, resources, false), context);
        panel = (VirtualPathWizardPanel) getContent();
        setTitle(new StringResource(this.context, TITLE_EDIT).toString());
        panel.setDescriptor(descriptor);

    }

    public VirtualFileDescriptor getDescriptor() {
        return panel.getDescriptor();
    }
}
