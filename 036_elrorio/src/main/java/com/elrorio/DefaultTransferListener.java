package com.elrorio;

public class DefaultTransferListener implements TransferListener {

    public static boolean enabled = false;

    @Override
    public void onSetting(NameValuePair nvp) {
    }

    @Override
    public void transfer(TransferRecord tr) {
    }

    @Override
    public void onEnd(ArchiveEndEvent event) {
    }

    @Override
    public void onError(ArchiveErrorEvent event) {
    }

    @Override
    public void onUpdate(ProtocolCode code) {
    }

    @Override
    public void onStart(TransferProgress progress) {
    }
}
