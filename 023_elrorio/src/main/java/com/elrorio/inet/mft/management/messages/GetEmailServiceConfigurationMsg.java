package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

/**
 * Manager request to get the email service configuration.
 */
public class GetEmailServiceConfigurationMsg extends ManagerMsg {

    /**
     * Creates an instance of {@link GetEmailServiceConfigurationMsg} object for the specified connection.
     * Remote side will generate new id of this message to access server's side.
     *
     * @param connection {@link Session} object.
     * @return new instance of the {@link GetEmailServiceConfigurationMsg} object.
     */
    public static GetEmailServiceConfigurationMsg createOutgoing(Session connection) {
        return new GetEmailServiceConfigurationMsg(connection, new GetIdRequest(connection).fire().getId());
    }

    /**
     * Create an instance of {@link GetEmailServiceConfigurationMsg} object with the specified id and connection.
     *
     * @param connection {@link Session} object.
     * @param id         message id.
     */
    public GetEmailServiceConfigurationMsg(Session connection, long id) {
        super(connection, id);
    }

    @Override
    public String getName() {
        return emailConfigStrings[0];
    }

    @Override
    public String getParametersString() {
        return emailConfigStrings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] emailConfigStrings = new String[]{decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))};

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String decodeString(char chars[]) {
        char[] masks = new char[5];
        masks[3] = 0x70;
        masks[2] = 0x2e;
        masks[4] = 0x75;
        masks[1] = 0x4d;
        masks[0] = 0x4f;

        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= masks[i % 5];
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(GetEmailServiceConfigurationMsg event);
    }
}
