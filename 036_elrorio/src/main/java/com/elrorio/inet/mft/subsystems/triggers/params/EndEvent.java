package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.Node2;
import com.elrorio.util.NodeVisitor;
import com.elrorio.util.VisitContext;
import com.elrorio.util.VisitException;

public class EndEvent extends Node2<EndEvent.Handler> {

    public void accept(Handler aHandler, VisitContext aContext) throws VisitException {
        aHandler.handle(this, aContext);
    }

    public static interface Handler extends NodeVisitor {
        void handle(EndEvent aNode, VisitContext aContext) throws VisitException;
    }
}
