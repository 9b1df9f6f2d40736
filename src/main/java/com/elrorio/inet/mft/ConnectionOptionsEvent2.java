package com.elrorio.inet.mft;

import com.elrorio.util.BaseEvent;
import com.elrorio.util.EventSource;

public class ConnectionOptionsEvent2 extends BaseEvent {
    private static final long serialVersionUID = -2756559453090556388L;
    public final Integer limit;
    public final boolean enabled;
    public final boolean secure;
    public final boolean compressed;
    public final boolean persistent;

    public ConnectionOptionsEvent2(EventSource source, Integer limit, boolean enabled, boolean secure, boolean compressed, boolean persistent) {
        super(source);
        this.limit = limit;
        this.enabled = enabled;
        this.secure = secure;
        this.compressed = compressed;
        this.persistent = persistent;
    }

}
