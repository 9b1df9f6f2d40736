package com.elrorio.inet.mft.subsystems.gui.operation;

public interface NamedTaskListener {
    void completedWithName(NamedView namedView, String name);
    void completed(NamedView namedView);
}
