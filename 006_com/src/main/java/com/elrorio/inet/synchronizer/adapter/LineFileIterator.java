package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.FileEntry3;
import com.elrorio.util.NameFormatter;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.CommonLineReader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

class LineFileIterator implements Iterator<File> {
    private final FtpFile2 outer;
    private final CommonLineReader reader;

    private FileEntry3 current;

    LineFileIterator(FtpFile2 outer, CommonLineReader reader) {
        this.outer = outer;

        Parameters.assertNotNull(reader);
        this.reader = reader;

        readNext();
    }

    @Override
    public boolean hasNext() {
        return current != null;
    }

    @Override
    public File next() {
        Parameters.assertStateValid(hasNext(), STRINGS[1]);

        String path = VfsPaths.join(outer.relPath, current.fileName);
        File.Attributes attributes = outer.attributesFromLsEntry(current);
        current = null;
        readNext();

        return new FtpFile2(outer.client, outer.openCount, outer.basePath, path, attributes, outer.settings, outer.machineListing, outer.supportedChecksums, outer.logger);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private void readNext() {
        try {
            String line;
            while ((line = reader.readLine(StandardCharsets.UTF_8)) != null) {
                try {
                    FileEntry3 entry = NameFormatter.parse(line);
                    if (!"".equals(entry.fileName) && !STRINGS[2].equals(entry.fileName)) {
                        current = entry;
                        return;
                    }
                } catch (IOException ignored) {
                    // lines that cannot be parsed are skipped
                }
            }
        } catch (Exception e) {
            outer.logWarning(STRINGS[0], e);
        }
    }

    // encoded text table, decoded once when the class loads
    private static final String[] STRINGS = decodeStrings("", '!', 3);

    private static String[] decodeStrings(String packed, int firstLength, int count) {
        String[] decoded = new String[count];
        int index = 0;
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ (117 ^ keyAt(position)));
            }
            decoded[index++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return decoded;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 121;
            case 1:
                return 53;
            case 2:
                return 99;
            case 3:
                return 9;
            case 4:
                return 70;
            case 5:
                return 5;
            default:
                return 80;
        }
    }
}
