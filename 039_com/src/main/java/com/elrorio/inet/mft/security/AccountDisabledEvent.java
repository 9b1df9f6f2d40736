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

    // Decodes the string table
    static {
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001a';
        int offset = -1;
        outer: while (true) {
            int key = 60;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyHolder = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u000e';
                                    offset = -1;
                                    break;
                            }
                            key = 72;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyValue = keyCopy;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int mask = keyValue;
                        char original = target[targetIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 12;
                                break;
                            case 1:
                                salt = 94;
                                break;
                            case 2:
                                salt = 27;
                                break;
                            case 3:
                                salt = 72;
                                break;
                            case 4:
                                salt = 84;
                                break;
                            case 5:
                                salt = 18;
                                break;
                            default:
                                salt = 12;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (mask ^ salt));
                        position++;
                        if (keyCopy != 0) {
                            pending = 1;
                            break;
                        }
                        keyValue = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
        STRINGS = decoded;
    }

    public AccountDisabledEvent(String id, Account username) {
        super(id);
        this.username = username != null ? username.getLogin() : "";
        this.usernameName = username != null ? username.getUsername() : "";
        this.usernameEmail = username != null ? username.getEmailAddress() : "";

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
    public void accept(Handler handler, EventContext eventContext) {
        handler.handle(this, eventContext);
	}

    @Override
    public String toString() {
        boolean enabled = IPAccessRule.isEnabled();
        String text = STRINGS[0] + id + '\'' +
                STRINGS[2] + applicationInstanceId + '\'' +
                STRINGS[6] + domainName + '\'' +
                STRINGS[5] + calendar +
                STRINGS[4] + username + '\'' +
                STRINGS[7] + usernameName + '\'' +
                STRINGS[1] + usernameEmail + '\'' +
                '}';
        if (enabled) {
            Parameters.flag("");
        }
        return text;
    }

    public static Resources getHelp() {
		return new Resources(STRINGS[3]);
	}

    public static interface Handler extends EventHandler {

		public void handle(AccountDisabledEvent event, EventContext context);

	}

}
