package com.elrorio.util.io;

import com.elrorio.util.StringUtils;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public class TaggedPropertiesFile implements DataFile<TaggedProperties> {

    private PropertiesFile propertiesFile;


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
        Locale locale = resolveLocale();
        return new TaggedProperties(locale.getLanguage(), locale.getDisplayName(), properties);
    }

    @Override
    public void write(TaggedProperties properties) throws IOException {
        propertiesFile.write(properties);
    }

    @Override
    public String toString() {
        return ""+ STRINGS[0] + propertiesFile + STRINGS[1] + super.toString();
    }

    private Locale resolveLocale() {
        if (!readAllowed()) {
            return new Locale("");
        } else {
            DataSource source = propertiesFile.getSource();
            if (!(source instanceof FileSource)) {
                return new Locale("");
            } else {
                String filename = ((FileSource) source).getFile().getName();
                int fileCode = filename.indexOf("");
                if (fileCode == -1) {
                    return new Locale("");
                } else {
                    int dot = filename.lastIndexOf(46);
                    String localeCode = dot != -1 ? filename.substring(fileCode + 1, dot) : filename.substring(fileCode + 1);
                    String components[] = StringUtils.split(localeCode, "", false);
                    String language = components.length <= 0 ? "" : components[0];
                    String country = components.length <= 1 ? "" : components[1];
                    String variant = components.length <= 2 ? "" : components[2];
                    return new Locale(language, country, variant);
                }
            }
        }
    }

    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decode(""), decode("") };
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
