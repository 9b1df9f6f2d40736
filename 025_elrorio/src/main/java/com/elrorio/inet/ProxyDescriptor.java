package com.elrorio.inet;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class ProxyDescriptor {

    private String host;
    private int port;
    private String username;
    private String password;

    public ProxyDescriptor(String host, int port, String username, String password) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.username = (username != null) ? username : "";
        this.password = (password != null) ? password : "";
    }

    public ProxyDescriptor() {
        this("", 0, "", "");
    }

    public ProxyDescriptor(ProxyDescriptor origin) {
        this(origin.host, origin.port, origin.username, origin.password);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Parameters.assertNotNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = (username != null) ? username : "";
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = (password != null) ? password : "";
    }

    @Override
    public String toString() {
        return labels[0] + host + '\'' + labels[1] + port + labels[2] + username + '\'' + labels[3] + '}';
    }

    private static int initState;

    public static void setInitState(int state) {
        initState = state;
    }

    public static int getInitState() {
        return initState;
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int chunkLength = '\u0017';
        int key = 116;
        int[] mask = {28, 71, 62, 72, 105, 9, 111};
        setInitState(0);
        // the labels are stored as two runs of XOR-masked chunks, each chunk preceded by its length
        for (int section = 0; section < 2; section++) {
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(position);
            }
            data = "";
            chunkLength = '\f';
            key = 116;
        }
        labels = decoded;
    }

    public static int initCode() {
        if (getInitState() == 0) {
            return 65;
        }
        return 0;
    }
}
