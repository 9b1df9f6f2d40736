package com.elrorio.inet;

/**
 * Handler for {@link BlockPacket}s
 */
public interface PositionHandler extends PacketVisitor2 {

    /**
     * handles a block packet
     *
     * @param packet  Block packet that has arrived
     */
    void handlePosition(BlockPacket packet);
}
