package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetSearchingServiceConfigurationMsg extends ManagerMsg {

    private final SearchingServiceConfiguration configuration;

    private static final String[] labels = new String[] {
        decodeString(prepareKey("")),
        decodeString(prepareKey(""))
    };

    public static SetSearchingServiceConfigurationMsg createOutgoing(Session connection,
            SearchingServiceConfiguration configuration) {
        return new SetSearchingServiceConfigurationMsg
                (connection, new GetIdRequest(connection).fire().getId(), configuration);
    }

    public SetSearchingServiceConfigurationMsg(Session connection, long id,
            SearchingServiceConfiguration configuration) {
        super(connection, id);
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SearchingServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        return labels[1] + id;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String key) {
        char[] se = key.toCharArray();
        if (se.length < 2) {
            se[0] ^= 0x79;
        }
        return se;
    }

    // XORs each character with a key that cycles over five values
    private static String decodeString(char[] ss) {
        for (int i = 0, shift = 0, n = ss.length; i < n; i++, shift++) {
            ss[i] ^= (char) (shift % 5 == 0 ? 'P' : shift % 5 == 1 ? 'H' : shift % 5 == 2 ? '^' : shift % 5 == 3 ? '%' : 'y');
        }
        return new String(ss).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SetSearchingServiceConfigurationMsg event);
    }
}
