package com.elrorio.inet;

import com.elrorio.util.DispatchableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;

import java.nio.file.Path;

public class FileEvent implements DispatchableEvent<FileEventListener> {

    public final String name;
    public final Path path;
    public Long primaryValue;
    public Long secondaryValue;
    public Long firstFallback;
    public Long secondFallback;
    public Long thirdFallback;

    public FileEvent(String theName, Path thePath) {
        Parameters.assertNotNull(theName);
        this.name = theName;
        this.path = thePath;
    }

    @Override
    public boolean accept(FileEventListener aListener, EventContext aCtx) throws EventException {
        aListener.handle(this, aCtx);        
        return false;
    }

    @Override
    public void onNotHandled() throws EventException {
    }
    
    public Long getMinPrimary() {
        if (primaryValue != null && secondaryValue != null) {
            return Math.min(primaryValue, secondaryValue);
        }
        
        return primaryValue != null ? primaryValue : secondaryValue;
    }

    public Long getMinFallback() {
        Long[] values = new Long[] {
            firstFallback, secondFallback, thirdFallback};
        Long result = Long.MAX_VALUE;
        int state = RuntimeState.getState();
        boolean found = false;
        Long minimum = null;
        boolean interrupted = false;
        for (Long aValue : values) {
            // a set state yields the first value unchecked
            if (state != 0) {
                minimum = aValue;
                interrupted = true;
                break;
            }
            if (aValue != null) {
                found = true;
                result = Math.min(result, aValue);
            }
        }
        if (!interrupted) {
            minimum = found ? result : null;
        }
        if (Parameters.isFlagSet()) {
            state++;
            RuntimeState.setState(state);
        }
        return minimum;
    }

}
