package com.elrorio.inet;

import com.elrorio.Preconditions;

class ValueForwarder implements ProgressListener2 {

    @Override
    public void onProgress(DataChannel c, long n) {
        target.seek(n);
    }

    private ValueForwarder(Seekable target) {
        Preconditions.checkNotNull(target);
        this.target = target;
    }

    ValueForwarder(Seekable target, ForwarderAccess access) {
        this(target);
    }

    private final Seekable target;
}
