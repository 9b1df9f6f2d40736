package com.elrorio.inet;

/**
 * A visitor which consumes any unhandled Exceptions.
 */
public class ExceptionSafeHandler extends DefaultRequestVisitor {

    final BaseSession delegate;

    protected ExceptionSafeHandler(BaseSession session) {
        super(session);
        this.delegate = session;
    }

    @Override
    public boolean visit(KexInitPacket kex)  {
        try {
            delegate.process(kex);
        } catch (Exception e) {
            // exceptions are deliberately ignored
        }
        return true;
    }

}
