package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.as2.protocol.messages.MicResult;
import com.elrorio.inet.as2.protocol.messages.SignatureStatus;
import com.elrorio.util.Preconditions;

public class SignatureResult
{

    public final SignatureStatus status;
    public final MicResult details;
    private static final String[] strings;

    // XOR-decodes the string constants of this class.
    static {
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int position = 0; position < encoded.length; position++) {
            char[] chars = encoded[position].toCharArray();
            int length = chars.length;
            int index = 0;
            boolean first = length <= 1;
            while (first || index < length) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
                first = false;
            }
            decoded[position] = new String(chars).intern();
        }
        strings = decoded;
    }

    public SignatureResult(SignatureStatus status, MicResult details) {
        Preconditions.checkNotNull(status);
        this.status = status;
        this.details = details;
    }

    @Override
    public String toString() {
        return strings[0] + this.status + strings[1] + this.details + '}';
    }
}
