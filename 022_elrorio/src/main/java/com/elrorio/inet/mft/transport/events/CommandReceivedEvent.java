package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

public class CommandReceivedEvent extends DomainEvent<CommandReceivedEvent.Handler> {
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String message;
    private String parameters;
    private static final String[] STRINGS;

    // Decodes the string table from two packed sources, each with its own seed.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        int seed = 12;
        boolean lastSource = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastSource) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000e';
            offset = -1;
            seed = 95;
            lastSource = true;
        }
        STRINGS = decoded;
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[10]);
    }

    public CommandReceivedEvent(String source, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, Object transferEvent) {
        super(source);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.message = messageOf(transferEvent);
        this.parameters = parametersOf(transferEvent);
    }

    @Override
    public void accept(Handler handler, EventBus eventBus) {
        handler.handle(this, eventBus);
    }

    public String getServerIP() {
        return localAddress.getHost();
    }

    public int getServerPort() {
        return localAddress.getPort();
    }

    public String getClientIP() {
        return remoteAddress.getHost();
    }

    public int getClientPort() {
        return remoteAddress.getPort();
    }

    public String getSessionid() {
        return sessionid;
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

    public String getMessage() {
        return message;
    }

    public String getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[8]).append(id).append('\'').append(STRINGS[6]).append(applicationInstanceId).append('\'').append(STRINGS[11]).append(domainName).append('\'').append(STRINGS[3]).append(calendar).append(STRINGS[9]).append(localAddress).append(STRINGS[1]).append(remoteAddress).append(STRINGS[4]).append(sessionid).append('\'').append(STRINGS[12]).append(username).append('\'').append(STRINGS[7]).append(usernameName).append('\'').append(STRINGS[0]).append(usernameEmail).append('\'').append(STRINGS[2]).append(message).append('\'').append(STRINGS[5]).append(parameters).append('\'').append('}').toString();
    }

    private String messageOf(Object event) {
        String eventValue = event.toString();
        int firstSpace = eventValue.indexOf(' ');
        return firstSpace != -1 ? eventValue.substring(0, firstSpace) : eventValue;
    }

    private String parametersOf(Object event) {
        String eventValue = event.toString();
        int leftBracket = eventValue.indexOf('{');
        int rightBracket = eventValue.lastIndexOf('}');
        return leftBracket != -1 && rightBracket != -1 ? eventValue.substring(leftBracket + 1, rightBracket) : "";
    }

    public interface Handler extends EventHandler2 {
        void handle(CommandReceivedEvent event, EventBus eventBus);
    }
}
