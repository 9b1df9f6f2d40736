package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpOpen extends SshFxp {

    public static final int READ   = 0x00000001;
    public static final int WRITE  = 0x00000002;
    public static final int APPEND = 0x00000004;
    public static final int CREAT  = 0x00000008;
    public static final int TRUNC  = 0x00000010;
    public static final int EXCL   = 0x00000020;
    private final byte[]    filename;
    private final int       pflags;
    private final Attrs     attrs;

    public SshFxpOpen(ConnectionContext context, long id, byte[] filename, int pflags, Attrs attrs) {
        super(context, id);

        Assert.notNull(filename);
        this.filename = filename;

        this.pflags = pflags;

        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    public SshFxpOpen(ConnectionContext context, String filenameString, int pflags, Attrs attrs) {
        this(context, getId(context), StringTools.encode(filenameString, strings[0]), pflags, attrs);
    }

    public byte[] getFilename() {
        return filename;
    }

    public String getFilenameString() {
        return StringTools.decode(filename, strings[0]);
    }

    public int getPflags() {
        return pflags;
    }

    public Attrs getAttrs() {
        return attrs;
    }

    public boolean createFile() {
        return (pflags & CREAT) != 0;
    }

    public boolean truncateFile() {
        return createFile() && ((pflags & TRUNC) != 0);
    }

    public boolean createExclusive() {
        return createFile() && ((pflags & EXCL) != 0);
    }

    public boolean readFile() {
        return (pflags & READ) != 0;
    }

    public boolean writeFile() {
        return (pflags & WRITE) != 0;
    }

    public boolean appendFile() {
        return writeFile() && ((pflags & APPEND) != 0);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[4] + id + strings[3] + getFilenameString() + strings[2] + Integer.toBinaryString(pflags) + strings[5] + attrs + "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))};

    private static char[] toChars(String string) {
        char tmp[] = string.toCharArray();
        if (tmp.length < 2) tmp[0] ^= 0x24;
        return tmp;
    }

    // XORs each character with a five-value repeating key
    private static String decode(char string[]) {
        for (int i = 0, l = string.length; i < l; i++) {
            switch (i % 5) {
                case 0 : string[i] ^= 0x43; break;
                case 1 : string[i] ^= 0x8; break;
                case 2 : string[i] ^= 0x4d; break;
                case 3 : string[i] ^= 0x9; break;
                default : string[i] ^= 0x24; break;
            }
        }

        return new String(string).intern();
    }

//~--- inner classes --------------------------------------------------------

    public static interface Handler
        extends EventHandler
    {

        //~--- methods ------------------------------------------------------------

        void handle(SshFxpOpen arg);
    }

}
