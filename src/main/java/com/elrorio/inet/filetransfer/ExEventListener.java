package com.elrorio.inet.filetransfer;

import com.elrorio.util.Event;

public interface ExEventListener extends Event {

    void onEvent(DataRequest request);
}
