package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ProtocolCodec implements MessageCodec {
    private static final String[] strings = {
/*  0 */        decodeString(toXorChars("")),
/*  1 */        decodeString(toXorChars("")),
/*  2 */        decodeString(toXorChars("")),
    };

    public String getProtocolName() {
        return ProtocolCodec.strings[1];
    }

    public Class getMessageClass() {
        return TargetedCommand.class;
    }

    public String getKeyword() {
        return ProtocolCodec.strings[2];
    }

    public boolean isCompressed() {
        return false;
    }

    public void write(final Message message, final OutputStream stream) throws IOException {
        final TargetedCommand targetedCommand = (TargetedCommand)message;
        IoUtil.writeToken(this.getProtocolName(), ProtocolCodec.strings[0], false, false, stream);
        IoUtil.writeToken(targetedCommand.getTarget(), ProtocolCodec.strings[0], false, true, stream);
    }

    public Message read(final Session connection, final InputStream stream) throws IOException {
        final String word = IoUtil.readToken(stream, false, ProtocolCodec.strings[0]);
        if (!word.equalsIgnoreCase(this.getProtocolName())) return null;
        final String target = IoUtil.readToken(stream, true, ProtocolCodec.strings[0]);
        return new TargetedCommand(connection, target);
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 't');
        }
        return charArray;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(final char[] array) {
        int length = array.length;
        final char[] array2 = array;
        for (int n = 0; length > n; ++n) {
            final char[] array3 = array2;
            final int n2 = n;
            final int key;
            switch (n % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 116;
                    break;
            }
            array3[n2] = (char) (array3[n2] ^ key);
        }
        return new String(array2).intern();
    }
}
