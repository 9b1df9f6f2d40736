/*
 * Holds a message whose type code had no registered entry: the code, a 32-bit id and the remaining
 * frame bytes as MessageCodec read them. accept passes it to an UnknownMessage$Handler together
 * with the caller's MessageHandler, and toString prints all three fields.
 */
package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.messaging.handling.MessageHandler;
import com.elrorio.util.Preconditions;

import java.util.Arrays;

public class UnknownMessage extends Message<UnknownMessage$Handler> {

    /**
     * The unsigned type code, which lies between 0 and 255 when MessageCodec builds this message.
     */
    public final int messageType;

    public final int id;
    /**
     * Stored as passed rather than copied, so later changes to the caller's array show here; it
     * may be empty but must not be null.
     */
    public final byte[] data;

    private static final String[] STR;

    // the strings are stored XOR-encoded and decoded when the class loads
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // Each character is XORed with one of five keys, chosen by its position modulo 5.
                switch (pos % 5) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 77;
                        break;
                    default:
                        key = 35;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        STR = decoded;
    }

    public UnknownMessage(int messageType, int id, byte[] data) {
        this.messageType = messageType;
        this.id = id;
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @Override
    public void accept(UnknownMessage$Handler handler, MessageHandler<Message> messageHandler) {
        handler.handle(this, messageHandler);
    }

    @Override
    public String toString() {
        // Arrays.toString prints data byte by byte as signed values, so a byte of 0xFF appears as
        // -1.
        return STR[2] + messageType + STR[1]
                + id + STR[0] + Arrays.toString(data) + '}';
    }
}
