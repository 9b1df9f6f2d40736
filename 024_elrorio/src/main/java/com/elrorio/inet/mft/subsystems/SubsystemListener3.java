package com.elrorio.inet.mft.subsystems;

public interface SubsystemListener3 {

    void notifyAdded(Subsystem subsystem);

    void notifyRemoved(Subsystem subsystem);

}
