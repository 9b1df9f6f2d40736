package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

public interface TimeAccessPanelListener {

    void onOk(TimeAccessPanel panel);

    void onCancel(TimeAccessPanel panel);

}
