package com.elrorio.inet.sftp.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpRename extends SshFxp {

    private final byte[] oldpath;
    private final byte[] newpath;

    public SshFxpRename(FtpSession session, long id, byte[] oldpath, byte[] newpath) {
        super(session, id);
        Assert.notNull(oldpath);
        this.oldpath = oldpath;
        Assert.notNull(newpath);
        this.newpath = newpath;
    }

    public SshFxpRename(FtpSession session, String oldpath, String newpath) {
        this(session, getId(session), StringTools.encode(oldpath, strings[1]), StringTools.encode(newpath, strings[1]));
    }

    public byte[] getOldpath() {
        return oldpath;
    }

    public String getOldpathString() {
        return StringTools.decode(oldpath, strings[1]);
    }

    public byte[] getNewpath() {
        return newpath;
    }

    public String getNewpathString() {
        return StringTools.decode(newpath, strings[1]);
    }

    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[4]).append(id).append(strings[2]).append(getOldpathString()).append(strings[3]).append(getNewpathString());
        return sb.toString();
    }

    protected void accept(EventHandler e) {
        ((Handler) e).handle(this);
    }

    public interface Handler {

        void handle(SshFxpRename message);
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decryptToString(stringToChars("")),
                decryptToString(stringToChars("")),
                decryptToString(stringToChars("")),
                decryptToString(stringToChars("")),
                decryptToString(stringToChars(""))
        };
    }

    private static char[] stringToChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 70;
        }
        return cs;
    }

    private static String decryptToString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            cs[i] ^= (i % 5) == 0 ? 30 : (i % 5) == 1 ? 82 : (i % 5) == 2 ? 87 : (i % 5) == 3 ? 14 : 70;
        }
        return new String(cs).intern();
    }
}
