package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;

public class UserRegisteredEvent extends DomainEvent<UserRegisteredEvent.Handler>
{
    public interface Handler extends EventHandler
    {
        void handle(UserRegisteredEvent event, EventContext context);

    }
    private String username;
    private String usernameName;
    private String usernameEmail;
    private static final String[] strings;

    public static Resources getHelp()
    {
        return new Resources(strings[6]);
    }

    public UserRegisteredEvent(String domainName, Account account) {
        super(domainName);
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
    }

    @Override
    public void accept(UserRegisteredEvent.Handler handler, EventContext context) {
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

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = UserRegisteredEvent.strings;
        return builder.append(strings[3]).append(this.id).append('\'').append(strings[2]).append(this.applicationInstanceId).append('\'').append(strings[5]).append(this.domainName).append('\'').append(strings[0]).append(this.username).append('\'').append(strings[4]).append(this.usernameName).append('\'').append(strings[1]).append(this.usernameEmail).append('\'').append('}').toString();
    }

    // Decodes the string table.
    static {
        String[] values = new String[7];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char partLength = '\f';
        int offset = -1;
        outer: while (true) {
            int seed = 64;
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
                                    partLength = '\u000e';
                                    offset = -1;
                                    break;
                            }
                            seed = 49;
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
                                salt = 10;
                                break;
                            case 1:
                                salt = 5;
                                break;
                            case 2:
                                salt = 21;
                                break;
                            case 3:
                                salt = 61;
                                break;
                            case 4:
                                salt = 57;
                                break;
                            case 5:
                                salt = 65;
                                break;
                            default:
                                salt = 28;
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
