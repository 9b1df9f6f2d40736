package com.elrorio.ftcl.command;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.console.FlagRule;
import com.elrorio.util.console.Rule;
import com.elrorio.util.console.RuleSet;

public class SetAsciiCommand extends AbstractCommand {
    private static final Rule param;
    private static final String label;
    private static final String[] strings;


    public SetAsciiCommand(FileTransfer transfer) {
        super(param.getName(), strings[0], transfer);
    }

    @Override
    protected Rule[] getOptions() {
        return new Rule[]{param};
    }

    @Override
    protected void execute(RuleSet rules) throws Exception {
        transfer.setAscii();
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunk = (char) 22;
        int pos = -1;
        int key = 2;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < dataLength) {
                chunk = data.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
        label = strings[2];
        param = new FlagRule(strings[1], true, Integer.MAX_VALUE);
    }

}
