package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableHandler;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public interface DirectoryVisitor extends ConsumableHandler {

    public void visit(Directory arg, EventContext context) throws EventException;

}
