package com.elrorio.inet;

import com.elrorio.util.EventHandler2;

public interface DirectoryListener extends EventHandler2 {
    void onTaskStarted(TaskStartedEvent e);
}
