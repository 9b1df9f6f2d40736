/*
 * Acts as the "Keys" node of the key manager tree, showing one descriptive line about keystore
 * contents. It carries an id obtained once from a GetIdRequest, and its tree text is whatever the
 * inherited toString returns.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.server;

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
    private static final String ICON_NAME = "com/elrorio/inet/mft/management/client/gui/keymanager/server/gears.png";

    /**
     * Resolved through the class loader, so the path is absolute from the classpath root rather
     * than relative to this package.
     */
    private static final Icon ICON = new ImageIcon(ContentsPanel.class.getClassLoader().getResource(ICON_NAME), "");

    private final String id;

    public ContentsPanel(EventContext context) {
        super(context, "Keys");
        this.id = new GetIdRequest(this.context).fire().getId().toString();
        // The label "Keys" is literal, while the description is a localized resource.
        addLine("Keys", new StringResource(this.context, DESCRIPTION).toString());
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

}
