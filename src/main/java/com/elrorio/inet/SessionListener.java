package com.elrorio.inet;

import com.elrorio.util.EventHandler2;

public interface SessionListener extends EventHandler2 {
    void onTaskFinished(TaskFinishedEvent e);
}
