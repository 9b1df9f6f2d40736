package com.elrorio.inet;

import com.elrorio.util.EventListener;

public interface StateListener extends EventListener {

    void handle(StateEvent aStateEvent);

}
