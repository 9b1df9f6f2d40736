package com.elrorio.ftpapplet;

import java.util.EventListener;

public interface PanelListener extends EventListener {
    void itemAdded(EntryEvent entryEvent);
    void itemRemoved(EntryEvent entryEvent);
}
