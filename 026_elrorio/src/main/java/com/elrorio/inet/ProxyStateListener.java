package com.elrorio.inet;

import com.elrorio.util.Listener;

public interface ProxyStateListener extends Listener {

    void onStateChanged(ProxyState r);
}
