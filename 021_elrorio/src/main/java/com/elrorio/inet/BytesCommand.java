package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class BytesCommand extends Packet {

    private final byte[] data;
    private static final String labels[] = {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public BytesCommand(Session session, long l, byte abyte0[]) {
        super(session, l);
        Assert.notNull(abyte0);
        data = abyte0;
    }

    public BytesCommand(Session session, byte abyte0[]) {
        this(session, nextId(session), abyte0);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        HexFormat hexformat = new HexFormat();
        return (new StringBuilder()).append(labels[1]).append(id).append(labels[2]).append(hexformat.format(data)).toString();
    }

    @Override
    protected void accept(EventHandler eventhandler) {
        ((BytesCommandHandler) eventhandler).handle(this);
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 'Q';
        }
        return ac;
    }

    // XOR key cycles through five values
    private static String decodeString(char ac[]) {
        int j = ac.length;
        for (int i = 0; j > i; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 7;
                    break;

                case 1:
                    k = 27;
                    break;

                case 2:
                    k = 118;
                    break;

                case 3:
                    k = 97;
                    break;

                default:
                    k = 81;
                    break;
            }
            ac[i] = (char) (ac[i] ^ k);
        }

        return (new String(ac)).intern();
    }
}
