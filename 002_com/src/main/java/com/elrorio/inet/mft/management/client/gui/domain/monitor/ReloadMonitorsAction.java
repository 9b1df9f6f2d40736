/*
 * Reloads the directory monitors of one domain from the server into a shared table model when the
 * action fires. actionPerformed builds a GetDirectoryMonitorsRequest, runs it through a
 * TaskPerformer titled with a localized string, then replaces every row of the model with the
 * monitors the request returns. Any Throwable from running the request or updating the model is
 * reported as an ErrorEvent, so nothing propagates out of the Swing handler.
 */
package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.management.requests.GetDirectoryMonitorsRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

public class ReloadMonitorsAction extends ContextAction {


    //--------------------------------------------------------------------
    // Static Fields
    //--------------------------------------------------------------------

    private static final String ID = "ReloadMonitorsAction.ID";
    private static final String MNEMONIC = "ReloadMonitorsAction.MNEMONIC";
    /**
     * Resource key for the progress title shown while the request runs; ID and MNEMONIC go to
     * ContextAction.
     */
    private static final String GETTING_TITLE = "ReloadMonitorsAction.GETTING_TITLE";


    //--------------------------------------------------------------------
    // Final Fields
    //--------------------------------------------------------------------

    private final MonitorsTableModel model;
    private final String domainName;


    //--------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------

    public ReloadMonitorsAction(EventContext context, String domainName, MonitorsTableModel model) {
        super(context, ID, MNEMONIC);

        Assert.notNull(model);
        this.model = model;

        Assert.notNull(domainName);
        this.domainName = domainName;
    }


    //--------------------------------------------------------------------
    // Inherited Methods
    //--------------------------------------------------------------------

    public void actionPerformed(ActionEvent event) {
        GetDirectoryMonitorsRequest request = new GetDirectoryMonitorsRequest(context, domainName);
        try {
            // model.set follows start(), so the monitors are read only after the performer has
            // been started; if start throws, the model is left untouched.
            new TaskPerformer(new StringResource(context, GETTING_TITLE).toString(), true, new AbstractTask[] {request}).start();
            // set clears the rows before adding, so a null array from getMonitors would leave the
            // table empty and end in the catch below.
            model.set(request.getMonitors());
        } catch (Throwable e) {
            // Catching Throwable keeps errors as well as exceptions inside this handler; the true
            // flag is passed to ErrorEvent as given.
            new ErrorEvent(context, e, true).fire();
        }
    }
}
