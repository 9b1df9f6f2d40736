package com.elrorio.ftpapplet;

public interface NodeListener {
    void onNodeAdded(final ConfirmDialog4 confirmDialog4);

    void onNodeRemoved(final ConfirmDialog4 confirmDialog4);

    void onNodeChanged(final ConfirmDialog4 confirmDialog4);
}
