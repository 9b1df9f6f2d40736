package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class KickUserTask
        extends AbstractManagementTask {

    private final String userName;
    private final String reason;
    private final boolean notify;
    private static final String managerKey = decode(keyChars(""));

    public KickUserTask(EventContext eventContext, String userName, String reason, boolean notify) {
        super(eventContext);

        Assert.notNull(userName);
        this.userName = userName;

        Assert.notNull(reason);
        this.reason = reason;

        this.notify = notify;
    }

    @Override
    protected void execute()
            throws Exception {

        ((Manager) Registry.get(managerKey)).kickUser(userName, reason, notify);
    }

    // Decodes an obfuscated string constant.
	private static char[] keyChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        char[] result = chars;
        for(int i = 0, len = result.length; i < len; ++i) {
            char c = result[i];
            result[i] = (char) (c ^ ((char)(i % 5 == 0 ? 6 : i % 5 == 1 ? 78 : i % 5 == 2 ? 69 : i % 5 == 3 ? 95 : 111)));
        }
        return new String(result).intern();
    }
}
