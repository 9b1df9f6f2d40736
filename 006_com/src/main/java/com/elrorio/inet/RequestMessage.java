/*
 * Message type for outgoing requests. DatagramMessageClient.login builds one with the request id
 * as its type, the nonce as its payload, and attributes for the username, encrypted password and
 * client id. Both constructors pass straight to Message5. toString assembles a summary from the
 * string table, the numeric type, the payload rendered by Arrays.toString and the attribute list,
 * closed with a brace. The message is passed as an argument to the client's sent-message log
 * format.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.List;

public class RequestMessage extends Message5 {

    /**
     * Filled once by the static block. toString uses index 0 before the type, index 1 before the
     * payload and index 2 before the attributes.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        // Chunk lengths come from the character after each chunk, and each character is XORed with
        // a key that repeats every seven positions combined with a constant; the results are
        // interned in order.
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u001a';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (1 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        strings = decoded;
    }

    public RequestMessage(int type, byte[] payload, List<Attribute2> attributes) {
        super(type, payload, attributes);
    }

    public RequestMessage(int type, byte[] payload, Attribute2... attributes) {
        super(type, payload, attributes);
    }

    @Override
    public String toString() {
        Attribute2.getParameters();
        StringBuilder builder = new StringBuilder();
        builder = builder.append(strings[0]);
        int type = this.type;
        builder = builder.append(type).append(strings[1]);
        String payloadText = Arrays.toString(this.payload);
        builder = builder.append(payloadText).append(strings[2]);
        List attributes = this.attributes;
        builder = builder.append(attributes).append('}');
        String text = builder.toString();
        if (Parameters.getFlags() != null) {
            Attribute2.setParameters(new Parameters[2]);
        }
        return text;
    }

}
