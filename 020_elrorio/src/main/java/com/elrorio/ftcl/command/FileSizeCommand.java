package com.elrorio.ftcl.command;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.console.LabeledRule;
import com.elrorio.util.console.Rule;
import com.elrorio.util.console.RuleSet;

public class FileSizeCommand extends AbstractCommand {
    private static final Rule fileParam;
    private static final String sizeLabel;
    private static final String[] strings;


    public FileSizeCommand(FileTransfer transfer) {
        super(fileParam.getName(), strings[3], transfer);
    }

    @Override
    protected Rule[] getOptions() {
        return new Rule[]{fileParam};
    }

    @Override
    protected void execute(RuleSet rules) throws Exception {
        String filename = rules.getResult(fileParam);
        print(String.valueOf(transfer.getFilesize(filename)));
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunk = (char) 4;
        int pos = -1;
        int key = 79;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < dataLength) {
                chunk = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunk = (char) 11;
            pos = -1;
            key = 46;
            secondPart = true;
        }
        strings = decoded;
        sizeLabel = strings[1];
        fileParam = new LabeledRule(strings[0], strings[2], true, Integer.MAX_VALUE);
    }
}
