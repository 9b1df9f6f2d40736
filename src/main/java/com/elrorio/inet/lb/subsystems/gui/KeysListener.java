package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.Keys;

public interface KeysListener {

    public void onKeysChanged(KeysFetchTask source, Keys keys);

    public void onKeysRemoved(KeysFetchTask source);

}
