package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.ftp.ListingEntry;
import com.elrorio.inet.ftp.ListingParser;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.CommonLineReader;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

class LineEntryIterator implements Iterator<File> {

    private final CommonLineReader reader;
    private ListingEntry entry;

    final FtpFile2 owner;

    private static final String[] strings = decodeStrings("", 33, 53, new int[] {66, 95, 69, 67, 29, 113, 92}, 3);

    private LineEntryIterator(FtpFile2 owner, CommonLineReader reader) {

        this.owner = owner;

        Parameters.assertNotNull(reader);
        this.reader = reader;

        advance();
    }

    @Override
    public boolean hasNext() {
        return entry != null;
    }

    @Override
    public File next() {

        Parameters.assertStateValid(hasNext(), strings[2]);

        final String path = VfsPaths.join(owner.relPath, entry.name);
        final File.Attributes attributes = owner.attributesFromFtpEntry(entry);

        entry = null;
        advance();

        return new FtpFile2(owner.client, owner.openCount, owner.rootPath, path, attributes, owner.transferSettings, owner.machineListing, owner.checksums, owner.logger);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private void advance() {
        try {
            String s;
            while ((s = reader.readLine(StandardCharsets.UTF_8)) != null) {
                ListingEntry parsed = ListingParser.parse(s);

                if (!"".equals(parsed.name) && !strings[1].equals(parsed.name)) {
                    entry = parsed;
                    return;
                }
            }
        }
        catch (Exception e) {
            owner.logFailure(strings[0], e);
        }
    }

    // The first chunk length is passed in, every later chunk is preceded by its length;
    // each chunk is XOR-decoded with the key and a rolling mask
    private static String[] decodeStrings(String data, int firstLength, int key, int[] mask, int count) {
        String[] result = new String[count];
        int index = 0;
        int pos = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] ^= key ^ mask[k % mask.length];
            }
            result[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return result;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

}
