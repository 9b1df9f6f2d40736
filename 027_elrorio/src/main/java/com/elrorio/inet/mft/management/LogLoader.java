package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class LogLoader extends AbstractManagementTask {

    private final String logName;
    private final int logId;
    private String log;
    private static final String[] lookupKeys;

    public LogLoader(EventContext context, String logName, int logId) {
        super(context);
        Assert.notNull(logName);
        this.logName = logName;
        Assert.greaterOrEqual(logId, 0L, lookupKeys[0]);
        this.logId = logId;
    }

    public String getLog2() {
        return log;
    }

    @Override
    protected void execute() throws Exception {
        Manager manager = (Manager) Registry.get(lookupKeys[1]);
        this.log = manager.getLog(logName, logId);
    }

    private static char[] keyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 'S';
        }
        return keyChars;
    }

    // Reverses the XOR masking of an obfuscated string constant
    private static String decode(char[] keyChars) {
        for (int i = 0, length = keyChars.length; i < length; i++) {
            keyChars[i] ^= new char[]{'V', '"', '}', '\u007F', 'S'}[i % 5];
        }
        return new String(keyChars).intern();
    }


    static {
        lookupKeys = new String[]{decode(keyChars("")), decode(keyChars(""))};
    }

}
