package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ExtractorRegistry implements TextExtractor {

    private final Map<String, ContentHandler> parsers;

	private static final String[] LABELS = {decode(prepare("")), decode(prepare(""))};

    public ExtractorRegistry(Map<String, ContentHandler> parsers) {
        Assert.notNull(parsers);
        this.parsers = parsers;
    }

    public ExtractorRegistry() {
        this(new HashMap<String, ContentHandler>());
    }

    public boolean supports(VirtualFile file) {
        String suffix = getExtension(file);
        return parsers.containsKey(suffix);
    }

    public String extract(VirtualFile file) throws ExtractionException {
        Assert.isTrue(supports(file), LABELS[1] + file.getPath());

        InputStream content = null;
        try {
            content = file.openInputStream(0L);
            ContentHandler parser = parsers.get(getExtension(file));

            return parser.extractText(content);
        } catch (Exception e) {
            throw new ExtractionException(e);
        } finally {
            IOTools.close(content);
        }
    }

    public ExtractorRegistry register(String extension, ContentHandler parser) {
        parsers.put(extension, parser);
        return this;
    }

    public String toString() {
        return LABELS[0] + parsers + '}';
    }

    private String getExtension(VirtualFile file) {
        String name = file.getName();
        int ix = name.lastIndexOf(46);
        return (ix != -1 && ix < name.length() - 1)
                ? name.substring(ix + 1) : "";
    }
    
    private static char[] prepare(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length < 2)
    		cs[0] ^= 0x42;
    	return cs;
    }

    // Decodes an obfuscated string literal.
    private static String decode(char[] cs) {
    	int len = cs.length;
    	char[] b = cs;
    	for (int i = 0; i < len; i++) {
    		int key;
    		switch (i % 5) {
    		case 0:
    			key = 47;
    			break;
    		case 1:
    			key = 57;
    			break;
    		case 2:
    			key = 17;
    			break;
    		case 3:
    			key = 80;
    			break;
    		default:
    			key = 66;
    			break;
    		}
    		b[i] ^= (char) key;
    	}
    	return new String(b).intern();
    }
}
