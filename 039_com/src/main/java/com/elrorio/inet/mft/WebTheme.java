package com.elrorio.inet.mft;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.net.URI;
import java.util.Arrays;

public class WebTheme implements Serializable, IntVersioned {

    private String name;
    private String owner;
    private String encodedLogo;
    private URI uri;
    private String[] tags;
    private int version;
    private static final String[] TEXT = new String[6];

    static {
        int count = unpack("", '\n', 57, 0);
        unpack("", '\u000f', 106, count);
    }

    private WebTheme(String name, String owner, String encodedLogo, String... tags) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(owner);
        this.owner = owner;
        Parameters.assertNotNull(encodedLogo);
        this.encodedLogo = encodedLogo;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public WebTheme(WebTheme theme) {
        this(theme.name, theme.owner, theme.encodedLogo, theme.tags.clone());
    }

    public WebTheme(String name, String owner, byte[] logo) {
        this(name, owner, Base64Format.formatData(logo));
    }

    public WebTheme() {
        this("", "", "");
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

    public java.net.URI getUri() {
        return uri;
    }

    public void setUri(java.net.URI uri) {
        this.uri = uri;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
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
        return TEXT[1] + name + '\'' +
                TEXT[5] + owner + '\'' +
                TEXT[4] + encodedLogo + '\'' +
                TEXT[3] + uri +
                TEXT[2] + Arrays.toString(tags) +
                TEXT[0] + version +
                '}';
    }

    // Reads length-prefixed masked strings from the packed text into TEXT, starting at index.
    private static int unpack(String packed, int length, int key, int index) {
        int offset = 0;
        while (true) {
            TEXT[index++] = decode(packed.substring(offset, offset + length), key);
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
