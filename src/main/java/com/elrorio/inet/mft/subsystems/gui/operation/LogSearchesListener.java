package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.LogSearch;

import java.util.List;

public interface LogSearchesListener {

    void onCompleted(LogSearchesTask task, List<LogSearch> searches);

    void onCancelled(LogSearchesTask task);
}
