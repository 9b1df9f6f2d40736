package com.elrorio.inet;

import com.elrorio.util.Listener;

public interface ConnectionChangeListener extends Listener {

    void onConnectionChange(ConnectionChangeEvent event);
}
