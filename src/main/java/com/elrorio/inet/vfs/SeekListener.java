package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface SeekListener extends EventHandler {
    void onSeek(SeekEvent event);
}
