/*
 * Message type for an error reply. ErrorMessageCodec builds one when decoding, and
 * DatagramMessageClient.login treats a reply of exactly this class as a failed login. Both
 * constructors pass the type, payload and attributes straight to Message5. toString assembles a
 * summary from the string table, the numeric type, the payload rendered by Arrays.toString and the
 * attribute list, closed with a brace.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.List;

public class ErrorMessage2 extends Message5 {

    /**
     * Filled once by the static block. toString uses index 0 before the type, index 2 before the
     * payload and index 1 before the attributes.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        // Uses the same scheme as RequestMessage: the chunk lengths come from the character after
        // each chunk, and each character is XORed with a seven-step repeating key combined with a
        // class-specific constant.
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0019';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (16 ^ mask));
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

    public ErrorMessage2(int type, byte[] payload, List<Attribute2> attributes) {
        super(type, payload, attributes);
    }

    public ErrorMessage2(int type, byte[] payload, Attribute2... attributes) {
        super(type, payload, attributes);
    }

    @Override
    public String toString() {
        Parameters[] parameters = Attribute2.getParameters();
        StringBuilder builder = new StringBuilder();
        builder = builder.append(strings[0]);
        int type = this.type;
        builder = builder.append(type).append(strings[2]);
        String payloadText = Arrays.toString(this.payload);
        builder = builder.append(payloadText).append(strings[1]);
        List attributes = this.attributes;
        builder = builder.append(attributes).append('}');
        String text = builder.toString();
        if (parameters != null) {
            Parameters.setFlags(new int[5]);
        }
        return text;
    }

}
