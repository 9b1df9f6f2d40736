package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.managedtransfer.LogSearch;

public interface LogSearchListener {
    void refresh();

    void onSearchAdded(LogSearch search);

    void onSearchSaved(LogSearch search);

    void onNameChanged(String name);

    void onSearchRemoved(LogSearch search);
}
