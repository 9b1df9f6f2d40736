/*
 * Carries one FailoverServiceConfiguration in addition to the session and id held by ManagerMsg.
 * For sending, createOutgoing fires a GetIdRequest on the session and uses the returned id. When
 * received, the assembler passes in an id read from the stream. accept routes the message to a
 * Handler, and name and parameter texts come from two strings decoded once at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class FailoverServiceConfigurationMsg extends ManagerMsg {
    private final FailoverServiceConfiguration configuration;

    private static final String[] strings = new String[]{
            decode(toXorChars("")), decode(toXorChars(""))
    };

    public static FailoverServiceConfigurationMsg createOutgoing(Session connection, FailoverServiceConfiguration configuration) {
        // The GetIdRequest is fired and its id taken before construction, which ties the new
        // message to that session's id source.
        return new FailoverServiceConfigurationMsg(connection, new GetIdRequest(connection).fire().getId(), configuration);
    }

    public FailoverServiceConfigurationMsg(Session connection, long id, FailoverServiceConfiguration configuration) {
        super(connection, id);
        // Null is rejected here, so getConfiguration never has to handle a missing value on a
        // constructed message.
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // The index 0 prefix plus the id; id 3 gives that prefix followed by 3.
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A single-character input has its first char XORed with 0x11; longer inputs come back
            // untouched.
            chars[0] ^= 0x11;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // For index 4 the default branch applies, giving 17; index 5 wraps back to case 0 and 54.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 107;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(FailoverServiceConfigurationMsg event);
    }
}
