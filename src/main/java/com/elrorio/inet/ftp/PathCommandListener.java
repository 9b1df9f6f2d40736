package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface PathCommandListener extends EventHandler {

    public void handle(PathCommand command);

}
