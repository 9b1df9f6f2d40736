package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.reporting.ReportOperation;
import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventNotHandledException;
import com.elrorio.util.Parameters;

public class ReportEvent
    implements ConsumableEvent<ReportEventHandler>
{

    public ReportEvent(String name, ReportOperation.Listener listener)
    {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public boolean accept(ReportEventHandler reporteventhandler, EventContext eventcontext)
        throws com.elrorio.util.EventException
    {
        reporteventhandler.handle(this, eventcontext);
        return true;
    }

    @Override
    public void onNotHandled()
        throws com.elrorio.util.EventException
    {
        throw new EventNotHandledException(this);
    }

    public final String name;
    public final ReportOperation.Listener listener;
}
