package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.net.URI;
import java.util.Arrays;

@ApplicationMarker
public class WebTheme
implements Serializable, IntVersioned {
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
    
    public WebTheme(WebTheme themeToClone) {
        this(themeToClone.name, themeToClone.owner, themeToClone.encodedLogo, themeToClone.tags.clone(), themeToClone.creationDate, themeToClone.version);
    }
    
    public WebTheme(String name, String owner, byte[] logo) {
        this(name, owner, Base64Format.formatData(logo), new String[0], 0L, 0);
    }
    
    public WebTheme() {
        this("", "", "", new String[0], 0L, 0);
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
        return Base64Format.parseData(this.encodedLogo);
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
        StringBuilder builder = new StringBuilder();
        String[] parts = TO_STRING_PARTS;
        return builder.append(parts[0]).append(name).append('\'').append(parts[1]).append(owner).append('\'').append(parts[2]).append(encodedLogo).append('\'').append(parts[6]).append(uri).append(parts[4]).append(Arrays.toString(tags)).append(parts[5]).append(creationDate).append(parts[3]).append(version).append('}').toString();
    }
    
    private static final String[] TO_STRING_PARTS;
    static {
        String[] parts = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0010';
        int key = 109;
        boolean lastBlock = false;
        int index = -1;
        // the packed text holds length-prefixed segments, each XORed with the block key and a seven-step cycle
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            parts[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u000f';
            key = 70;
            index = -1;
            lastBlock = true;
        }
        TO_STRING_PARTS = parts;
    }
}
