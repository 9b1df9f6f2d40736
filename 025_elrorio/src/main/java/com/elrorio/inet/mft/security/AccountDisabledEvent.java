package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

public class AccountDisabledEvent extends DomainEvent<AccountDisabledEvent.Handler> {

    private String username;
    private String usernameName;
    private String usernameEmail;
    private static final String[] STRINGS;

    // Decodes the string table: each part is a run of segments, each segment followed by the next one's length
    static {
        String[] strings = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 11;
        int key = 99;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 25;
            key = 79;
            lastPart = true;
            pos = -1;
        }
        STRINGS = strings;
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[4]);
    }

    public AccountDisabledEvent(String id, Account account) {
        super(id);
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
    }

    public String getUsername() {
        return username;
    }

    public String getUsernameName() {
        return usernameName;
    }

    public String getUsernameEmail() {
        return usernameEmail;
    }

    @Override
    public void accept(Handler handler, EventContext saver) {
        handler.handle(this, saver);
    }

    @Override
    public String toString() {
        int flag = IPAccessRule.getControlFlag();
        String result = STRINGS[1] + id + '\'' + STRINGS[6] + applicationInstanceId + '\'' + STRINGS[3] + domainName + '\'' + STRINGS[0] + calendar + STRINGS[5] + username + '\'' + STRINGS[2] + usernameName + '\'' + STRINGS[7] + usernameEmail + '\'' + '}';
        if (flag != 0) {
            Parameters.setControlStrings(new String[2]);
        }
        return result;
    }

    public interface Handler extends EventHandler {

        void handle(AccountDisabledEvent event, EventContext saver);

    }

}
