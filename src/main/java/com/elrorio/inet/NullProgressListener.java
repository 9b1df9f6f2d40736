package com.elrorio.inet;

final class NullProgressListener implements TimeoutListener {
    @Override
    public void onElapsed(long elapsed) {

    }
}
