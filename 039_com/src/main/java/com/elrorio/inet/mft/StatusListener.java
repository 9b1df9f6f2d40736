package com.elrorio.inet.mft;

public interface StatusListener {

    public void onStatus(FileTransferSession session, int status, String message);

    public static final StatusListener NO_OP = new NoOpStatusListener();

}
