package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServerContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ManagementTask extends ContextLongTask{

    private static final String title;

    /**
     * Creates a new instance of ManagementTask
     * @param context event context
     */
    public ManagementTask(EventContext context) {
        super(context, new StringResource(context, title).toString(), new ServerContext(context));
    }

  public void runAndWait() throws Throwable {
        start();
        assertSuccess();
    }

     private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (2 > chars.length) {
            final int mask_value = 71;
            chars[0] = (char) (mask_value ^ chars[0]);
        }
        return chars;
    }

    private static String unmask(char[] input) {
        char[] working = input;
        for (int index = 0, length = working.length; index < length; index++) {
            switch (index % 5) {
                case 0:
                    working[index] = (char) (117 ^ working[index]);
                    break;
                case 1:
                    working[index] = (char) (8 ^ working[index]);
                    break;
                case 2:
                    working[index] = (char) (72 ^ working[index]);
                    break;
                case 3:
                    working[index] = (char) (29 ^ working[index]);
                    break;
                default:
                    working[index] = (char) (71 ^ working[index]);
            }
        }
        return new String(working).intern();
    }

    static {
        title = unmask(toMaskedChars(""));
    }

}
