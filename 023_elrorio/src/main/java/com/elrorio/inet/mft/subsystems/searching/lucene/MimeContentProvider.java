package com.elrorio.inet.mft.subsystems.searching.lucene;

import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataFile;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.MimetypesFileTypeMap;

public class MimeContentProvider implements FileContentProvider {

    private static final String DEFAULT_TYPE = xorDecode(toXorChars(""));

    private final MimetypesFileTypeMap mimetypesFileTypeMap;
    private final Map<String, ContentProvider> providers;

    public MimeContentProvider(DataFile<MimetypesFileTypeMap> mimetypesMapFile, Map<String, ContentProvider> providers) {
        this.mimetypesFileTypeMap = restoreMimetypesFileTypeMap(mimetypesMapFile);
        Assert.notNull(providers);
        this.providers = providers;
    }

    public MimeContentProvider(DataFile<MimetypesFileTypeMap> mimetypesMapFile) {
        this(mimetypesMapFile, new HashMap<String, ContentProvider>());
    }

    public boolean supports(VfsFile vfsFile) {
        final String mimeType = this.getMimeType(vfsFile);
        return !DEFAULT_TYPE.equals(mimeType) && providers.containsKey(mimeType);
    }

    public String getContent(VfsFile vfsFile) throws FileContentProvider.ProviderException {
        Assert.isTrue(supports(vfsFile), strings[0] + vfsFile.getPath());

        InputStream stream = null;
        try {
            stream = vfsFile.getInputStream(0L);
            return providers.get(getMimeType(vfsFile)).getContent(stream);
        } catch (Exception e) {
            throw new FileContentProvider.ProviderException(e);
        } finally {
            IOTools.close(stream);
        }
    }

    public MimeContentProvider withProvider(String mimeType, ContentProvider provider){
        providers.put(mimeType, provider);
        return this;
    }

    @Override
    public String toString() {
        return strings[4] + mimetypesFileTypeMap + strings[3] + providers + '}';
    }

    private String getMimeType(VfsFile vfsFile) {
        return mimetypesFileTypeMap.getContentType(vfsFile.getName());
    }

    private MimetypesFileTypeMap restoreMimetypesFileTypeMap(DataFile<MimetypesFileTypeMap> mimetypesMapFile) {
        if (!mimetypesMapFile.readAllowed()) {
            logDataNotAvailable();
            return new MimetypesFileTypeMap();
        }

        try {
            return mimetypesMapFile.read();
        } catch (Exception e) {
            logRestoringMapError(e);
            return new MimetypesFileTypeMap();
        }
    }

    private void logDataNotAvailable() {
        Logger.getLogger(strings[1]).log(Level.INFO, strings[2]);
    }

    private void logRestoringMapError(Exception e) {
        Logger.getLogger(strings[1]).log(Level.WARNING, strings[5], e);
    }

    private static final String[] strings =
            {
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars(""))
            };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= (0x43);
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, sz = chars.length; i < sz; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
