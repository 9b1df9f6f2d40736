package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.InetAddressMask;

public interface InetAddressMaskListener
{

    void onMasksChanged(LoadMasksTask loadMasksTask, InetAddressMask[] masks);

    void onMaskSelected(LoadMasksTask loadMasksTask);

}
