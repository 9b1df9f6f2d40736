package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class UserLoginEvent extends AbstractTransportEvent {

    private final String username;
    private final String sessionid;
    private final Account account;
    private final boolean success;
    private final String message;

    public static Resources getHelp() {
        return new Resources(messages[0]);
    }
            private static final String[] messages = {
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars(""))
        };

    public static UserLoginEvent success(EventContext eventContext, TransportAddress serverAddress, TransportAddress clientAddress, String sessionid, Account account) {
        return new UserLoginEvent(eventContext, serverAddress, clientAddress, account.getLogin(), sessionid, account, true, null);
    }

    public static UserLoginEvent failure(EventContext eventContext, TransportAddress serverAddress, TransportAddress clientAddress, String username, String message) {
        return new UserLoginEvent(eventContext, serverAddress, clientAddress, username, "", null, false, message);
    }

    public UserLoginEvent(EventContext context, TransportAddress sa, TransportAddress ca, final String username, final String sessionId, final Account account, final boolean success, final String message) {
        super(context, sa, ca);
        this.username = username;
        this.sessionid = sessionId;
        this.account = account;
        this.success = success;
        this.message = message;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return username;
    }

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return messages[5] + username + '\'' + messages[3] + sessionid + '\'' + messages[2] + account + messages[4] + success + messages[1] + message + '\'' + '}';
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(UserLoginEvent event);
    }
    // XORs the first char when the string has fewer than two chars
    private static char[] scrambleChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 94;
        return chars;
    }

    // XORs each char in place with a cycle of five keys
    private static String unscramble(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 11;
                case 1 -> 108;
                case 2 -> 34;
                case 3 -> 45;
                default -> 94;
            });
        return new String(chars).intern();
    }
}
