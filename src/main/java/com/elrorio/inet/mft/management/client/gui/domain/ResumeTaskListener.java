package com.elrorio.inet.mft.management.client.gui.domain;

public interface ResumeTaskListener {

    void onCompleted(ResumeDomainTask task);

    void onCancelled(ResumeDomainTask task);

}
