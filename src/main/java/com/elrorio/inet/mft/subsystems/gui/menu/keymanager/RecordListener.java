package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface RecordListener 
{
    void onKeyPairDone(KeyPairSaveController controller);
}
