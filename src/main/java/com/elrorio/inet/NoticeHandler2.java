package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface NoticeHandler2 extends EventHandler {

    void handleNotice(NoParameterEvent event);

}
