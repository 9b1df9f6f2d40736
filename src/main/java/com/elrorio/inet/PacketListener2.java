package com.elrorio.inet;

public interface PacketListener2 extends BaseListener {
    void onPacket(RangeMessage message);
}
