package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

public class UserPasswordChangedEvent extends DomainEvent<UserPasswordChangedEvent.Handler>
{
    public interface Handler extends EventHandler
    {
        void handle(UserPasswordChangedEvent event, EventContext context);

    }
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String password;
    private boolean success;
    private static final String[] strings;

    public static Resources getHelp()
    {
        return new Resources(strings[1]);
    }

    public UserPasswordChangedEvent(String domainName, String username, String usernameName, String usernameEmail, String password, boolean success) {
        super(domainName);
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(usernameName);
        this.usernameName = usernameName;
        Parameters.assertNotNull(usernameEmail);
        this.usernameEmail = usernameEmail;
        Parameters.assertNotNull(password);
        this.password = password;
        this.success = success;
    }

    @Override
    public void accept(UserPasswordChangedEvent.Handler handler, EventContext context) {
        handler.handle(this, context);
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

    public String getPassword() {
        return this.password;
    }

    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = UserPasswordChangedEvent.strings;
        return builder.append(strings[2]).append(this.username).append('\'').append(strings[0]).append(this.usernameName).append('\'').append(strings[3]).append(this.usernameEmail).append('\'').append(strings[4]).append(this.success).append('}').toString();
    }

    // Decodes the string table.
    static {
        String[] values = new String[5];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char partLength = '\u0010';
        int offset = -1;
        outer: while (true) {
            int seed = 85;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = seed;
                int scanning;
                if (charCount <= 1) {
                    scanning = 0;
                } else {
                    scanning = 1;
                }
                while (true) {
                    if (scanning != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int maskCopy = mask;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String decodedPart = new String(buffer).intern();
                            int limitValue = limit;
                            switch (mode) {
                                case 0:
                                    values[index++] = decodedPart;
                                    if ((offset += partLength) < length) {
                                        partLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = values;
                                    break outer;
                                default:
                                    values[index++] = decodedPart;
                                    if ((offset += partLength) < length) {
                                        partLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = ""
                                            .length();
                                    partLength = '\u0011';
                                    offset = -1;
                                    break;
                            }
                            seed = 71;
                            offset++;
                            part = encoded.substring(offset, offset + partLength);
                            stage = 0;
                            break;
                        }
                        scanning = 0;
                        continue;
                    }
                    int maskValue = mask;
                    char[] target = buffer;
                    int cursor = position;
                    while (true) {
                        char[] targetChars = target;
                        int slot = cursor;
                        int xorKey = maskValue;
                        char original = target[cursor];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 78;
                                break;
                            case 1:
                                salt = 41;
                                break;
                            case 2:
                                salt = 69;
                                break;
                            case 3:
                                salt = 61;
                                break;
                            case 4:
                                salt = 91;
                                break;
                            case 5:
                                salt = 92;
                                break;
                            default:
                                salt = 72;
                                break;
                        }
                        targetChars[slot] = (char) (original ^ (xorKey ^ salt));
                        position++;
                        if (mask != 0) {
                            scanning = 1;
                            break;
                        }
                        maskValue = mask;
                        target = buffer;
                        cursor = mask;
                    }
                }
            }
        }
    }
}
