package com.elrorio.util.io;

import com.elrorio.util.Strings;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public class TaggedPropertiesFile implements DataFile<TaggedProperties> {

    private PropertiesFile delegate;

    private static final String[] strings;

    // Decodes the string constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = 2;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (53 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }
    
    public TaggedPropertiesFile(DataSource source) {
        this.delegate = new PropertiesFile(source);
    }

    @Override
    public boolean writeAllowed() {
        return delegate.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return delegate.readAllowed();
    }

    @Override
    public TaggedProperties load() throws IOException {
        Properties properties = delegate.load();
        Locale locale = parseLocale();
        return new TaggedProperties(locale.getLanguage(), locale.getDisplayName(), properties);
    }

    @Override
    public void store(TaggedProperties initializer) throws IOException {
        delegate.store(initializer);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(strings[1])
            .append(delegate)
            .append(strings[0])
            .append(super.toString())
            .toString();
    }

    private Locale parseLocale() {
        if (!readAllowed()) return new Locale("");
        DataSource source = delegate.getSource();
        if (!(source instanceof FileSource)) return new Locale("");

        String fileName = ((FileSource)source).file().getName();
        int start = fileName.indexOf("");
        if (start == -1) return new Locale("");

        int extStart = fileName.lastIndexOf('.');
        String subName = (extStart != -1) ?
            fileName.substring(start + 1, extStart) :
            fileName.substring(start + 1);
        String[] parts = Strings.split(subName, "", false);

        String language = parts.length > 0 ? parts[0] : "";
        String country = parts.length > 1 ? parts[1] : "";
        String variant = parts.length > 2 ? parts[2] : "";
            
        return new Locale(language, country, variant);
    }

}
