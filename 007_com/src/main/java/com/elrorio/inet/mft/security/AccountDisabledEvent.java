package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandlerBase;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

public class AccountDisabledEvent extends DomainEvent<AccountDisabledEvent.Handler> {

    private String username;
    private String usernameName;
    private String usernameEmail;

    public AccountDisabledEvent(String id, Account account) {
        super(id);
        username = account != null ? account.getLogin() : "";
        usernameName = account != null ? account.getUsername() : "";
        usernameEmail = account != null ? account.getEmailAddress() : "";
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
    public void accept(Handler handler, EventContext context) {

        handler.handle(this, context);
    }

    @Override
    public String toString() {

        String[] extraStrings = IPAccessRule.getExtraStrings();
        String result = labels[1] + id + '\''
                + labels[5] + applicationInstanceId + '\''
                + labels[2] + domainName + '\''
                + labels[4] + username + '\''
                + labels[3] + usernameName + '\''
                + labels[0] + usernameEmail + '\''
                + '}';
        if (extraStrings != null) {
            Parameters.setFlag(!Parameters.isFlag());
        }
        return result;
    }

    public interface Handler extends EventHandlerBase {

        void handle(AccountDisabledEvent event, EventContext context);
    }

    public static com.elrorio.util.Resources getHelp() {

        return new com.elrorio.util.Resources(labels[6]);
    }

    private static final String[] labels;

    // decodes the label table from two packed data blocks, each chunk prefixed by its length
    static {
        String[] list = new String[7];
        int count = 0;
        String dataString = "";
        int dataLength = dataString.length();
        int chunkLength = 17;
        int key = 16;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = dataString.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mix;
                switch (index % 7) {
                    case 0:
                        mix = 44;
                        break;
                    case 1:
                        mix = 116;
                        break;
                    case 2:
                        mix = 90;
                        break;
                    case 3:
                        mix = 97;
                        break;
                    case 4:
                        mix = 117;
                        break;
                    case 5:
                        mix = 107;
                        break;
                    default:
                        mix = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mix));
                index++;
            } while (index < chars.length);
            list[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = dataString.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            dataString = "";
            dataLength = dataString.length();
            chunkLength = 25;
            key = 101;
            lastBlock = true;
            position = -1;
        }
        labels = list;
    }
}
