package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class RenameCommand extends FtpCommand {

    public RenameCommand(FtpSession session, String fileFrom, String fileTo) {
        super(session);

        Assert.notNull(fileTo);
        this.destination = fileTo;
        Assert.notNull(fileFrom);
        this.source = fileFrom;
    }

    public RenameCommand(FtpSession session, String fileFrom) {
        this(session, fileFrom,"");
    }

    public String getDestination() {
        return destination;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[0] + destination + strings[1] + source;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((RenameCommandHandler)handler).onRenameCommand(this);
    }

    private static char[] xorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x0044;
        return chars;
    }

    // decodes in place with a key that repeats every five characters
    private static String xorString(char[] chars) {
        for (int i=0,sz=chars.length; i<sz; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 8; break;
                case 1: key = 79; break;
                case 2: key = 10; break;
                case 3: key = 41; break;
                default: key = 68; break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars).intern();
    }

    private static final String strings[] = {
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
    };

    private final String destination;
    private final String source;
}
