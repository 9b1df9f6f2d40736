package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class ManagementLogRecord {

    private String id;
    private String applicationInstanceId;
    private long   date;
    private String clientHost;
    private int    clientPort;
    private String userName;
    private String domainName;
    private String action;
    private String description;
    
    public ManagementLogRecord(String id, String applicationInstanceId, long date, String clientHost, int clientPort, String userName, String domainName, String action, String description) {
        
        this.id = id;
        this.applicationInstanceId = applicationInstanceId;
        this.date = date;
        Parameters.assertNotNull(clientHost);
        this.clientHost = clientHost;
        this.clientPort = clientPort;
        Parameters.assertNotNull(userName);
        this.userName = userName;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(action);
        this.action = action;
        Parameters.assertNotNull(description);
        this.description = description;
    }

    public ManagementLogRecord() {
        
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public String getApplicationInstanceId() {

        return applicationInstanceId;
    }

    public void setApplicationInstanceId(String applicationInstanceId) {

        this.applicationInstanceId = applicationInstanceId;
    }

    public long getDate() {

        return date;
    }

    public void setDate(long date) {

        this.date = date;
    }

    public String getClientHost() {

        return clientHost;
    }

    public void setClientHost(String clientHost) {

        this.clientHost = clientHost;
    }

    public int getClientPort() {

        return clientPort;
    }

    public void setClientPort(int clientPort) {

        this.clientPort = clientPort;
    }

    public String getUserName() {

        return userName;
    }

    public void setUserName(String userName) {

        this.userName = userName;
    }

    public String getDomainName() {

        return domainName;
    }

    public void setDomainName(String domainName) {

        this.domainName = domainName;
    }

    public String getAction() {

        return action;
    }

    public void setAction(String action) {

        this.action = action;
    }

    public String getDescription() {

        return description;
    }

    public void setDescription(String description) {

        this.description = description;
    }
    
    @Override
    public String toString() {

        return STRINGS[4] + id + '\'' + STRINGS[0] + applicationInstanceId + '\'' + STRINGS[7] + date + STRINGS[1] + clientHost + '\'' + STRINGS[6] + clientPort + STRINGS[5] + userName + '\'' + STRINGS[8] + domainName + '\'' + STRINGS[3] + action + '\'' + STRINGS[2] + description + '\'' + '}';
    }

    private static final String[] STRINGS;

    // decodes the string table used by toString()
    static {
        String[] strings = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0019';
        int position = -1;
        int key = 17;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0007';
            position = -1;
            key = 94;
            lastPart = true;
        }
        STRINGS = strings;
    }
}
