package com.elrorio.ftpapplet;

public interface HostKeyDecisionListener {

    void acceptAndSave(HostKeyDialog dialog);

    void accept(HostKeyDialog dialog);

    void reject(HostKeyDialog dialog);
}
