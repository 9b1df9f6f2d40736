package com.elrorio.inet;

import com.elrorio.util.DispatchableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public class ProgressEvent implements DispatchableEvent<ProgressEventListener> {

    public Integer index;   
    public Integer count;
    public Long total;
    public Long elapsed;
    
    @Override
    public boolean accept(ProgressEventListener aListener, EventContext aCtx) throws EventException {
        aListener.handle(this, aCtx);        
        return false;
    }

    @Override
    public void onNotHandled() throws EventException {
    }

}
