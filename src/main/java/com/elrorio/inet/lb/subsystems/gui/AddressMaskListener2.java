package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.InetAddressMask;

public interface AddressMaskListener2 {

    public void dismiss();

    public void addMask(InetAddressMask addressMask);

    public void clear();
}
