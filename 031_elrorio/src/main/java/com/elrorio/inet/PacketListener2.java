package com.elrorio.inet;

public interface PacketListener2 extends Tagged {

    void onPacket(ChannelPacket message);
}
