package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class UserLogoutEvent extends AbstractTransportEvent {

    private final String sessionid;
    private final Account account;

    public static Resources getHelp() {
        return new Resources(messages[0]);
    }
            private static final String[] messages = {
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars(""))
        };

    public UserLogoutEvent(EventContext eventContext, TransportAddress sa, TransportAddress ca, String sessionId, Account account) {
        super(eventContext, sa.getHost(), sa.getPort(), ca.getHost(), ca.getPort());
        this.sessionid = sessionId;
        this.account = account;
    }

    public String getUsername() {
        return account != null ? account.getLogin() : "";
    }

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    public String getSessionid() {
        return sessionid;
    }

    public Account getAccount() {
        return account;
    }

    public String toString() {
        return messages[2] + sessionid + '\'' + messages[1] + account + '}';
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(UserLogoutEvent event);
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
                case 0 -> 101;
                case 1 -> 96;
                case 2 -> 4;
                case 3 -> 11;
                default -> 94;
            });
        return new String(chars).intern();
    }
}
