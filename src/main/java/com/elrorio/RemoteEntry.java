package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.Date;
import java.util.Locale;

public class RemoteEntry {
    private String name = null;
    private String parent = null;
    private long size = -1L;
    private Date modified = null;
    private String id = null;
    private boolean directory = false;

    public RemoteEntry(String name, String parent, long size, Date modified, String id, boolean directory) {
        String[] stash = StringDecoder.getStash();
        this.directory = directory;

        if (directory) {
            this.parent = StringDecoder.clean(parent + "" + name);
            if (stash != null) {
                this.name = StringDecoder.clean(name);
                this.parent = StringDecoder.clean(parent);
            }
        } else {
            this.name = StringDecoder.clean(name);
            this.parent = StringDecoder.clean(parent);
        }

        this.size = size;
        this.modified = modified;
        this.id = id;
    }

    public String fullPath() {
        if (directory) {
            return StringDecoder.clean(parent + "");
        } else {
            return StringDecoder.clean(parent + "" + name);
        }
    }

    public boolean endsWithAny(String filter) {
        String[] filters = StringDecoder.splitTrimmed(filter);
        String[] stash = StringDecoder.getStash();
        for (int i = 0; i < filters.length; i++) {
            if (name.toLowerCase(Locale.ENGLISH).endsWith(filters[i].toLowerCase(Locale.ENGLISH))) return true;
            if (stash != null) break;
        }
        return false;
    }

    public String name() {
        return name;
    }

    public String parent() {
        return parent;
    }

    public long size() {
        return size;
    }

    public Date modified() {
        return modified;
    }

    public boolean isDirectory() {
        return directory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemoteEntry)) return false;

        final RemoteEntry remoteEntry = (RemoteEntry) o;

        if (size != remoteEntry.size) return false;
        if (directory != remoteEntry.directory) return false;
        if (name != null ? !name.equals(remoteEntry.name) : remoteEntry.name != null) return false;
        if (parent != null ? !parent.equals(remoteEntry.parent) : remoteEntry.parent != null) return false;
        if (modified != null ? !modified.equals(remoteEntry.modified) : remoteEntry.modified != null) return false;
        if (id != null ? !id.equalsIgnoreCase(remoteEntry.id) : remoteEntry.id != null) {
            if (id != null && remoteEntry.id != null && Long.parseLong(id, 16) == Long.parseLong(remoteEntry.id, 16))
                return true;
            else return false;
        }
        return true;
    }

    public boolean sameAs(Object o, int sameType) {
        if (this == o) return true;
        if (!(o instanceof RemoteEntry)) return false;

        final RemoteEntry remoteEntry = (RemoteEntry) o;

        if (directory != remoteEntry.directory) return false;
        if (name != null ? !name.equals(remoteEntry.name) : remoteEntry.name != null) return false;
        if (parent != null ? !parent.equals(remoteEntry.parent) : remoteEntry.parent != null) return false;
        if (sameType == 1 && size != remoteEntry.size) return false;
        if (sameType == 0 && (modified != null ? !modified.equals(remoteEntry.modified) : remoteEntry.modified != null))
            return false;
        if (sameType == 2 && (id != null ? !id.equalsIgnoreCase(remoteEntry.id) : remoteEntry.id != null)) {
            if (id != null && remoteEntry.id != null && Long.parseLong(id, 16) == Long.parseLong(remoteEntry.id, 16))
                return true;
            else return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        StringDecoder.getStash();
        int result;
        result = ((name != null) ? name.hashCode() : 0);
        result = 29 * result + ((parent != null) ? parent.hashCode() : 0);
        result = 29 * result + (int) (size ^ (size >>> 32));
        result = 29 * result + ((modified != null) ? modified.hashCode() : 0);
        result = 29 * result + (directory ? 1 : 0);
        if (!Message.getInitialized()) StringDecoder.setStash(new String[3]);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(labels[2])
                .append(directory ? labels[1] : labels[0])
                .append(labels[3])
                .append(parent)
                .append(labels[6])
                .append(name)
                .append(labels[4])
                .append(size)
                .append(labels[5])
                .append(modified);
        return stringBuilder.toString();
    }

    private static final String[] labels;

    // Builds the string table from the encoded literals.
    static {
        String[] targetArray = new String[7];
        int targetIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char character = '\u0004';
        int position = -1;
        outer:
        while (true) {
            int key = 73;
            position++;
            String chunk = encoded.substring(position, position + character);
            int loopIndex = -1;
            while (true) {
                String decodedString = decode(key, toChars(chunk));
                switch (loopIndex) {
                    case 0:
                        targetArray[targetIndex++] = decodedString;
                        position += character;
                        if (position < encodedLength) {
                            character = encoded.charAt(position);
                            break;
                        }
                        labels = targetArray;
                        break outer;
                    default:
                        targetArray[targetIndex++] = decodedString;
                        position += character;
                        if (position < encodedLength) {
                            character = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        character = '\u0006';
                        position = -1;
                        break;
                }
                key = 3;
                position++;
                chunk = encoded.substring(position, position + character);
                loopIndex = 0;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x5f;
        return c;
    }

    // XOR-decodes the chunk with the key and a position-dependent mask.
    private static String decode(int i, char[] ca) {
        int k = i;
        int l = ca.length;
        char[] ch = ca;
        for (int m = 0; m < l; m++) {
            int mask = 0;
            switch (m % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 95;
            }
            ch[m] = (char) (k ^ ch[m] ^ mask);
        }
        return new String(ch).intern();
    }
}
