package com.elrorio.inet.mft.subsystems.gui;

public interface ServiceSelectionListener {

    public void selected(MonitorDeleteTask currentTask);
    public void deselected(MonitorDeleteTask nextTask);

}
