package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Manager request to get all directory monitors of a domain.
 */
public class GetDirectoryMonitorsMsg extends ManagerMsg {

    private final String domainName;

    /**
     * Creates an instance of {@link GetDirectoryMonitorsMsg} object for the specified connection.
     * Remote side will generate new id of this message to access server's side.
     *
     * @param connection {@link Session} object.
     * @param domainName domain to get directory monitors of.
     * @return new instance of the {@link GetDirectoryMonitorsMsg} object.
     */
    public static GetDirectoryMonitorsMsg createOutgoing(Session connection, String domainName) {
        return new GetDirectoryMonitorsMsg(connection, new GetIdRequest(connection).fire().getId(), domainName);
    }

    /**
     * Create an instance of {@link GetDirectoryMonitorsMsg} object with the specified id and connection.
     *
     * @param connection {@link Session} object.
     * @param id         message id.
     * @param domainName domain to get directory monitors of.
     */
    public GetDirectoryMonitorsMsg(Session connection, long id, String domainName) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    @Override
    public String getName() {
        return directoryMonitorStrings[1];
    }

    @Override
    public String getParametersString() {
        return directoryMonitorStrings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public String getDomainName() {
        return domainName;
    }

    private static final String[] directoryMonitorStrings = new String[]{decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))};

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String decodeString(char chars[]) {
        char[] masks = new char[5];
        masks[3] = 0x2a;
        masks[2] = 0x79;
        masks[4] = 0x79;
        masks[1] = 0x30;
        masks[0] = 0x75;

        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= masks[i % 5];
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(GetDirectoryMonitorsMsg event);
    }
}
