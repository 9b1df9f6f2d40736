package com.elrorio.inet.synchronizer.adapter.web.protocol.messages;

import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.Preconditions;

/**
 * Error code, description and details carried by a protocol message.
 */
@EntryPointMarker
public class ErrorSummary {

    public ErrorCode code;
    public String description;
    public String details;

    public ErrorSummary(ErrorCode code, String description, String details) {
        this.code = code;
        this.description = description;
        this.details = details;
    }

    public ErrorSummary() {
    }

    @Override
    public String toString() {
        String flag = SubmitState.getFlag();
        String result = new StringBuilder()
                .append(labels[0x1]).append(this.code)
                .append(labels[0x0]).append(this.description).append('\'')
                .append(labels[0x2]).append(this.details).append('\'')
                .append('}')
                .toString();
        if (flag == null) {
            Preconditions.setMessage("");
        }
        return result;
    }
    private static final String[] labels;
    // decodes the labels used by toString()
    static {
        String[] decoded = new String[0x3];
        int count = 0x0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 0xf;
        int offset = -0x1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0x0;
            do {
                int mask;
                switch (index % 0x7) {
                case 0x0 :
                    mask = 0x3f;
                    break;
                case 0x1 :
                    mask = 0x7d;
                    break;
                case 0x2 :
                    mask = 0x59;
                    break;
                case 0x3 :
                    mask = 0x55;
                    break;
                case 0x4 :
                    mask = 0x5d;
                    break;
                case 0x5 :
                    mask = 0x44;
                    break;
                default :
                    mask = 0x3f;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (0x66 ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        labels = decoded;
    }
}
