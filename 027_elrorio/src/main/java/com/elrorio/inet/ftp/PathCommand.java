package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PathCommand extends FtpCommand {

    public static final String
            LABEL = decodeString(toXorChars("")),
            MARKER = decodeString(toXorChars(""));

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private final String path;

    public PathCommand(FtpSession session, String path) {
        super(session);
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
    protected void accept(EventHandler handler) {
        ((PathCommandVisitor) handler).visitPath(this);
    }
    private static char[] toXorChars(String str) {
        // strings shorter than two characters get an extra XOR on their first character
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 3);
        }
        return arr;
    }

    private static String decodeString(char[] chars) {
        // XOR each character with a key that repeats every five characters
        char[] arr = new char[chars.length];
        System.arraycopy(chars, 0, arr, 0, arr.length);
        for (int ii = 0; ii < arr.length; ii++) {
            int invariant;
            switch (ii % 5) {
                case 0:
                    invariant = 37;
                    break;
                case 1:
                    invariant = 65;
                    break;
                case 2:
                    invariant = 15;
                    break;
                case 3:
                    invariant = 14;
                    break;
                default:
                    invariant = 3;
                    break;
            }
            arr[ii] = (char) (arr[ii] ^ invariant);
        }
        return new String(arr).intern();
    }
}
