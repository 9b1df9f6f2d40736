package com.elrorio.inet.mft;

import com.elrorio.util.EventSubscriber;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public interface DirectoryVisitor extends EventSubscriber {

    public void visit(Directory arg, EventContext context) throws EventException;

}
