/*
 * Serves as the tree's root node, labelled with a gears icon, showing a single "Keys" line with a
 * localized description of the keystore contents. Like the entry panels, it gets a fresh id from
 * the context at construction. addLine must come before finish, which completes the layout set up
 * by the superclass.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.mft.management.client.gui.common.AbstractContentsPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class ContentsPanel extends AbstractContentsPanel implements TreeItem, Identifiable {

    private static final String DESCRIPTION = "panel.description.keystore_contents";

    private static final Icon ICON;

    static  {
        // The icon is loaded once, relative to this class's package.
        ICON = new ImageIcon(loadClass("com.elrorio.inet.mft.management.client.gui.keymanager.client.ContentsPanel").getResource("gears.png"), "");
    }

    private final String id;

    public ContentsPanel(EventContext context) {
        super(context, "Keys");
        id = new GetIdRequest(this.context).fire().getId().toString();
        addLine("Keys", new StringResource(this.context, DESCRIPTION).toString());
        finish();
    }

    /**
     * The tree label is whatever the inherited toString returns.
     */
    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getId() {
        return id;
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
