/*
 * Asks for a test of an authentication service, described by a ServiceDescriptor, with a login and
 * password over a manager Session. createOutgoing fires a GetIdRequest on the connection for the
 * id and builds the message. The assembler's restore builds received messages with an id it is
 * given. Both paths pass the constructor's null checks on all three final fields. accept hands the
 * message to a Handler, and getName and getParametersString use two strings decoded at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TestAuthenticationServiceMsg extends ManagerMsg {

    private final ServiceDescriptor descriptor;
    private final String login;
    private final String password;

    /**
     * The id comes from the GetIdRequest fired on the same connection the message will belong to.
     */
    public static TestAuthenticationServiceMsg createOutgoing(Session connection, ServiceDescriptor descriptor, String login, String password) {
        long id = (new GetIdRequest(connection)).fire().getId();
        return new TestAuthenticationServiceMsg(connection, id, descriptor, login, password);
    }

    /**
     * Reached from both createOutgoing and the assembler, so the three null checks cover sent and
     * received messages.
     */
    public TestAuthenticationServiceMsg(Session connection, long id, ServiceDescriptor descriptor, String login, String password) {
        super(connection, id);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        Assert.notNull(login);
        this.login = login;
        Assert.notNull(password);
        this.password = password;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Index 1 names the message; index 0 is kept for the parameters prefix.
     */
    public String getName() {
        return strings[1];
    }

    /**
     * Only the id is appended, never the login or password; for id 12 the result is the index-0
     * string followed by 12.
     */
    public String getParametersString() {
        return strings[0] + id;
    }

    /**
     * An EventHandler that does not implement TestAuthenticationServiceMsg.Handler makes this cast
     * throw a ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static final String[] strings = {fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= (char)0x5d;
        }
        return chars;
    }

    /**
     * XORs the char at each position i in place with the mask for i mod 5, then turns the array
     * into an interned String.
     */
    private static String fromXorChars(char[] chars) {
        char[] buffer = chars;
        int length = buffer.length;
        for(int i = 0; i < length; i++) {
            char[] target = buffer;
            int index = i;
            int value = target[index];
            int keyIndex = i % 5;
            int key;
            switch(keyIndex) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 93;
            }
            char decoded = (char)(value ^ key);
            target[index] = decoded;
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(TestAuthenticationServiceMsg event);
    }
}
