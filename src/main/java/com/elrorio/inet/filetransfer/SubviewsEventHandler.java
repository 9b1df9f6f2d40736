package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface SubviewsEventHandler extends EventHandler {
    void onEvent(SubviewsRequest subviewsrequest);
}
