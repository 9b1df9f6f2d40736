package com.elrorio.inet.ssh;

public class SshConnectedEvent extends SshEvent {

    private String host;
    private int port;

    private static final String[] constants;

    static {
        String[] decoded = new String[2];
        decode(decoded, 0, "", '\b', 119);
        constants = decoded;
    }

    public SshConnectedEvent(Ssh ssh, String host, int port) {
        super(ssh);
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public void accept(SshListener listener) {
        listener.connected(this);
    }

    @Override
    public String toString() {
        return (new StringBuilder())
                .append(constants[1]).append(host).append(constants[0])
                .append(port).toString();
    }

    // Decodes the length-prefixed segments of the blob into target from index on; returns the next free index
    private static int decode(String[] target, int index, String blob, int length, int key) {
        int[] mask = {43, 62, 63, 91, 86, 42, 102};
        int position = 0;
        while (true) {
            char[] chars = blob.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= blob.length()) {
                return index;
            }
            length = blob.charAt(position);
            position++;
        }
    }
}
