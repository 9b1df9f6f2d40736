package com.elrorio.util.io;

import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TextUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * Properties file representation with language/locale related metadata retrieved
 * from underlying file name.
 */
public class TaggedPropertiesFile implements DataFile<TaggedProperties> {

    private PropertiesFile propertiesFile;

    public TaggedPropertiesFile(DataSource dataSource) {
        propertiesFile = new PropertiesFile(dataSource);
    }

    @Override
    public boolean canRead() {
        return propertiesFile.canRead();
    }

    @Override
    public boolean canWrite() {
        return propertiesFile.canWrite();
    }

    @Override
    public TaggedProperties load() throws IOException {
        Properties properties = propertiesFile.load();
        Locale locale = parseLocale();
        return new TaggedProperties(
                        locale.getLanguage(),
                        locale.getDisplayName(),
                        properties);
    }

    @Override
    public void save(TaggedProperties taggedProperties) throws IOException {
        propertiesFile.save(taggedProperties);
    }
    
    @Override
    public String toString() {
        return new StringBuilder().append(labels[1]).append(propertiesFile)
                        .append(labels[0]).append(super.toString()).toString();
    }
    
    private Locale parseLocale() {
        if (!canWrite()) {
            return new Locale("");
        }
        DataSource dataSource = propertiesFile.getDataSource();
        if (!(dataSource instanceof FileSource)) {
            return new Locale("");
        }
        String fileName = ((FileSource)dataSource).file().getName();
        int startIndex = fileName.indexOf("");
        if (startIndex == -1) {
            return new Locale("");
        }
        int endIndex = fileName.lastIndexOf('.');
        String localeString = endIndex != -1 ?
                        fileName.substring(startIndex + 1, endIndex) :
                        fileName.substring(startIndex + 1);
        String[] localeParts = TextUtils.split(localeString, "", false);
        String language = localeParts.length > 0 ? localeParts[0] : "";
        String country = localeParts.length > 1 ? localeParts[1] : "";
        String variant = localeParts.length > 2 ? localeParts[2] : "";
        return new Locale(language, country, variant);
    }
    
    private static final String[] labels;

    static {
        final String[] decoded = new String[2];
        decode(decoded, "", 119);
        labels = decoded;
    }

    /**
     * Decodes length-prefixed, XOR-masked strings from the packed text into the
     * target array.
     */
    private static void decode(String[] target, String packed, int key) {
        int index = 0;
        int start = 0;
        int length = '\u0002';
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (chars[pos] ^ (key ^ mask(pos)));
            }
            target[index++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static int mask(int pos) {
        switch (pos % 7) {
            case 0:
                return 2;
            case 1:
                return 41;
            case 2:
                return 55;
            case 3:
                return 52;
            case 4:
                return 91;
            case 5:
                return 107;
            default:
                return 127;
        }
    }
}
