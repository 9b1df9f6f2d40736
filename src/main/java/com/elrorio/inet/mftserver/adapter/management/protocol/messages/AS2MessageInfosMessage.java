package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.List;

@SourceMarker
public class AS2MessageInfosMessage implements Message<AS2MessageInfosMessageVisitor> {

    private List<AS2MessageInfo> infos;
    private static final String PREFIX;

    // decodes the text placed at the start of toString()
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 4;
        boolean decodeNext = length <= 1;

        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                decodeNext = false;
                continue;
            }
            if (length <= index) {
                PREFIX = new String(chars).intern();
                break;
            }
            decodeNext = true;
        }
    }

    public AS2MessageInfosMessage(List<AS2MessageInfo> infos) {
        Parameters.assertNotNull(infos);
        this.infos = infos;
    }

    public AS2MessageInfosMessage() {
    }

    @Override
    public void accept(AS2MessageInfosMessageVisitor visitor, MessageConnection<Message> messageConnection) {
        visitor.visit(this, messageConnection);
    }

    public List<AS2MessageInfo> getInfos() {
        return this.infos;
    }

    public void setInfos(List<AS2MessageInfo> infos) {
        Parameters.assertNotNull(infos);
        this.infos = infos;
    }

    @Override
    public String toString() {
        return PREFIX + this.infos + '}';
    }
}
