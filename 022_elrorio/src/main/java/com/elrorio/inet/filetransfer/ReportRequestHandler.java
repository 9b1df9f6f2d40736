package com.elrorio.inet.filetransfer;

import com.elrorio.util.Entry;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventException;

public interface ReportRequestHandler extends Entry {

    void handle(ReportRequest onOperationCompletedRequest, EventBus eventBus) throws EventException;
}
