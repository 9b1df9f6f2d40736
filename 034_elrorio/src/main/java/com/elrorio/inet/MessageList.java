package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * MessageList - packet carrying a list of parts.
 */
public class MessageList extends AbstractMessageList {

    public MessageList(List parts) {
        super(parts);
    }

    public static AbstractPacket readFrom(InputStream is, String encoding)
            throws IOException {
        long timestamp = UnsignedInt.readUnsignedIntChecked(is);
        List parts = new ArrayList();
        for (int i = 0, l = UnsignedInt.readAsInt(is); i < l; i++) {
            parts.add(PartReader.readPart(is, encoding));
            if (ProtocolConfig.singleIteration) break;
        }
        AbstractPacket packet = new MessageList(parts);
        packet.setId(timestamp);
        return packet;
    }
}
