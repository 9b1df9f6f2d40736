package com.elrorio.inet;

import com.elrorio.util.EventListener;

public interface SessionEventListener extends EventListener {

    void handle4(LogoutEvent aLogoutEvent);

}
