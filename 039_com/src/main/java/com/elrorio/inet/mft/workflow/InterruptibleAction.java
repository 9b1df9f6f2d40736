package com.elrorio.inet.mft.workflow;

import com.elrorio.util.SourceMarker;

@SourceMarker
public interface InterruptibleAction extends Action {

    void interrupt();

    void reset();

    @SourceMarker
    class ActionInterruptedException extends ActionException {

        public ActionInterruptedException(Action action) {
            super(action);
        }
    }
}
