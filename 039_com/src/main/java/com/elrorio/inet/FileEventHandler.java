package com.elrorio.inet;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Marker2;

public interface FileEventHandler extends Marker2 {
    void onFileEvent(FileEvent e, EventContext context) throws EventException;
}
