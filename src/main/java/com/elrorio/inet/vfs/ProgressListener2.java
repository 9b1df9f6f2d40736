package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface ProgressListener2 extends EventHandler {
    void onProgress(ProgressEvent event);
}
