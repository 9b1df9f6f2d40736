package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.Node2;
import com.elrorio.util.NodeVisitor;
import com.elrorio.util.VisitContext;
import com.elrorio.util.VisitException;

public class NewConstantEvent extends Node2<NewConstantEvent.Handler> {

    public void accept(Handler aHandler, VisitContext aContext) throws VisitException {
        aHandler.handle(this, aContext);
    }

    public static interface Handler extends NodeVisitor {
        void handle(NewConstantEvent aNode, VisitContext aContext) throws VisitException;
    }
}
