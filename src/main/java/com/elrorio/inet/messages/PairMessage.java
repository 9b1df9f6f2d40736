package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * An extension of {@link com.elrorio.inet.AbstractMessageDispatch} dispatched to {@link PairMessageHandler}
 * with two non-null final string members.
 * 
 */
public class PairMessage extends AbstractMessageDispatch<PairMessageHandler> {

    public final String first;
    public final String second;
    private static final String[] labels;

    public PairMessage(String first, String second) {
        com.elrorio.util.Preconditions.checkNotNull(first);
        this.first = first;
        com.elrorio.util.Preconditions.checkNotNull(second);
        this.second = second;
    }

    @Override
    public Class handlerClass() {
        return PairMessageHandler.class;
    }

    @Override
    public void accept(PairMessageHandler handler, MessageConnection<AbstractMessageDispatch> source) {
        handler.visit(this, source);
    }

    @Override
    public String toString() {
        return labels[1] + first + '\'' + labels[0] + second + '\'' + '}';
    }

    static {
        String target = "";
        int iOut = target.length();
        String[] memes = new String[2];
        int jOut = 0;
        int partLength = 15;
        int idx = -1;
        // every part after the first is preceded by a character holding its length
        while (true) {
            idx++;
            String parts = target.substring(idx, idx + partLength);
            char[] chars = parts.toCharArray();
            int charsLength = chars.length;
            int i = 0;
            do {
                char c = chars[i];
                int cipher;
                switch (i % 7) {
                    case 0:
                        cipher = 44;
                        break;
                    case 1:
                        cipher = 35;
                        break;
                    case 2:
                        cipher = 104;
                        break;
                    case 3:
                        cipher = 86;
                        break;
                    case 4:
                        cipher = 96;
                        break;
                    case 5:
                        cipher = 78;
                        break;
                    default:
                        cipher = 95;

                }
                chars[i] = (char)(c ^ cipher);
                i++;
            } while (i < charsLength);
            String renderer = new String(chars).intern();
            memes[jOut++] = renderer;
            if ((idx += partLength) >= iOut) {
                break;
            }
            partLength = target.charAt(idx);
        }
        labels = memes;
    }
}
