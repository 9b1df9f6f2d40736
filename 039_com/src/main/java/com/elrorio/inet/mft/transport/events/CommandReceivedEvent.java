package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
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

    public CommandReceivedEvent(String clientAddress,
                                TransportAddress localAddress,
                                TransportAddress remoteAddress,
                                String sessionid,
                                Account account,
                                Object command) {

        super(clientAddress);

        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account == null ? "" : account.getLogin();
        this.usernameName = account == null ? "" : account.getUsername();
        this.usernameEmail = account == null ? "" : account.getEmailAddress();
        this.message = messageOf(command);
        this.parameters = parametersOf(command);
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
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

    public interface Handler extends EventHandler {

        void handle(CommandReceivedEvent event, EventContext context);
    }

    @Override
    public String toString() {
        return lookupStrings[6] + id + '\''
            + lookupStrings[0] + applicationInstanceId + '\''
            + lookupStrings[12] + domainName + '\''
            + lookupStrings[10] + calendar
            + lookupStrings[5] + localAddress +
            lookupStrings[3] + remoteAddress +
            lookupStrings[9] + sessionid + '\'' +
            lookupStrings[4] + username + '\'' +
            lookupStrings[8] + usernameName + '\'' +
            lookupStrings[7] + usernameEmail + '\'' +
            lookupStrings[1] + message + '\'' +
            lookupStrings[11] + parameters + '\'' +
            '}';
    }

    private String messageOf(Object command) {
        String commandString = command.toString();
        int blankIndex = commandString.indexOf(' ');
        if (blankIndex != -1) {
            return commandString.substring(0, blankIndex);
        }
        return commandString;
    }

    private String parametersOf(Object command) {
        String commandString = command.toString();
        int startIndex = commandString.indexOf('{');
        int endIndex = commandString.lastIndexOf('}');
        if (startIndex != -1 && endIndex != -1) {
            return commandString.substring(startIndex + 1, endIndex);
        }
        return "";
    }

    private static final String[] lookupStrings;

    public static Resources getHelp() {
        return new Resources(lookupStrings[2]);
    }

    static {
        String[] strings = new String[13];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u0019';
        int base = 74;
        boolean secondPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 110;
                        break;
                    case 4:
                        key = 92;
                        break;
                    case 5:
                        key = 103;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (base ^ key));
                j++;
            } while (j < chars.length);
            strings[index++] = new String(chars).intern();
            // each segment is followed by the length of the next one
            if ((offset += segmentLength) < length) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second encoded block with another base
            secondPart = true;
            encoded = "";
            length = encoded.length();
            segmentLength = '\u000e';
            base = 3;
            offset = -1;
        }
        lookupStrings = strings;
    }
}
