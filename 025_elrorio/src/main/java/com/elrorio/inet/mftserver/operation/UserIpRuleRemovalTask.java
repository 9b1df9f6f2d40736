package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.Timer;
import java.util.TimerTask;

class UserIpRuleRemovalTask extends TimerTask {
    private final IpAccessController controller;
    private final IPAccessRule rule;
    private final String username;
    private Timer timer;
    private static final String[] strings;

    // Decodes the string constants of this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001e';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (99 ^ mask));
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

    private UserIpRuleRemovalTask(IpAccessController controller, IPAccessRule rule, String username) {
        this.controller = controller;

        Parameters.assertNotNull(rule);
        this.rule = rule;

        Parameters.assertNotNull(username);
        this.username = username;
    }

    public void schedule(Time delay) {
        timer = new Timer(strings[1], true);
        timer.schedule(this, delay.toMillis());
    }

    @Override
    public void run() {
        try {
            controller.removeUserRule(username, rule);
        } catch (Throwable ex) {
            controller.logError(strings[0], ex);
        } finally {
            timer.cancel();
        }
    }
}
