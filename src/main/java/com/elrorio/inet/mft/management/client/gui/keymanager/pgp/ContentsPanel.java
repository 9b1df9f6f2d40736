/*
 * Summary panel for the PGP keys that shows a single "Keys" line with the key count and also
 * serves as a tree node with a gears icon, text and id.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.inet.mft.management.client.gui.common.AbstractContentsPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class ContentsPanel extends AbstractContentsPanel implements TreeItem, Identifiable {

    private final String id;

    static Class contentsPanelClass;

    /**
     * The class is looked up by name once and cached in contentsPanelClass, so gears.png is found
     * next to this class when the icon is built at class load.
     */
    private static final Icon ICON = new ImageIcon((contentsPanelClass == null ?
            (contentsPanelClass = loadClass("com.elrorio.inet.mft.management.client.gui.keymanager.pgp.ContentsPanel")) :
            contentsPanelClass).getResource("gears.png"), "");

    public ContentsPanel(EventContext context, String resource, String keysCount) {
        super(context, resource);
        // The id is fetched once by firing a GetIdRequest on the context; finish() comes after the
        // last line has been added.
        id = new GetIdRequest(this.context).fire().getId().toString();
        addLine("Keys", new StringResource(this.context, keysCount).toString());
        finish();
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getId() {
        return id;
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // A missing class becomes a NoClassDefFoundError that carries the original exception
            // as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
