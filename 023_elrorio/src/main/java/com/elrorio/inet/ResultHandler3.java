package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResultHandler3 extends EventHandler {

    void handle(LoginEvent event);

}
