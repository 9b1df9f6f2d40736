package com.elrorio.ftcl.command;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.keys.CharsetBase;
import com.elrorio.util.keys.Key2;
import com.elrorio.util.keys.NameResolver;

public class AsciiCommand extends Command {

    private static final String[] labels;
    private static final String commandName;

    private final static Key2 asciiParam;

    static {
        String[] strs = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 5;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (103 ^ mask));
            }
            strs[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            break;
        }

        labels = strs;
        commandName = labels[1];
        asciiParam = new CharsetBase(labels[0], true, Integer.MAX_VALUE);
    }

    public AsciiCommand(FileTransfer transfer) {
        super(asciiParam.getLabel(), labels[2], transfer);
    }

    @Override
    protected Key2[] getParameters() {
        return new Key2[] {asciiParam};    
    }

    @Override
    protected void execute(NameResolver resolver) throws Exception {
        transfer.setAscii();    
    }
}
