package com.elrorio.filetransfer;

import java.util.concurrent.Callable;

class ConnectTask implements Callable<Object> {

    final MultiConnectionTransfer owner;

    ConnectTask(MultiConnectionTransfer owner) {
        this.owner = owner;
    }

    @Override
    public Object call() throws Exception {
        try {
            owner.ensureConnected();
            owner.fileTree = FileTreeBuilder.buildRemoteTree(owner.directoryPath, owner.session);
        } catch (Exception e) {
            owner.disconnectSession();
            throw e;
        }
        return null;
    }
}
