package com.elrorio.ftcl.command;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.keys.Key2;
import com.elrorio.util.keys.NameResolver;
import com.elrorio.util.keys.SuffixMatcher;

public class FileSizeCommand extends Command {

    private static final String[] labels;
    private static final String commandName;

    private static final Key2 fileParam;

    static {
        String[] strs = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 29;
        int pos = -1;
        int key = 113;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            strs[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // switch to the second encoded part
            encoded = "";
            encodedLength = "".length();
            chunkLength = 11;
            pos = -1;
            key = 109;
            lastPart = true;
        }

        labels = strs;
        commandName = labels[0];
        fileParam = new SuffixMatcher(labels[1], labels[2], true, Integer.MAX_VALUE);
    }

    public FileSizeCommand(FileTransfer transfer) {
        super(fileParam.getLabel(), labels[3], transfer);
    }

    @Override
    protected Key2[] getParameters() {
        return new Key2[] {fileParam};    
    }

    @Override
    protected void execute(NameResolver resolver) throws Exception {
        String file = resolver.valueOf(fileParam);
        print(String.valueOf(transfer.getFilesize(file)));    
    }
}
