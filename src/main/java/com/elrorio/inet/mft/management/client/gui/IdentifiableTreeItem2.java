package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;

public abstract class IdentifiableTreeItem2
    extends TabbedContextPanel
    implements Identifiable, PopupMenuOwner, TreeItem, Destroyable
{

    // Constants -----------------------------------------------------------------------------------

    protected final String name;
    protected final String id;

    public static boolean verbose;

    // Constructors --------------------------------------------------------------------------------

    protected IdentifiableTreeItem2(EventContext context, String name)
    {
        super(context);

        Assert.notNull(name);
        this.name = name;

        GetIdRequest request = new GetIdRequest(this.context);
        id = request.fire().getId().toString();
    }

    // Accessors -----------------------------------------------------------------------------------

    public String getName()
    {
        return name;
    }

    public String getId()
    {
        return id;
    }

    // Override ------------------------------------------------------------------------------------

    public void destroy()
    {
    }

}
