package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.FileAttributes;
import com.elrorio.inet.FileAttributesParser;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileAttributesFactory;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.CommonLineReader;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

class FileLineIterator2 implements Iterator<File> {

    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        int[] mask = {34, 72, 7, 120, 91, 45, 74};
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 2;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (42 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        STRINGS = decoded;
    }

    private final CommonLineReader reader;
    private FileAttributes current;
    final CancelToken parent;

    /**
     * Creates new instance of {@code FileLineIterator2}.
     *
     * @param parent directory whose entries are listed.
     * @param reader input stream which represents file records.
     */
    private FileLineIterator2(CancelToken parent, CommonLineReader reader) {
        this.parent = parent;
        Preconditions.requireNonNull(reader);
        this.reader = reader;
        readNext();
    }

    @Override
    public boolean hasNext() {
        return current != null;
    }

    /**
     * Reads next attributes of the file.
     *
     * @return information about file.
     */
    @Override
    public File next() {
        Preconditions.checkState(hasNext(), STRINGS[1]);
        String path = PathUtils.join(this.parent.relativeName, current.name);
        FileAttributesFactory attributes = CancelToken.toAttributes(this.parent, current);
        current = null;
        readNext();
        return new CancelToken(
                this.parent.connection,
                this.parent.openCount,
                this.parent.rootPath,
                path,
                attributes,
                this.parent.logger,
                this.parent.settings,
                this.parent.properties);
    }

    /**
     * Calling this method will throw an exception. Removing files from the stream
     * is impossible.
     *
     * @throws UnsupportedOperationException all the time.
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Load information about next file from the stream. If information cannot be loaded
     * or end of the stream is reached, then {@code #current} field stays {@code null}.
     */
    private void readNext() {
        String marker = CancelToken.pendingMarker();
        String line;
        try {
            while ((line = this.reader.readLine(StandardCharsets.UTF_8)) != null) {
                FileAttributes entry = FileAttributesParser.parse(line);
                if (marker != null) {
                    return;
                }
                if ("".equals(entry.name) || STRINGS[0].equals(entry.name)) {
                    continue;
                }
                this.current = entry;
                return;
            }
        } catch (Exception e) {
            CancelToken.logFailure(this.parent, STRINGS[2], e);
        }
    }
}
