package com.elrorio.inet;

import com.elrorio.Checks;

import java.net.Inet4Address;

public abstract class AddressedMessage extends InetMessage {

    public final int id;
    public final Inet4Address address;
    public final String name;

    protected AddressedMessage(int id, Inet4Address address, String name) {
        this.id = id;
        Checks.requireNonNull(address);
        this.address = address;
        Checks.requireNonNull((Object) name);
        this.name = name;
    }
}
