package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Command with a single file path parameter.
 *
 * @see FileCommandHandler
 */
public final class FileCommand extends Command {

    private final String path;

    private static final String[] strings = new String[] {
      decodeString(xorChars("")),
      decodeString(xorChars(""))
    };

    /**
     * Construct file command.
     *
     * @param context  The context of the command execution.
     * @param path     Value path in string format.
     */
    public FileCommand(final ConnectionContext context, final String path) {
        super(context);

        Assert.isValidString(path);

        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + path;
    }

    @Override
    protected void accept(final EventHandler handler) {
        ((FileCommandHandler) handler).handleFileCommand(this);
    }


    /* Decoding of the string table */
    private static char[] xorChars(final String str) {
        final char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x4b);
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 75;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
