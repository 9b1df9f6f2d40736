package com.elrorio.inet.lb.subsystems.gui;

public interface ItemSelectionListener {
    void onItemSelected(BackgroundTaskController controller);
}
