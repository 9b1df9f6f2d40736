package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpOpen extends SshFxp {

    public static final int READ = 0x00000001;
    public static final int WRITE = 0x00000002;
    public static final int APPEND = 0x00000004;
    public static final int CREAT = 0x00000008;
    public static final int TRUNC = 0x00000010;
    public static final int EXCL = 0x00000020;
    private final byte[] filename;
    private final int pflags;
    private final Attrs attrs;

    public SshFxpOpen(
        ConnectionContext connectionContext, long id, byte[] filename, int pflags, Attrs attrs) {
            super(connectionContext, id);
        this.filename = filename;
        Assert.notNull(this.filename);
        this.pflags = pflags;
        this.attrs = attrs;
        Assert.notNull(this.attrs);
            }

    public SshFxpOpen(ConnectionContext connectionContext, String filename, int pflags, Attrs attrs) {
        this(connectionContext, getId(connectionContext), StringTools.encode(filename, strings[1]), pflags, attrs);
    }

    public byte[] getFilename() {
        return filename;
    }

    public String getFilenameString() {
        return StringTools.decode(filename, strings[1]);
    }

    public int getPflags() {
        return pflags;
    }

    public Attrs getAttrs() {
        return attrs;
    }

    public interface Handler extends EventHandler {

        public void handle(SshFxpOpen SshFxpOpen);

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
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[3] + id + strings[5] + getFilenameString() + strings[2] + Integer.toBinaryString(pflags) + strings[4] + attrs + "";
    }

    @Override protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x6a;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int i = 0;
        int n = chars.length;
        while (n > i) chars[i] = (char) (chars[i] ^ (i++ % 5 == 0 ? 0x09 : (i - 1) % 5 == 1 ? 0x3d : (i - 1) % 5 == 2 ? 0x2f : (i - 1) % 5 == 3 ? 0x3b : 0x6a));
        return new String(chars).intern();
    }

    static private final String[] strings = new String[]{
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
    };
}
