package com.elrorio;

public class NullEventListener implements LogListener {
    @Override
    public void onKeyValue(KeyValuePair pair) {
    }

    @Override
    public void onTransfer(TransferEvent event) {
    }

    @Override
    public void onFile(FileEvent event) {
    }

    @Override
    public void onText(TextEvent event) {
    }

    @Override
    public void onElapsedTime(ElapsedTimeEvent event) {
    }

    @Override
    public void onResponseCode(ResponseCodeEvent event) {
    }
}
