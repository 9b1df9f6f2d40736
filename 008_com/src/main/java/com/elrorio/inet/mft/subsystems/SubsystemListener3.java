package com.elrorio.inet.mft.subsystems;

public interface SubsystemListener3 {

    void onSubsystemAdded(AddContactDialog event);

    void onSubsystemRemoved(AddContactDialog event);

}
