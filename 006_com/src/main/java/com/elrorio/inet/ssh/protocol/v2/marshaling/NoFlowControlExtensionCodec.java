package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.inet.ssh.protocol.v2.messages.NoFlowControlExtension;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NoFlowControlExtensionCodec implements DataCodec<Extension> {

    private static final String[] messages;

    // String table decoded at class load
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = ')';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (49 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        messages = decoded;
    }

    @Override
    public NoFlowControlExtension read(InputStream in) throws IOException {
        String value = StringCodec.readUsAsciiValue(in);
        NoFlowControlExtension.Choice choice = parseChoice(value);
        return new NoFlowControlExtension(choice);
    }

    @Override
    public void write(Extension extension, OutputStream out) throws IOException {
        String value = formatChoice(((NoFlowControlExtension) extension).choice);
        StringCodec.writeUsAsciiValue(value, out);
    }

    private NoFlowControlExtension.Choice parseChoice(String value) throws IOException {
        String lowerCase = value.toLowerCase();
        switch (lowerCase.hashCode()) {
            case 115:
                if (lowerCase.equals("")) {
                    return NoFlowControlExtension.Choice.SUPPORTED;
                }
                break;
            case 112:
                if (lowerCase.equals("")) {
                    return NoFlowControlExtension.Choice.PREFERRED;
                }
                break;
            default:
                break;
        }
        throw new IOException(String.format(messages[1], value));
    }

    private String formatChoice(NoFlowControlExtension.Choice choice) throws IOException {
        switch (choice) {
            case SUPPORTED:
                return "";
            case PREFERRED:
                return "";
            default:
                throw new IOException(String.format(messages[0], choice));
        }
    }
}
