package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.InetAddressMask;

public interface AddressMaskListener {

    public void addEntry(AddressMaskEditor adapter);

    public void removeEntry(AddressMaskEditor adapter);

    public void enableEntry(AddressMaskEditor adapter);

    public void disableEntry(AddressMaskEditor adapter);

    public void addAddressMaskWithPort(
        AddressMaskEditor adapter, InetAddressMask addressMask, int port);

    public void setAddressMask(
        AddressMaskEditor adapter, InetAddressMask addressMask);

    public void setPort(AddressMaskEditor adapter, int port);

    public void removePort(AddressMaskEditor adapter, int port);

}
