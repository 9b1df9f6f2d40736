package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.connection.MessageConnection;

@SourceMarker
public class AS2MessageRecordMessage implements Message<AS2MessageRecordHandler> {

    private AS2MessageRecord record;
    private static final String PREFIX;

    // decodes the text placed at the start of toString()
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 96;
        boolean decodeNext = length <= 1;

        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 1;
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

    public AS2MessageRecordMessage(AS2MessageRecord record) {
        Assert.notNull(record);
        this.record = record;
    }

    public AS2MessageRecordMessage() {
    }

    @Override
    public void accept(AS2MessageRecordHandler visitor, MessageConnection<Message> connection) {
        visitor.handle(this, connection);
    }

    public AS2MessageRecord getRecord() {
        return this.record;
    }

    public void setRecord(AS2MessageRecord record) {
        Assert.notNull(record);
        this.record = record;
    }

    @Override
    public String toString() {
        return PREFIX + this.record + '}';
    }
}
