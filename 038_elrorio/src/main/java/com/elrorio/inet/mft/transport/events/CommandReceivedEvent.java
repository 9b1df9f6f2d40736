package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

public class CommandReceivedEvent
    extends DomainEvent<CommandReceivedEvent.Handler>
{

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String message;
    private String parameters;

    public static Resources getHelp()
    {
        return new Resources(lookupStrings[0]);
    }

    public CommandReceivedEvent(String domain, TransportAddress localAddress, TransportAddress remoteAddress,
                                String sessionid, Account account, Object command)
    {
        super(domain);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        username = account != null ? account.getLogin() : "";
        usernameName = account != null ? account.getUsername() : "";
        usernameEmail = account != null ? account.getEmailAddress() : "";

        message = messageOf(command);
        parameters = parametersOf(command);
    }

    @Override
    public void accept(Handler handler, EventContext context)
    {
        handler.handle(this, context);
    }

    public String getServerIP()
    {
        return localAddress.getHost();
    }

    public int getServerPort()
    {
        return localAddress.getPort();
    }

    public String getClientIP()
    {
        return remoteAddress.getHost();
    }

    public int getClientPort()
    {
        return remoteAddress.getPort();
    }

    public String getSessionid()
    {
        return sessionid;
    }

    public String getUsername()
    {
        return username;
    }

    public String getUsernameName() {
        return usernameName;
    }

    public String getUsernameEmail() {
        return usernameEmail;
    }

    public String getMessage()
    {
        return message;
    }

    public String getParameters()
    {
        return parameters;
    }

    @Override
    public String toString()
    {
        return lookupStrings[3] + id + '\'' + lookupStrings[6] + applicationInstanceId + '\'' + lookupStrings[11] + domainName + '\'' + lookupStrings[2] +
            localAddress + lookupStrings[9] + remoteAddress + lookupStrings[1] + sessionid + '\'' + lookupStrings[8] + username + '\'' + lookupStrings[10] + usernameName + '\'' +
            lookupStrings[4] + usernameEmail + '\'' + lookupStrings[5] + message + '\'' + lookupStrings[7] + parameters + '\'' + '}';
    }

    private String messageOf(Object command)
    {
        String line = command.toString();
        int spaceAt = line.indexOf(' ');
        if(spaceAt != -1)
            return line.substring(0, spaceAt);
        else
            return line;
    }

    private String parametersOf(Object command)
    {
        String line = command.toString();
        int parameterAt = line.indexOf('{');
        int parametideAt = line.lastIndexOf('}');
        if(parameterAt != -1 && parametideAt != -1)
            return line.substring(parameterAt + 1, parametideAt);
        else
            return "";
    }

    private static final String[] lookupStrings;

    // decodes the lookup strings used by this class; the data comes in two segments with different masks
    static {
        String[] strCache = new String[12];
        int index = 0;
        String encodedData = "";
        int dataLen = encodedData.length();
        int partitionLen = 61;
        int pos = -1;
        int mask = 5;
        boolean secondSegment = false;
        while (true) {
            pos++;
            char[] chars = encodedData.substring(pos, pos + partitionLen).toCharArray();
            int i = 0;
            do {
                int salt;
                switch (i % 7) {
                    case 0:
                        salt = 102;
                        break;
                    case 1:
                        salt = 115;
                        break;
                    case 2:
                        salt = 22;
                        break;
                    case 3:
                        salt = 13;
                        break;
                    case 4:
                        salt = 93;
                        break;
                    case 5:
                        salt = 78;
                        break;
                    default:
                        salt = 26;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (mask ^ salt));
                i++;
            } while (i < chars.length);
            strCache[index++] = new String(chars).intern();
            if ((pos += partitionLen) < dataLen) {
                partitionLen = encodedData.charAt(pos);
                continue;
            }
            if (secondSegment) {
                break;
            }
            encodedData = "";
            dataLen = encodedData.length();
            partitionLen = 16;
            pos = -1;
            mask = 82;
            secondSegment = true;
        }
        lookupStrings = strCache;
    }

    public interface Handler
        extends EventHandler
    {

        void handle(CommandReceivedEvent event, EventContext context);
    }
}
