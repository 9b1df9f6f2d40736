package com.elrorio.inet.mft;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.net.URI;
import java.util.Arrays;

@ApplicationMarker
public class WebTheme implements Serializable, IntVersioned {

    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = unpack("", '\n', 60, decoded, 0);
        unpack("", '\u0010', 23, decoded, count);
        strings = decoded;
    }

    private String name;
    private String owner;
    private String encodedLogo;
    private URI uri;
    private String[] tags;
    private long creationDate;
    private int version;

    private WebTheme(String name, String owner, String encodedLogo, String[] tags, long creationDate, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(owner);
        this.owner = owner;
        Parameters.assertNotNull(encodedLogo);
        this.encodedLogo = encodedLogo;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public WebTheme(WebTheme webTheme) {
        this(webTheme.name, webTheme.owner, webTheme.encodedLogo, webTheme.tags.clone(), webTheme.creationDate, webTheme.version);
    }

    public WebTheme(String name, String owner, byte[] logo) {
        this(name, owner, Base64Format.formatData(logo), new String[0], 0, 0);
    }

    public WebTheme() {
        this("", "", "", new String[0], 0, 0);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        Parameters.assertNotNull(owner);
        this.owner = owner;
    }

    public String getEncodedLogo() {
        return encodedLogo;
    }

    public void setEncodedLogo(String encodedLogo) {
        Parameters.assertNotNull(encodedLogo);
        this.encodedLogo = encodedLogo;
    }

    public byte[] logo() {
        return Base64Format.parseData(encodedLogo);
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }

    public String[] getTags() {
        return tags;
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
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[5]).append(name).append('\'');
        sb.append(strings[1]).append(owner).append('\'');
        sb.append(strings[3]).append(encodedLogo).append('\'');
        sb.append(strings[2]).append(uri);
        sb.append(strings[6]).append(Arrays.toString(tags));
        sb.append(strings[4]).append(creationDate);
        sb.append(strings[0]).append(version);
        sb.append('}');
        return sb.toString();
    }

    // Splits a packed block of length-prefixed obfuscated strings into the target array.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int offset = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(offset, offset + length), key);
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 84;
            case 1:
                return 76;
            case 2:
                return 8;
            case 3:
                return 4;
            case 4:
                return 81;
            case 5:
                return 73;
            default:
                return 16;
        }
    }

}
