package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;

public abstract class NamedTabPanel extends TabbedPanel implements Identifiable, PopupMenuOwner, TreeItem, Destroyable {

    private static Sequence idSequence = new Sequence(0L, 2147483647L);

    protected final String name;
    protected final String id;

    protected NamedTabPanel(EventContext context, String name) {
        super(context);
        Assert.notNull(name);
        this.name = name;
        this.id = Long.toString(idSequence.nextValue());
    }

    public String getPanelName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void destroy() {
    }

}
