package com.elrorio.inet.mft.workflow;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public interface InterruptibleAction extends Action {

    @ApplicationMarker
    class ActionInterruptedException extends Action.ActionException {

        public ActionInterruptedException(Action action) {
            super(action);
        }

    }

    void interrupt();

    void reset();

}
