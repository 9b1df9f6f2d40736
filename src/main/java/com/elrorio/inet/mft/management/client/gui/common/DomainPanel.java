/*
 * Base tab panel for one named domain. Each instance gets an id from a GetIdRequest at
 * construction, which getId returns as a string. destroy is empty here.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;

public abstract class DomainPanel extends TabbedPanel implements Identifiable, PopupMenuOwner,
    TreeItem, Destroyable {

    protected final String domainName;
    protected final String id;

    protected DomainPanel(EventContext context, String domainName) {
        super(context);
        // domainName must not be null, and the id is requested only after super has set context.
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.id = new GetIdRequest(this.context).fire().getId().toString();
    }

    public String getDomainName() {
        return domainName;
    }

    public String getId() {
        return id;
    }

    public void destroy() {
    }
}
