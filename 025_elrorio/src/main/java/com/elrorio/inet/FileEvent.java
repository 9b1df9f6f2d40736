package com.elrorio.inet;

import com.elrorio.util.DispatchableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;

import java.nio.file.Path;

public class FileEvent implements DispatchableEvent<FileEventHandler> {

    public final String name;
    public final Path path;

    public Long modifiedTime;
    public Long accessTime;
    public Long createTime;
    public Long updateTime;
    public Long deleteTime;


    public FileEvent(String name, Path path) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.path = path;
    }

    @Override
    public boolean accept(FileEventHandler handler, EventContext ctx) throws EventException {
        handler.handle(this, ctx);
        return false;
    }

    @Override
    public void onNotHandled() throws EventException {

    }

    public Long getEarliestModifiedOrAccess() {
        if (modifiedTime != null && accessTime != null) {
            return Math.min(modifiedTime, accessTime);
        }
        return modifiedTime != null ? modifiedTime : accessTime;
    }

    public Long getEarliestOfCreateUpdateDelete() {
        Long[] xs = {createTime, updateTime, deleteTime};
        Parameters[] flags = ParameterFlags.get();
        long min = Long.MAX_VALUE;
        boolean found = false;
        for (Long x : xs) {
            if (flags == null) {
                return x;
            }
            if (x != null) {
                min = Math.min(min, x);
                found = true;
            }
        }
        return found ? min : null;
    }
}
