/*
 * Tree item and contents panel for the collection of domains. It shows one line with a localized
 * description. Its popup menu offers creating a domain and starting, stopping or refreshing all
 * domains through the DomainModel it was given. Its tree text is its toString, and its icon is a
 * servers image loaded from the classpath.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.common.DomainModel;
import com.elrorio.inet.mft.management.client.gui.common.AbstractContentsPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class FrameContentsPanel extends AbstractContentsPanel implements
                                                                PopupMenuOwner,
                                                                TreeItem {

    private static final String DESCRIPTION = "panel.description.servers";
    private static final String ICON_NAME   = "com/elrorio/inet/mft/management/client/gui/servers.png";
    /**
     * Loaded once when the class initializes and shared by every instance.
     */
    private static final Icon ICON          = new ImageIcon(FrameContentsPanel.class.getClassLoader().getResource(ICON_NAME), "");

    private final DomainModel frame;

    public FrameContentsPanel(EventContext context, DomainModel frame) {
        super(context, "Domains");
        Assert.notNull(frame);
        this.frame = frame;

        // The line's label comes from toString and its text from the DESCRIPTION resource.
        addLine(toString(), new StringResource(this.context, DESCRIPTION).toString());

        finish();
    }

    /**
     * A fresh menu and fresh action objects are built on every call.
     */
    public void showMenu(Component owner, int x, int y) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem newDomain = new JMenuItem(new NewDomainAction(context, frame));
        // deriveFont(Font.PLAIN) keeps the face and size but drops any bold or italic style.
        newDomain.setFont(newDomain.getFont().deriveFont(Font.PLAIN));
        menu.add(newDomain);

        menu.addSeparator();

        JMenuItem startAll = new JMenuItem(new StartAllAction(context, frame));
        startAll.setFont(startAll.getFont().deriveFont(Font.PLAIN));
        menu.add(startAll);

        JMenuItem stopAll = new JMenuItem(new StopAllAction(context, frame));
        stopAll.setFont(stopAll.getFont().deriveFont(Font.PLAIN));
        menu.add(stopAll);

        JMenuItem refreshAll = new JMenuItem(new RefreshAllAction(context, frame));
        refreshAll.setFont(refreshAll.getFont().deriveFont(Font.PLAIN));
        menu.add(refreshAll);

        menu.show(owner, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return ICON;
    }

}
