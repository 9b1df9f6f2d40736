package com.elrorio.inet.ssh;

/**
 * Event indicating the ssh client has disconnected.
 */
public class SshDisconnectedEvent
    extends SshEvent {
    
    //~ Constructors ..................................................................................................................................
    
    public SshDisconnectedEvent(Ssh source, String host, int port) {
        super(source);
        this.host = host;
        this.port = port;
    }
    
    //~ Methods .......................................................................................................................................
    
    /**
     * Returns the host name of the remote host to which the ssh client was connected.
     */
    public String getHost() {
        return host;
    }
    
    /**
     * Returns the port number on the remote host to which the ssh client was connected.
     */
    public int getPort() {
        return port;
    }
    
    public void accept(SshListener listener) {
        listener.disconnected(this);
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append(disconnectMessages[0]);
        sb.append(host);
        sb.append(disconnectMessages[1]);
        sb.append(port);
        
        return sb.toString();
    }
    
    //~ Instance fields ...............................................................................................................................
    
    private String host;
    private int port;
    private static final String[] disconnectMessages;
    
    // Decodes the message table: each chunk is XOR-ed with a fixed key and a 7-entry mask.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0014';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (26 ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        disconnectMessages = decoded;
    }
}
