package com.elrorio.inet;

import com.elrorio.util.EventListener;

public interface TransferEventListener extends EventListener {

    void handle5(LoginEvent aLoginEvent);

}
