package com.elrorio.inet.mft;

import com.elrorio.util.ContextHandler2;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public interface MessageHandler extends ContextHandler2 {

    void handle(Record record, EventContext context) throws EventException;
}
