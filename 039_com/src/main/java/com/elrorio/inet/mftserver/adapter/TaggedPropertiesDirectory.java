package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.TaggedPropertiesHolder;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Utility for managing a directory of TaggedProperties files. The files have a prefix that must be specified in the constructor.
 * They must also have a suffix that is determined by the class.
 * </p>
 */
public class TaggedPropertiesDirectory implements TaggedPropertiesHolder {

    private final Path directory;
    final String prefix;
    private static final String fileNameFormat = decode("");

    /**
     * Create an instance of this class.
     * @param directory Directory containing the property files to be managed. If they do not exist they
     *                  may be created.
     * @param prefix Prefix for file names. Will be part of all file names.
     */
    public TaggedPropertiesDirectory(Path directory, String prefix) {
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(prefix);
        this.prefix = prefix;
    }

    @Override
    public TaggedProperties[] getTaggedProperties() throws WrappedException {
        try {
            List<TaggedProperties> result = new LinkedList<>();
            try(DirectoryStream<Path> stream = Files.newDirectoryStream(directory, new PrefixSuffixFilter(this))) {
                for(Path path: stream) {
                    FileSource source = new FileSource(path);
                    TaggedPropertiesFile file = new TaggedPropertiesFile(source);
                    TaggedProperties properties = file.read();
                    result.add(properties);
                }
            }
            return (TaggedProperties[]) result.toArray(new TaggedProperties[result.size()]);
        } catch(Exception ex) {
            throw WrappedException.wrap(ex);
        }
    }

    @Override
    public void setTaggedProperties(TaggedProperties[] propertiesArray) throws WrappedException {
        try {
            deleteAll();
            for(TaggedProperties properties: propertiesArray) {
                String fileName = fileNameFor(properties);
                FileSource source = new FileSource(directory.resolve(fileName));
                TaggedPropertiesFile taggedPropertiesFile = new TaggedPropertiesFile(source);
                taggedPropertiesFile.write(properties);
            }
        } catch(Exception ex) {
            throw WrappedException.wrap(ex);
        }
    }

    /**
     * Delete all files with the appropriate prefix and the suffix checked by the filter.
     * @throws Exception Problem accessing files.
     */
    private void deleteAll() throws Exception {
        PrefixSuffixFilter filter = new PrefixSuffixFilter(this);
        Files.walkFileTree(directory, new FilteredDeleteVisitor(this, filter));
    }

    /**
     * Build a file name for an element of this list.
     * @param properties Properties from which to build the name.
     * @return File name for the properties.
     */
    private String fileNameFor(TaggedProperties properties) {
        return String.format(fileNameFormat, prefix, StringUtils.isNotBlank(properties.getTag())? "" + properties.getTag(): "");
    }

    /**
     * Decodes a string constant stored in encoded form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int mask;
            switch(i % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (76 ^ mask));
        }
        return new String(chars).intern();
    }
}
