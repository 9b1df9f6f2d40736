package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataFile;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.MimetypesFileTypeMap;

public class ContentExtractor2 implements TextExtractor {

    //~ Static varbles/initializers

    private static final String defaultType = decodeString(toChars(""));
    private final MimetypesFileTypeMap typeMap;
    private final Map<String, ContentExtractor> extractors;
    private static final String[] strings = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
    };

    //~ Constructors

    public ContentExtractor2(DataFile<MimetypesFileTypeMap> dataFile, Map<String, ContentExtractor> extractors) {
        typeMap = loadTypeMap(dataFile);
        Assert.notNull(extractors);
        this.extractors = extractors;
    }

    public ContentExtractor2(DataFile<MimetypesFileTypeMap> dataFile) {
        this(dataFile, new HashMap<String, ContentExtractor>());
    }

    //~ Methods

    public boolean accepts(VirtualFile file) {
        final String contentType = contentTypeOf(file);
        return !defaultType.equals(contentType) &&
               extractors.containsKey(contentType);
    }

    public String extract(VirtualFile file) throws ExtractionException {
        Assert.isTrue(accepts(file), strings[0x2] + file.getPath());
        InputStream in = null;
        try {
            in = file.openInputStream(0L);
            final String contentType = contentTypeOf(file);
            final ContentExtractor extractor = extractors.get(contentType);
            return extractor.extract(in);
        } catch (Exception e) {
            throw new ExtractionException(e);
        } finally {
            IOTools.close(in);
        }
    }

    public ContentExtractor2 register(String contentType, ContentExtractor extractor) {
        extractors.put(contentType, extractor);
        return this;
    }

    public String toString() {
        final StringBuilder str = new StringBuilder();
        str.append(strings[0x5]);
        str.append(typeMap);
        str.append(strings[0x4]);
        str.append(extractors);
        str.append('}');
        return str.toString();
    }

    private String contentTypeOf(VirtualFile file) {
        return typeMap.getContentType(file.getName());
    }

    private MimetypesFileTypeMap loadTypeMap(DataFile<MimetypesFileTypeMap> dataFile) {
        if (!dataFile.readAllowed()) {
            logNoReadAccess();
            return new MimetypesFileTypeMap();
        }
        try {
            return dataFile.read();
        } catch (Exception e) {
            logLoadFailure(e);
            return new MimetypesFileTypeMap();
        }
    }

    private void logNoReadAccess() {
        Logger.getLogger(strings[0x0]).log(Level.INFO, strings[0x1]);
    }

    private void logLoadFailure(Exception e) {
        Logger.getLogger(strings[0x0]).log(Level.WARNING, strings[0x3], e);
    }

    // Decodes the XOR-masked string constants.
    private static char[] toChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
