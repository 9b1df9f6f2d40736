package com.elrorio.inet;

public interface ChannelHandler extends PacketVisitor2 {
    /**
     * processes a channel specification.
     *
     * @param spec the channel layout.
     */

    void handleChannel(LayoutSpec spec);
}
