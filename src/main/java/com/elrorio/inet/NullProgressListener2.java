package com.elrorio.inet;

final class NullProgressListener2 implements Ticker {

    @Override
    public void tick(long bytesTransferred) {
    }
}
