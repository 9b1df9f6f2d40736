package com.elrorio.inet.mft.management;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class SetDbDriversTask extends AbstractManagementTask {

    private final String[] dbDrivers;

    public SetDbDriversTask(EventContext eventContext, String[] dbDrivers) {
        super(eventContext);
        Assert.notNull(dbDrivers);
        this.dbDrivers = dbDrivers;
    }

    public String[] getDbDrivers() {
        return dbDrivers;
    }

    @Override
    protected void execute() throws Exception {
        Manager clientManager = (Manager)Registry.get(managerKey);
        clientManager.setDbDrivers(dbDrivers);
    }

    // Registry key of the Manager, decoded when the class is loaded
    private static final String managerKey =
            decryptKey(toCharKey(""));

    private static char[] toCharKey(String key) {
        char[] chars = key.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 36;
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decryptKey(char[] chars) {
        int i = 0;
        int n = chars.length;
        while(i < n) {
            chars[i] ^= i % 5 == 3? 32 : i % 5 == 4? 36 : i % 5 == 0? 8 : i % 5 == 2? 30 : i % 5 == 1? 91 : 36;
            i++;
        }
        String key = new String(chars);
        return key.intern();
    }

}
