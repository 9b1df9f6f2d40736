package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.StatusCode;

public class StatusCode2 extends StatusCode {

    private static final int defaultCode = 8;

    private static final String defaultLabel;

    public static StatusCode2 createDefault() {
        return new StatusCode2(8, labels[0]);
    }

    public static StatusCode2 fromCode(int code) {
        return new StatusCode2(code, labels[1]);
    }

    public StatusCode2(int code, CharSequence label) {
        super(code, label);
    }

    private static final String labels[];

    // Decodes the packed labels: each chunk is prefixed by its length, the first length is fixed.
    static  {
        String raw[] = new String[2];
        int index = 0;
        String labelChunk = "";
        int chunksLength = labelChunk.length();
        char chunkLength = 'U';
        int i = -1;
        while(true)
        {
            i++;
            char buffer[] = labelChunk.substring(i, i + chunkLength).toCharArray();
            int k = 0;
            do
            {
                char c1 = buffer[k];
                char c;
                switch(k % 7)
                {
                case 0: // '\0'
                    c = 't';
                    break;

                case 1: // '\001'
                    c = ':';
                    break;

                case 2: // '\002'
                    c = '\006';
                    break;

                case 3: // '\003'
                    c = 'W';
                    break;

                case 4: // '\004'
                    c = '\006';
                    break;

                case 5: // '\005'
                    c = '3';
                    break;

                default:
                    c = 'i';
                    break;
                }
                buffer[k] = (char)(c1 ^ (97 ^ c));
                k++;
            } while(k < buffer.length);

            raw[index++] = (new String(buffer)).intern();
            if((i += chunkLength) >= chunksLength)
                break;
            chunkLength = labelChunk.charAt(i);
        }
        labels = raw;

        defaultLabel = labels[0];
    }

}
