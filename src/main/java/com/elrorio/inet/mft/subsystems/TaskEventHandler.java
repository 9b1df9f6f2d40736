package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.event.EventHandler;

public interface TaskEventHandler extends EventHandler {

    void onStatusChanged(FileLookupWebMsg fileLookupWebMsg);
}
