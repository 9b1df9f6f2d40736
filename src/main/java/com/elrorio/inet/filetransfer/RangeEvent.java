package com.elrorio.inet.filetransfer;

import com.elrorio.util.BaseEvent;
import com.elrorio.util.EventSource;

public class RangeEvent extends BaseEvent {

    private static final long serialVersionUID = -378930366852129419L;
    public final long startOffset;
    public final long endOffset;

    public RangeEvent(EventSource ftpConnection, long startOffset, long endOffset) {
        super(ftpConnection);
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }
}
