package com.elrorio.inet.sftp.impl.v2.messages;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpRename extends SshFxp {

    private final byte[] oldpath;

    private final byte[] newpath;

    public SshFxpRename(SessionContext session, long id, byte[] oldpath, byte[] newpath) {
        super(session, id);
        Assert.notNull(oldpath);
        this.oldpath = oldpath;
        Assert.notNull(newpath);
        this.newpath = newpath;
    }

    public SshFxpRename(SessionContext session, String oldpath, String newpath) {
        this(session, getId(session), StringTools.encode(oldpath, strings[0]), StringTools.encode(newpath, strings[0]));
    }

    public byte[] getOldpath() {
        return oldpath;
    }

    public String getOldpathString() {
        return StringTools.decode(oldpath, strings[0]);
    }

    public byte[] getNewpath() {
        return newpath;
    }

    public String getNewpathString() {
        return StringTools.decode(newpath, strings[0]);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[4] + getOldpathString() + strings[3] + getNewpathString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
                decrypt(toXorChars("")), decrypt(toXorChars(""))};
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    // XORs each char with a key cycling over five values.
    private static String decrypt(char[] data) {
        int length = data.length;
        int index = 0;
        int limit = length;
        char[] chars = data;
        while (limit > index) {
            int i = index;
            char c = chars[i];
            switch (index % 5) {
                case 0:
                    chars[i] = (char) (c ^ 0x7d);
                    break;
                case 1:
                    chars[i] = (char) (c ^ 0x5d);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 0x04);
                    break;
                case 3:
                    chars[i] = (char) (c ^ 0x1d);
                    break;
                default:
                    chars[i] = (char) (c ^ 0x72);
                    break;
            }
            index++;
        }
        return new String(chars).intern();
    }
}
