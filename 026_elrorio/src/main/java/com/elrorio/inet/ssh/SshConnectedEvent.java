package com.elrorio.inet.ssh;

public class SshConnectedEvent
        extends SshEvent {
    private String host;
    private int port;
    private static final String[] strings;

    public SshConnectedEvent(Ssh source, String host, int port) {
        super(source);
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    @Override
    public void accept(SshListener eventListener) {
        eventListener.connected(this);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        String[] labels = SshConnectedEvent.strings;
        return stringBuilder.append(labels[1]).append(this.host).append(labels[0]).append(this.port).toString();
    }

    static {
        // decodes the string table
        String[] values = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int key = 79;
            boolean checkEnd = charCount > 1;
            while (true) {
                if (!checkEnd) {
                    int mask = key;
                    char[] target = chars;
                    int targetIndex = position;
                    while (true) {
                        char current = target[targetIndex];
                        int salt;
                        switch (position % 7) {
                            case 0: {
                                salt = 90;
                                break;
                            }
                            case 1: {
                                salt = 56;
                                break;
                            }
                            case 2: {
                                salt = 118;
                                break;
                            }
                            case 3: {
                                salt = 121;
                                break;
                            }
                            case 4: {
                                salt = 88;
                                break;
                            }
                            case 5: {
                                salt = 126;
                                break;
                            }
                            default: {
                                salt = 94;
                            }
                        }
                        target[targetIndex] = (char) (current ^ (mask ^ salt));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        mask = key;
                        target = chars;
                        targetIndex = key;
                    }
                    checkEnd = true;
                    continue;
                }
                if (charCount <= position) {
                    String decoded = new String(chars).intern();
                    values[count++] = decoded;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    strings = values;
                    break outer;
                }
                checkEnd = false;
            }
        }
    }
}
