package com.elrorio.inet;

import java.util.EventListener;

public interface ProxyEventListener extends EventListener {
    public void handleEvent(ConnectEvent e);
    public void handleEvent(ErrorEvent2 e);
}
