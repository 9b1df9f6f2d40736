package com.elrorio.inet;

final class NoOpProgressListener implements Clock {
    @Override
    public void setTime(long time) {}
}
