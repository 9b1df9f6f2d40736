package com.elrorio.inet;

final class NullProgressListener implements Seekable {

    @Override
    public void seek(long skip) {
    }
}
