package com.elrorio.inet;

import com.elrorio.Preconditions;

class ProgressForwarder implements ProgressListener2
{

    private final Seekable target;

    private ProgressForwarder(Seekable target)
    {
        Preconditions.checkNotNull(target);
        this.target = target;
    }

    @Override
    public void onProgress(DataChannel channel, long offset)
    {
        target.seek(offset);
    }

    ProgressForwarder(Seekable target, AccessTag tag)
    {
        this(target);
    }
}
