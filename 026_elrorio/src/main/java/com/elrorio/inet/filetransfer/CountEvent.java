package com.elrorio.inet.filetransfer;

import com.elrorio.util.BaseEvent;
import com.elrorio.util.EventSource;

public class CountEvent extends BaseEvent {

    private static final long serialVersionUID = -5715291655233379756L;
    public final int count;

    public CountEvent(EventSource ftpConnection, int count) {
        super(ftpConnection);
        this.count = count;
    }
}
