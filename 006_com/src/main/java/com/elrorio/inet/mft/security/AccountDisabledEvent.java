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
    private static final String[] decodedStrings0;

    static {
        String[] decodedStrings = new String[7];
        int index = 0;
        String string = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        int key = 11;
        boolean lastPart = false;
        int[] keys = {6, 82, 39, 29, 86, 48, 125};
        while (true) {
            position++;
            char[] chars = string.substring(position, position + chunkLength).toCharArray();
            // the first character is decoded without a length check
            for (int i = 0; i == 0 || i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ keys[i % 7]));
            }
            decodedStrings[index++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = string.charAt(position);
            } else if (!lastPart) {
                string = "";
                encodedLength = "".length();
                chunkLength = '\u000e';
                position = -1;
                key = 43;
                lastPart = true;
            } else {
                break;
            }
        }
        decodedStrings0 = decodedStrings;
    }

    public static Resources getHelp() {
        return new Resources(decodedStrings0[3]);
    }

    public AccountDisabledEvent(String instanceId, Account account) {
        super(instanceId);
        username = account != null ? account.getLogin() : "";
        usernameName = account != null ? account.getUsername() : "";
        usernameEmail = account != null ? account.getEmailAddress() : "";
    }

    public String getUsername() {
        return this.username;
    }

    public String getUsernameName() {
        return this.usernameName;
    }

    public String getUsernameEmail() {
        return this.usernameEmail;
    }

    @Override
    public void accept(Handler handler, EventContext eventContext) {
        handler.handle(this, eventContext);
    }

    @Override
    public String toString() {
        Parameters[] parameters = IPAccessRule.getParameters();
        StringBuilder builderBuilder = new StringBuilder();
        String string = builderBuilder.append(decodedStrings0[4]).append(id).append('\'').append(decodedStrings0[6]).append(applicationInstanceId).append('\'').append(decodedStrings0[5]).append(domainName).append('\'').append(decodedStrings0[0]).append(username).append('\'').append(decodedStrings0[1]).append(usernameName).append('\'').append(decodedStrings0[2]).append(usernameEmail).append('\'').append('}').toString();
        if (parameters == null) {
            Parameters.setMarker("");
        }
        return string;
    }

    public interface Handler extends EventHandler {

        void handle(AccountDisabledEvent accountDisabledEvent, EventContext eventContext);
    }
}
