package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * FTP command for handling of one parameter.
 *
 * @see DirectoryCommandCodec
 */
public final class DirectoryCommand extends Command {

    private final String path;

    private static final String[] strings = new String[] {
      decodeString(xorChars("")),
      decodeString(xorChars(""))
    };

    /**
     * Construct command for working with directory in FTP protocol.
     *
     * @param context Directory context.
     * @param path    Directory path.
     */
    public DirectoryCommand(final ConnectionContext context, final String path) {
        super(context);

        Assert.isValidString(path);

        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + path;
    }

    @Override
    protected void accept(final EventHandler handler) {
        ((DirectoryCommandHandler) handler).handleDirectoryCommand(this);
    }


    /* Decoding of the string table */
    private static char[] xorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 4);
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
