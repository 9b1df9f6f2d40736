package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetManagerConfigurationMsg extends ManagerMsg {

    private final ManagerConfiguration configuration;

    private static final String[] labels = new String[] {
        decodeString(prepareKey("")),
        decodeString(prepareKey(""))
    };

    public static SetManagerConfigurationMsg createOutgoing(Session connection, ManagerConfiguration configuration) {
        return new SetManagerConfigurationMsg(connection, new GetIdRequest(connection).fire().getId(), configuration);
    }

    public SetManagerConfigurationMsg(Session connection, long id, ManagerConfiguration configuration) {
        super(connection, id);
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public ManagerConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        return labels[0] + id;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String key) {
        char[] se = key.toCharArray();
        if (se.length < 2) {
            se[0] ^= 0x2f;
        }
        return se;
    }

    // XORs each character with a key that cycles over five values
    private static String decodeString(char[] ss) {
        for (int i = 0, shift = 0, n = ss.length; i < n; i++, shift++) {
            ss[i] ^= (char) (shift % 5 == 0 ? 'L' : shift % 5 == 1 ? 's' : shift % 5 == 2 ? 'e' : shift % 5 == 3 ? '\u001b' : '/');
        }
        return new String(ss).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SetManagerConfigurationMsg event);
    }
}
