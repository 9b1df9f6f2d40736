package com.elrorio.inet.mft.subsystems.web;

import com.elrorio.inet.mft.management.server.PrefixSuffixFilter;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TaggedPropertiesStore {
    private final String id;
    private final String kind;
    private final String group;
    private final String file;
    private final String directory;
    private final String filePrefix;
    private final Logger logger;
    private static final String[] strings = new String[] { TaggedPropertiesStore.decodeString(TaggedPropertiesStore.toXorChars("")), TaggedPropertiesStore.decodeString(TaggedPropertiesStore.toXorChars("")), TaggedPropertiesStore.decodeString(TaggedPropertiesStore.toXorChars("")), TaggedPropertiesStore.decodeString(TaggedPropertiesStore.toXorChars("")), TaggedPropertiesStore.decodeString(TaggedPropertiesStore.toXorChars("")), TaggedPropertiesStore.decodeString(TaggedPropertiesStore.toXorChars("")), TaggedPropertiesStore.decodeString(TaggedPropertiesStore.toXorChars("")), TaggedPropertiesStore.decodeString(TaggedPropertiesStore.toXorChars("")), TaggedPropertiesStore.decodeString(TaggedPropertiesStore.toXorChars(""))};

    public TaggedPropertiesStore(String id, String kind, String group, String file, String directory, String filePrefix) {
        Assert.isValidString(id);
        this.id = id;
        Assert.isValidString(kind);
        this.kind = kind;
        Assert.isValidString(group);
        this.group = group;
        Assert.isValidString(file);
        this.file = file;
        Assert.isValidString(directory);
        this.directory = directory;
        Assert.isValidString(filePrefix);
        this.filePrefix = filePrefix;
        this.logger = Logger.getLogger(strings[0]);
    }

    public String getId() {
        return this.id;
    }

    public String getKind() {
        return this.kind;
    }

    public String getGroup() {
        return this.group;
    }

    public byte[] readFileBytes() {
        try {
            return IOTools.readFile(new File(this.file));
        }
        catch (IOException e) {
            return new byte[0];
        }
    }

    public void writeFileBytes(byte[] data) throws IOException {
        IOTools.writeFile(data, new File(this.file));
    }

    public TaggedProperties[] loadAll() {
        // Shared control-flow flag; a non-zero value stops the loop after the first file.
        int dbg = WebService.debugFlag;
        List properties = CollectionTools.newLinkedList();
        File[] files = new File(this.directory).listFiles(new PrefixSuffixFilter(this.filePrefix, strings[7]));
        int n = files.length;
        int i = 0;
        while (i < n) {
            this.readInto(files[i], properties);
            if (dbg != 0) {
                return (TaggedProperties[])properties.toArray(new TaggedProperties[properties.size()]);
            }
            ++i;
        }
        return (TaggedProperties[])properties.toArray(new TaggedProperties[properties.size()]);
    }

    public void saveAll(TaggedProperties[] properties) throws IOException {
        int dbg = WebService.debugFlag;
        this.deleteAll();
        TaggedProperties[] taggedPropertiesArray = properties;
        int n = taggedPropertiesArray.length;
        int n2 = 0;
        while (n2 < n) {
            TaggedProperties props = taggedPropertiesArray[n2];
            this.saveOne(props);
            if (dbg != 0) {
                return;
            }
            ++n2;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[3]).append(this.id).append('\'').append(strings[2]).append(this.kind).append('\'').append(strings[5]).append(this.group).append('\'').append(strings[1]).append(this.file).append('\'').append(strings[4]).append(this.directory).append('\'').append(strings[6]).append(this.filePrefix).append('\'').append('}');
        return sb.toString();
    }

    private void saveOne(TaggedProperties properties) throws IOException {
        String fileName = this.fileNameFor(properties);
        TaggedPropertiesFile file = new TaggedPropertiesFile(new FileSource(new File(this.directory, fileName)));
        file.write(properties);
    }

    private void deleteAll() {
        int dbg = WebService.debugFlag;
        File[] files = new File(this.directory).listFiles(new PrefixSuffixFilter(this.filePrefix, strings[7]));
        int n = files.length;
        int i = 0;
        while (i < n) {
            FileTools.delete(files[i], false);
            if (dbg != 0) {
                return;
            }
            ++i;
        }
    }

    private void readInto(File file, List<TaggedProperties> properties) {
        try {
            TaggedPropertiesFile propertiesFile = new TaggedPropertiesFile(new FileSource(file));
            properties.add(propertiesFile.read());
        }
        catch (Throwable thrown) {
            this.logger.log(Level.WARNING, strings[8], thrown);
        }
    }

    private String fileNameFor(TaggedProperties properties) {
        String tag = properties.getTag();
        StringBuffer fileName = new StringBuffer();
        fileName.append(this.filePrefix);
        if (tag != null && tag.length() != 0) {
            fileName.append("").append(tag);
        }
        fileName.append(strings[7]);
        return fileName.toString();
    }

    // First step of the string decoding: single-character strings get an extra XOR.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 27);
        }
        return chars;
    }

    // Second step of the string decoding: XOR with a five-value repeating key.
    private static String decodeString(char[] chars) {
        char[] acc = chars;
        int i = 0;
        int length = acc.length;
        while (i < length) {
            acc[i] = (char)(acc[i] ^ (i % 5 == 0 ? 105 : (i % 5 == 1 ? 1 : (i % 5 == 2 ? 83 : (i % 5 == 3 ? 53 : 27)))));
            ++i;
        }
        return new String(acc).intern();
    }
}
