package com.elrorio.ftpapplet.prefs;

import com.elrorio.inet.ssh.protocol.messages.Message;

public class SaveResult {

    private boolean existed;
    private boolean succeeded;

    public SaveResult(boolean existed, boolean succeeded) {
        this.existed = false;
        this.succeeded = false;
        this.existed = existed;
        this.succeeded = succeeded;

        if (Message.isNotInitialized()) {
            CounterSet.setState(new int[3]);
        }
    }

    public boolean isExisted() {
        return existed;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

}
