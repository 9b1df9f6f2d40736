package com.elrorio.inet.filetransfer;

import com.elrorio.util.BaseEvent;
import com.elrorio.util.EventSource;

public class ConnectionOptionsEvent extends BaseEvent {

    private static final long serialVersionUID = -2756559453090556388L;
    public final Integer maxCount;
    public final boolean enabled;
    public final boolean recursive;
    public final boolean verbose;
    public final boolean secure;

    public ConnectionOptionsEvent(EventSource ftpConnection, Integer maxCount, boolean enabled, boolean recursive, boolean verbose, boolean secure) {
        super(ftpConnection);
        this.maxCount = maxCount;
        this.enabled = enabled;
        this.recursive = recursive;
        this.verbose = verbose;
        this.secure = secure;
    }

}
