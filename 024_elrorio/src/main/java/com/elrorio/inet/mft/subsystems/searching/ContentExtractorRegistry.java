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

/**
 * Entry point for file content extraction. Allows extracting text content from compatible files.
 */
public class ContentExtractorRegistry implements ContentExtractor {

    private static final String defaultType;

    private final MimetypesFileTypeMap typeMap;
    private final Map<String, TextExtractor> extractors;

    public ContentExtractorRegistry(DataFile<MimetypesFileTypeMap> typeFile, Map<String, TextExtractor> extractors) {
        typeMap = loadTypeMap(typeFile);
        Assert.notNull(extractors);
        this.extractors = extractors;
    }

    public ContentExtractorRegistry(DataFile<MimetypesFileTypeMap> typeFile) {
        this(typeFile, new HashMap<String, TextExtractor>());
    }

    @Override
    public boolean hasExtractor(VirtualFile file) {
        String contentType = contentTypeOf(file);
        return !defaultType.equals(contentType)
                && extractors.containsKey(contentType);
    }

    @Override
    public String extractText(VirtualFile file) throws ExtractionException2 {
        Assert.isTrue(hasExtractor(file), messages[3] + file.getPath());
        InputStream fis = null;
        try {
            fis = file.openInputStream(0L);
            TextExtractor extractor = extractors.get(contentTypeOf(file));
            return extractor.extract(fis);
        } catch (Exception e) {
            throw new ExtractionException2(e);
        } finally {
            IOTools.close(fis);
        }
    }

    public ContentExtractorRegistry register(String contentType, TextExtractor extractor) {
        extractors.put(contentType, extractor);
        return this;
    }

    @Override
    public String toString() {
        return messages[5] + typeMap + messages[4] + extractors + '}';
    }

    private String contentTypeOf(VirtualFile file) {
        return typeMap.getContentType(file.getName());
    }

    private MimetypesFileTypeMap loadTypeMap(DataFile<MimetypesFileTypeMap> typeFile) {
        if (!typeFile.readAllowed()) {
            logReadDenied();
            return new MimetypesFileTypeMap();
        }
        try {
            return typeFile.read();
        } catch (Exception e) {
            logLoadFailure(e);
            return new MimetypesFileTypeMap();
        }
    }

    private void logReadDenied() {
        Logger.getLogger(messages[0]).log(
                Level.INFO, messages[1]);
    }

    private void logLoadFailure(Exception e) {
        Logger.getLogger(messages[0]).log(
                Level.WARNING, messages[2], e);
    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 93;
        }
        return arr;
    }
    private static String xorDecode(char[] arr) {
        for (int i = 0, len = arr.length; i < len; i++) {
            arr[i] ^= (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 93 : 63) : 17) : 23) : 24);
        }
        return new String(arr).intern();
    }

    private static final String[] messages;
    static {
        defaultType = xorDecode(toXorChars(""));
        messages = new String[]{
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };
    }
}
