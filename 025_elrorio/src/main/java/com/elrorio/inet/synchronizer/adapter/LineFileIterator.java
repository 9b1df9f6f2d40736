package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.ftp.ListingEntry;
import com.elrorio.inet.ftp.ListingParser;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.CommonLineReader;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

class LineFileIterator implements Iterator<File> {

    private static final String[] messages;

    // Decodes the packed string constants.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 2;
        int start = -1;
        while (true) {
            start++;
            char[] chars = packed.substring(start, start + partLength).toCharArray();
            int index = 0;
            do {
                int shift;
                switch (index % 7) {
                    case 0: shift = 61; break;
                    case 1: shift = 95; break;
                    case 2: shift = 117; break;
                    case 3: shift = 64; break;
                    case 4: shift = 28; break;
                    case 5: shift = 6; break;
                    default: shift = 17; break;
                }
                chars[index] = (char) (chars[index] ^ (81 ^ shift));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((start += partLength) >= packedLength) break;
            partLength = packed.charAt(start);
        }
        messages = decoded;
    }

    final FtpFile parent;
    private final CommonLineReader reader;
    private ListingEntry current;

    private LineFileIterator(FtpFile parent, CommonLineReader reader) {
        this.parent = parent;
        Parameters.assertNotNull(reader);
        this.reader = reader;
        advance();
    }

    @Override
    public boolean hasNext() {
        return current != null;
    }

    @Override
    public File next() {
        Parameters.assertStateValid(hasNext(), messages[1]);
        String path = PathUtils.resolve(parent.relativePathValue, current.name);
        File.Attributes attributes = parent.attributesFromEntry(current);
        current = null;
        advance();
        return new FtpFile(
                parent.client, parent.openCount, parent.rootPath, path,
                attributes, parent.listingType, parent.machineListing, parent.checksums, parent.logger);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private void advance() {
        Parameters[] markers = FtpFile.getMarkers();
        try {
            String line = null;
            while ((line = reader.readLine(StandardCharsets.UTF_8)) != null) {
                ListingEntry entry = ListingParser.parse(line);
                if (markers == null)
                    return;
                if ("".equals(entry.name) || messages[0].equals(entry.name))
                    continue;
                current = entry;
                break;
            }
        } catch (Exception e) {
            parent.logWarning(messages[2], e);
        }
    }
}
