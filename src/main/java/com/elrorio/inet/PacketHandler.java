package com.elrorio.inet;

public interface PacketHandler extends BaseListener {
    /**
     * processes an int[] packet.
     *
     * @param packet the packet.
     */

    void handlePacket(IntArrayPacket packet);
}
