package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ExtensionTextExtractor implements TextExtractor {

    private final Map<String, ContentExtractor> extractors;

    public ExtensionTextExtractor(Map<String, ContentExtractor> extractors) {
        Assert.notNull(extractors);
        this.extractors = extractors;
    }

    public ExtensionTextExtractor() {
        this(new HashMap<String, ContentExtractor>());
    }

    public boolean accepts(VirtualFile virtualFile) {
        String extension = getExtension(virtualFile);
        return extractors.containsKey(extension);
    }

    public String extract(VirtualFile virtualFile) throws ExtractionException {
        Assert.isTrue(accepts(virtualFile), strings[0] + virtualFile.getPath());
        InputStream in = null;
        try {
            in = virtualFile.openInputStream(0L);
            String extension = getExtension(virtualFile);
            return extractors.get(extension).readText(in);
        } catch (Exception e) {
            throw new ExtractionException(e);
        } finally {
            IOTools.close(in);
        }
    }

    public ExtensionTextExtractor register(String extension, ContentExtractor extractor) {
        extractors.put(extension, extractor);
        return this;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(extractors);
        sb.append('}');
        return sb.toString();
    }

    private String getExtension(VirtualFile virtualFile) {
        String name = virtualFile.getName();
        int pos = name.lastIndexOf('.');
        return (pos == -1 || pos >= name.length() - 1) ? "" : name.substring(pos + 1);
    }

    private static final String[] strings =
            {
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars(""))
            };

    private static char[] toXorChars(String plain) {
        char[] cs = plain.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 10;
        }
        return cs;
    }

    private static String fromXorChars(char[] xored) {
        int i = 0;
        for (int length = xored.length; i < length; i++) {
            int xorCode = 0;
            switch (i % 5) {
                case 0:
                    xorCode = 19;
                    break;
                case 1:
                    xorCode = 21;
                    break;
                case 2:
                    xorCode = 119;
                    break;
                case 3:
                    xorCode = 109;
                    break;
                case 4:
                    xorCode = 10;
                    break;
            }
            xored[i] ^= xorCode;
        }
        return new String(xored).intern();
    }

}
