package com.elrorio.inet;

public interface StateListener {

    void onStateChange(MessageListener3 listener);

    void onClose();

    void onPacket(int packetSize, PacketVisitor visitor);

    void onSlot(int slotSize);
}
