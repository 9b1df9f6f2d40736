package com.elrorio.inet.mft;

import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.Assert;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.Arrays;

@ActionAnnotation
public class Contact implements Serializable, IntVersioned {
    private String id;
    private String name;
    private String email;
    private String company;
    private String owner;
    private String[] tags;
    private long creationDate;
    private int version;
    private static final String[] STRINGS;

    // Builds the string table from its encoded form.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\n';
        int offset = -1;
        outer: while (true) {
            int key = 106;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int group = -1;
            while (true) {
                int currentGroup = group;
                int unusedGroup = group;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int remaining = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limit = remaining;
                        char[] unusedBuffer = buffer;
                        int unusedKey = chunkKey;
                        remaining = limit;
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            int unusedRemaining = remaining;
                            switch (currentGroup) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u000b';
                                    offset = -1;
                                    break;
                            }
                            key = 101;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            group = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int maskKey = chunkKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = position;
                        int outKey = maskKey;
                        char current = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 73;
                                break;
                            case 1:
                                mask = 25;
                                break;
                            case 2:
                                mask = 102;
                                break;
                            case 3:
                                mask = 96;
                                break;
                            case 4:
                                mask = 110;
                                break;
                            case 5:
                                mask = 15;
                                break;
                            default:
                                mask = 106;
                                break;
                        }
                        out[outIndex] = (char) (current ^ (outKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            state = 1;
                            break;
                        }
                        maskKey = chunkKey;
                        target = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }

    public Contact(String id, String name, String email, String company, String owner, String[] tags, long creationDate, int version) {
        this.id = id;

        Parameters.assertNotNull(name);
        this.name = name;

        Parameters.assertNotNull(email);
        this.email = email;

        this.company = company;
        this.owner = owner;

        Parameters.assertNotNull(tags);
        this.tags = tags;

        this.creationDate = creationDate;
        this.version = version;
    }

    public Contact(String id, String name, String email) {
        this(id, name, email, null, null, new String[0], 0, 0);
    }

    public Contact(Contact contact) {
        this(contact.id, contact.name, contact.email, contact.company, contact.owner, contact.tags.clone(), contact.creationDate, contact.version);
    }

    public Contact() {
        this(null, "", "");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        Assert.isValidString(email);
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isPublic() {
        return owner == null;
    }

    public void setPublic() {
        this.owner = null;
    }

    public String[] getTags() {
        return this.tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Contact contact = (Contact) o;

        return id != null ? id.equals(contact.id) : contact.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return
            new StringBuilder().
            append(STRINGS[1]).append(id).append('\'').
            append(STRINGS[2]).append(name).append('\'').
            append(STRINGS[7]).append(email).append('\'').
            append(STRINGS[6]).append(company).append('\'').
            append(STRINGS[4]).append(owner).append('\'').
            append(STRINGS[5]).append(Arrays.toString(tags)).
            append(STRINGS[3]).append(creationDate).
            append(STRINGS[0]).append(version).
            append('}').
            toString();
    }
}
