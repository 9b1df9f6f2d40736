package com.elrorio.util.io;

import com.elrorio.util.StringUtils;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public class TaggedPropertiesFile implements DataFile<TaggedProperties> {

    private PropertiesFile propertiesFile;
    private static final String[] strings;

    static {
        // Decodes the length-prefixed string table used by toString().
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 37;
                        break;
                    case 4:
                        key = 63;
                        break;
                    case 5:
                        key = 22;
                        break;
                    default:
                        key = 102;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (20 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    public TaggedPropertiesFile(DataSource source) {
        propertiesFile = new PropertiesFile(source);
    }

    @Override
    public boolean writeAllowed() {
        return propertiesFile.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return propertiesFile.readAllowed();
    }

    @Override
    public TaggedProperties read() throws IOException {
        Properties properties = propertiesFile.read();
        Locale locale = detectLocale();
        return new TaggedProperties(locale.getLanguage(), locale.getDisplayName(), properties);
    }

    @Override
    public void write(TaggedProperties tp) throws IOException {
        propertiesFile.write(tp);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(strings[1]).append(propertiesFile).append(strings[0])
                .append(super.toString()).toString();
    }

    private Locale detectLocale() {
        if (!readAllowed())
            return new Locale("");
        DataSource source = propertiesFile.getSource();
        if (!(source instanceof FileSource))
            return new Locale("");
        String name = ((FileSource) source).file().getName();
        int lPos = name.indexOf("");
        if (lPos == -1)
            return new Locale("");
        int rPos = name.lastIndexOf('.');
        String tags = rPos != -1 ? name.substring(lPos + 1, rPos) : name.substring(lPos + 1);
        String parts[] = StringUtils.split(tags, "", false);
        String language = parts.length > 0 ? parts[0] : "";
        String country = parts.length > 1 ? parts[1] : "";
        String variant = parts.length > 2 ? parts[2] : "";
        return new Locale(language, country, variant);
    }

}
