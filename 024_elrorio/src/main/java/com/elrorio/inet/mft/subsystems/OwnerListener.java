package com.elrorio.inet.mft.subsystems;

class OwnerListener implements ActionHandler {

    OwnerListener(Subsystem subsystem) {
        owner = subsystem;
    }

    public void onEvent(SubsystemEvent event) {
        Subsystem.onEvent(owner);
    }

    public void onReset() {
        Subsystem.onReset(owner);
    }

    final Subsystem owner;
}
