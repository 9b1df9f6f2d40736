package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.TaggedPropertiesAccessor;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

public class DirectoryPropertiesStore implements TaggedPropertiesAccessor {

    private final Path directory;
    final String prefix;
    private static final String fileNameFormat;

    // Decodes the obfuscated literal.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (90 ^ mask));
            index++;
        } while (index < chars.length);
        fileNameFormat = new String(chars).intern();
    }

    public DirectoryPropertiesStore(Path directory, String prefix) {
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(prefix);
        this.prefix = prefix;
    }

    @Override
    public TaggedProperties[] getProperties() throws FlowGuard {
        try {
            List<TaggedProperties> properties = new LinkedList<TaggedProperties>();
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory, new PrefixSuffixFilter(this))) {
                for (Path file : stream) {
                    properties.add(new TaggedPropertiesFile(new FileSource(file)).read());
                }
            }

            return properties.toArray(new TaggedProperties[properties.size()]);
        } catch (Exception e) {
            throw FlowGuard.guard(e);
        }
    }

    @Override
    public void setProperties(TaggedProperties[] tppvs) throws FlowGuard {
        try {
            clearDirectory();
            for (TaggedProperties tppv : tppvs) {
                String fileName = fileNameFor(tppv);
                new TaggedPropertiesFile(new FileSource(directory.resolve(fileName))).write(tppv);
            }
        } catch (Exception e) {
            throw FlowGuard.guard(e);
        }
    }

    private void clearDirectory() throws Exception {
        final PrefixSuffixFilter filter = new PrefixSuffixFilter(this);
        Files.walkFileTree(directory, new FileDeleteVisitor(this, filter));
    }

    private String fileNameFor(TaggedProperties tppv) {
        return String.format(fileNameFormat, prefix, Strings.hasText(tppv.getTag()) ? "" + tppv.getTag(): "");
    }

}
