package com.elrorio.inet.filetransfer;

import com.elrorio.util.Entry;
import com.elrorio.util.EventBus;

public interface BatchOperationHandler extends Entry {

    void handle(BatchOperation syncOperation, EventBus eventBus);

}
