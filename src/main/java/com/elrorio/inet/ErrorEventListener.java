package com.elrorio.inet;

import com.elrorio.util.Listener;

public interface ErrorEventListener extends Listener {

    void onErrorEvent(ErrorEvent event);
}
