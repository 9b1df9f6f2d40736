package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.Timer;
import java.util.TimerTask;

class IpRuleRemovalTask extends TimerTask {
    private final IpAccessController controller;
    private final IPAccessRule rule;
    private Timer timer;
    private static final String[] strings;

    // Decodes the string constants of this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001c';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (35 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    private IpRuleRemovalTask(IpAccessController controller, IPAccessRule rule) {
        this.controller = controller;

        Parameters.assertNotNull(rule);
        this.rule = rule;
    }


    public void schedule(Time delay) {
        timer = new Timer(strings[0], true);
        timer.schedule(this, delay.toMillis());
    }

    @Override
    public void run() {
        try {
            controller.removeRule(rule);
        } catch (Throwable ex) {
            controller.logError(strings[1], ex);
        } finally {
            timer.cancel();
        }
    }
}
