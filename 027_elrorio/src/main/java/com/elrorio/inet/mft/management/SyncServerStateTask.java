package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class SyncServerStateTask
        extends AbstractManagementTask {

    private final ManagerConfiguration configuration;
    private final String serverKey;
    private final boolean force;
    private static final String managerKey = decode(keyChars(""));

    public SyncServerStateTask(EventContext eventContext, ManagerConfiguration configuration, String serverKey, boolean force) {
        super(eventContext);

        Assert.notNull(configuration);
        this.configuration = configuration;

        Assert.notNull(serverKey);
        this.serverKey = serverKey;

        this.force = force;
    }

    @Override
    protected void execute()
            throws Exception {

        ((Manager) Registry.get(managerKey)).syncServerState(configuration.getHost(), configuration.getPort(),
                configuration.getConnectionTimeout(), configuration.getPassword(), serverKey, force);
    }

    // Decodes an obfuscated string constant.
	private static char[] keyChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        char[] result = chars;
        for(int i = 0, len = result.length; i < len; ++i) {
            char c = result[i];
            result[i] = (char) (c ^ ((char)(i % 5 == 0 ? 98 : i % 5 == 1 ? 58 : i % 5 == 2 ? 98 : i % 5 == 3 ? 30 : 7)));
        }
        return new String(result).intern();
    }

}
