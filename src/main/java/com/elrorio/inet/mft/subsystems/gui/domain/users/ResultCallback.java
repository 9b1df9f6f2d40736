package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface ResultCallback {

    public void onResult();
}
