package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ProgressListener2 extends EventHandler {

    void onProgress(RequestEvent event);
}
