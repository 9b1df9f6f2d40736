package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.ConnectionConfig;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.File.Attributes;
import com.elrorio.util.io.CommonLineReader;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import static com.elrorio.inet.ConnectionConfigParser.parse;
import static com.elrorio.util.Checks.checkState;
import static com.elrorio.util.Checks.requireNonNull;

class RecordFileIterator
implements Iterator<File> {

    final RemoteFileSystem outer;
    private final CommonLineReader reader;
    private ConnectionConfig current;
    private static final String[] strings;

    static {
        // Decodes the packed string table; every entry after the first is prefixed by its length
        final String[] decoded = new String[3];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        int segmentLength = 2;
        int position = -1;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 82;
                        break;
                    case 4:
                        key = 27;
                        break;
                    case 5:
                        key = 48;
                        break;
                    default:
                        key = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (123 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        strings = decoded;
    }

    RecordFileIterator(RemoteFileSystem outer, CommonLineReader reader) {
        this.outer = outer;
        requireNonNull(reader);
        this.reader = reader;
        advance();
    }

    @Override
    public boolean hasNext() {
        return current != null;
    }

    @Override
    public File next() {
        checkState(hasNext(), strings[2]);
        final String path = PathUtils.join(outer.rootPath, current.host);
        final Attributes attributes = outer.attributesOf(current);
        current = null;
        advance();
        return new RemoteFileSystem(outer.connection,
                outer.settings,
                outer.basePath,
                path,
                attributes,
                outer.timeout,
                outer.retries,
                outer.listener);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private void advance() {
        try {
            String line;
            while ((line = reader.readLine(StandardCharsets.UTF_8)) != null) {
                ConnectionConfig entry = parse(line);
                if (!"".equals(entry.host)
                        && !strings[0].equals(entry.host)) {
                    current = entry;
                    return;
                }
            }
        } catch (Exception e) {
            outer.reportError(strings[1], e);
        }
    }
}
