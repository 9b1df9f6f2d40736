package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.subsystems.reporting.ReportOperation;
import com.elrorio.util.EntryHandler;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.UnhandledEventException;

public class ReportRequest implements EntryHandler<ReportRequestHandler> {

    public final String name;
    public final ReportOperation.Listener listener;

    public ReportRequest(String name, ReportOperation.Listener listener) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public boolean handle(ReportRequestHandler handler, EventBus eventBus) throws EventException {
        handler.handle(this, eventBus);
        return true;
    }

    @Override
    public void finish() throws EventException {
        throw new UnhandledEventException(this);
    }
}
