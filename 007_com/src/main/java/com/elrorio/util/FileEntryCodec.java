package com.elrorio.util;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.NullOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CheckedOutputStream;

public class FileEntryCodec implements DataCodec<FileEntry>, EntryCodec, EntryVisitor {
    private static final int BUFFER_SIZE = 512;
    private static final int SUFFIX_LENGTH = 100;
    private static final int MAX_PATH_LENGTH = 255;

    private static final char TYPE_NULL = '\u0000';
    private static final char TYPE_PLAIN = '0';
    private static final char TYPE_LINK = '1';
    private static final char TYPE_TWO = '2';
    private static final char TYPE_THREE = '3';
    private static final char TYPE_FOUR = '4';
    private static final char TYPE_FIVE = '5';
    private static final char TYPE_SIX = '6';

    private static final int COMMENT_LENGTH = 155;
    private final DataCodec<String> nameCodec;
    private final DataCodec<Number> versionCodec;
    private final DataCodec<Number> sizeCodec;
    private final DataCodec<Number> timeCodec;
    private final DataCodec<Number> originalSizeCodec;
    private final DataCodec<Number> compressedSizeCodec;
    private final DataCodec<Number> checksumCodec;
    private final DataCodec<Character> typeCodec;
    private final DataCodec<String> commentCodec;
    private final DataCodec<String> linkCodec;
    private final DataCodec<String> ownerCodec;
    private final DataCodec<String> groupCodec;
    private final DataCodec<String> modeCodec;
    private final DataCodec<Number> attributeCodec;
    private final DataCodec<Number> extraCodec;
    private final DataCodec<String> descriptionCodec;
    private final long checksumOffset;
    private final static long MILLIS_PER_SECOND = 1000;
    private final Logger log;

    private OutputStream output;

    /**
     * Create a FileEntryCodec with the given parameters.
     */
    public FileEntryCodec(final DataCodec<String> nameCodec,
        final DataCodec<Number> versionCodec,
        final DataCodec<Number> sizeCodec,
        final DataCodec<Number> timeCodec,
        final DataCodec<Number> originalSizeCodec,
        final DataCodec<Number> compressedSizeCodec,
        final DataCodec<Number> checksumCodec,
        final DataCodec<Character> typeCodec,
        final DataCodec<String> commentCodec,
        final DataCodec<String> linkCodec,
        final DataCodec<String> ownerCodec,
        final DataCodec<String> groupCodec,
        final DataCodec<String> modeCodec,
        final DataCodec<Number> attributeCodec,
        final DataCodec<Number> extraCodec,
        final DataCodec<String> descriptionCodec,
        final long checksumOffset) {
        super();
        Assert.notNull(nameCodec);
        this.nameCodec = nameCodec;
        Assert.notNull(versionCodec);
        this.versionCodec = versionCodec;
        Assert.notNull(sizeCodec);
        this.sizeCodec = sizeCodec;
        Assert.notNull(timeCodec);
        this.timeCodec = timeCodec;
        Assert.notNull(originalSizeCodec);
        this.originalSizeCodec = originalSizeCodec;
        Assert.notNull(compressedSizeCodec);
        this.compressedSizeCodec = compressedSizeCodec;
        Assert.notNull(checksumCodec);
        this.checksumCodec = checksumCodec;
        Assert.notNull(typeCodec);
        this.typeCodec = typeCodec;
        Assert.notNull(commentCodec);
        this.commentCodec = commentCodec;
        Assert.notNull(linkCodec);
        this.linkCodec = linkCodec;
        Assert.notNull(ownerCodec);
        this.ownerCodec = ownerCodec;
        Assert.notNull(groupCodec);
        this.groupCodec = groupCodec;
        Assert.notNull(modeCodec);
        this.modeCodec = modeCodec;
        Assert.notNull(attributeCodec);
        this.attributeCodec = attributeCodec;
        Assert.notNull(extraCodec);
        this.extraCodec = extraCodec;
        Assert.notNull(descriptionCodec);
        this.descriptionCodec = descriptionCodec;
        this.checksumOffset = checksumOffset;
        log = Logger.getLogger(STRINGS[3]);
    }

    /**
     * Create a FileEntryCodec with default codecs.
     */
    public FileEntryCodec(final String encoding) {
        this(new StringCodec2(SUFFIX_LENGTH, Charset.forName(encoding)), new IntCodec2(8),
            new IntCodec2(8), new IntCodec2(8), new LongCodec2(12),
            new LongCodec2(12), new SizeCodec(8), new CharCodec(),
            new StringCodec2(SUFFIX_LENGTH, Charset.forName(encoding)), new FixedStringCodec(6, StandardCharsets.US_ASCII),
            new ShortStringCodec2(2, StandardCharsets.US_ASCII), new FixedStringCodec(32, StandardCharsets.US_ASCII),
            new FixedStringCodec(32, StandardCharsets.US_ASCII), new IntCodec2(8),
            new IntCodec2(8), new StringCodec2(COMMENT_LENGTH, Charset.forName(encoding)), 256L);
    }

    /**
     * Write a file entry to a stream.
     *
     * @param fileEntry a file entry.
     * @param output an output stream.
     */
    @Override
    public synchronized void write(final FileEntry fileEntry, final OutputStream output)
        throws IOException {
        try {
            this.output = output;
            fileEntry.accept(this);
            this.output = null;
        } catch (final Exception e) {
            throw IoUtils.toIOException(e);
        }
    }

    /**
     * Read a file entry from a stream.
     *
     * @param input an input stream.
     * @return a FileEntry.
     * @throws EOFException if end-of-data is reached when no entry is present.
     * @throws IOException if anything else goes wrong.
     */
    @Override
    public FileEntry read(final InputStream input) throws IOException {
        EntryHeader header = readHeader(input);
        logReadHeader(header);
        verifyChecksum(header);
        return createEntry(header, input);
    }

    /**
     * Write <code>entry</code> to the correct output stream.
     *
     * @param entry an entry.
     */
    @Override
    public void visitStreamEntry(final StreamEntry entry) throws CodecException {
        PaddedOutputStream padder = new PaddedOutputStream(output, false, BUFFER_SIZE);
        try {
            EntryHeader header = createHeader(entry);
            logHeader(header);
            writeRecord(header, output, true);
            final InputStream input = entry.getInputStream();
            IoUtils.copy(input, padder);
        } catch (final Exception e) {
            throw new CodecException(e);
        } finally {
            entry.close();
            IoUtils.closeQuietly(padder);
        }
    }

    /**
     * Write <code>entry</code> to the correct output stream.
     *
     * @param entry an entry.
     */
    @Override
    public void visitPlainEntry(final PlainEntry entry) throws CodecException {
        try {
            EntryHeader header = createHeader(entry);
            logHeader(header);
            writeRecord(header, output, true);
        } catch (final Exception e) {
            throw new CodecException(e);
        }
    }

    /**
     * Create a StreamEntry header.
     *
     * @return an EntryHeader.
     */
    public EntryHeader createHeader(final StreamEntry entry)
        throws Exception {
        Pair<String, String> split = splitPath(stripTrailingSlash(entry.getPath()));
        return new EntryHeader(split.getFirst(), entry.getMode(), entry.getUserId(),
            entry.getGroupId(), entry.getSize(), entry.getModificationTime() / MILLIS_PER_SECOND, 0,
            TYPE_PLAIN, "", STRINGS[5], STRINGS[0], entry.getUserName(),
            entry.getGroupName(), 0, 0, split.getSecond()
        );
    }

    /**
     * Create a PlainEntry header.
     *
     * @return an EntryHeader.
     */
    public EntryHeader createHeader(final PlainEntry entry)
        throws Exception {
        Pair<String, String> split = splitPath(addTrailingSlash(entry.getPath()));
        return new EntryHeader(split.getFirst(), entry.getMode(), entry.getUserId(), entry.getGroupId(),
            0, entry.getModificationTime() / MILLIS_PER_SECOND, 0, TYPE_FIVE,
            "", STRINGS[1], STRINGS[8], entry.getUserName(), entry.getGroupName(), 0, 0, split.getSecond()
        );
    }

    /**
     * Write an header to the output stream.
     */
    public void writeRecord(final EntryHeader header,
        final OutputStream output, final boolean writeChecksum)
        throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream(BUFFER_SIZE);
        final boolean codecFlag = ShortStringCodec2.isEnabled();

        PaddedOutputStream padder = new PaddedOutputStream(buf, false, BUFFER_SIZE);
        nameCodec.write(header.getName(), padder);
        versionCodec.write(header.getMode(), padder);
        sizeCodec.write(header.getUserId(), padder);
        timeCodec.write(header.getGroupId(), padder);
        originalSizeCodec.write(header.getSize(), padder);
        compressedSizeCodec.write(header.getModificationTime(), padder);
        if (writeChecksum) {
            checksumCodec.write(computeChecksum(header), padder);
        }
        typeCodec.write(header.getType(), padder);
        commentCodec.write(header.getLinkName(), padder);
        linkCodec.write(header.getMagic(), padder);
        ownerCodec.write(header.getMagicVersion(), padder);
        groupCodec.write(header.getUserName(), padder);
        modeCodec.write(header.getGroupName(), padder);
        attributeCodec.write(header.getDeviceMajor(), padder);
        extraCodec.write(header.getDeviceMinor(), padder);
        descriptionCodec.write(header.getPrefix(), padder);
        IoUtils.closeQuietly(padder);
        byte[] record = buf.toByteArray();
        if (writeChecksum) {
            logWritten(record);
        }
        output.write(record);
        if (Parameters.isEnabled()) {
            ShortStringCodec2.setEnabled(!codecFlag);
        }
    }

    /**
     * Compute the checksum of a header.
     *
     * @param header an EntryHeader.
     */
    public long computeChecksum(final EntryHeader header) throws IOException {
        CheckedOutputStream counter = new CheckedOutputStream(new NullOutputStream(), new CrcChecksum());
        writeRecord(header, counter, false);
        return counter.getChecksum().getValue() + checksumOffset;
    }

    /**
     * Read a header from an input stream.
     *
     * @return an EntryHeader.
     */
    public EntryHeader readHeader(final InputStream input)
        throws IOException {
        byte[] record = new byte[BUFFER_SIZE];
        IoUtils.readFully(record, input);
        final boolean codecFlag = ShortStringCodec2.isNotEnabled();
        logRead(record);
        ByteArrayInputStream buf = new ByteArrayInputStream(record);
        String name = nameCodec.read(buf);
        // an empty name marks the end of the data; the following record is consumed as well
        if (name.length() == 0) {
            logEmpty();
            IoUtils.readFully(record, input);
            throw new EOFException();
        }
        int version = versionCodec.read(buf).intValue();
        int userID = sizeCodec.read(buf).intValue();
        int groupID = timeCodec.read(buf).intValue();
        long originalSize = originalSizeCodec.read(buf).longValue();
        long compressedSize = compressedSizeCodec.read(buf).longValue();
        long checksum = checksumCodec.read(buf).longValue();
        char type = typeCodec.read(buf);
        String comments = commentCodec.read(buf);
        final String link = linkCodec.read(buf);
        final String fileOwner = ownerCodec.read(buf);
        final String groupName = groupCodec.read(buf);
        final String majorDevNo = modeCodec.read(buf);
        final int minorDevNo = attributeCodec.read(buf).intValue();
        final int size = extraCodec.read(buf).intValue();
        final String path = descriptionCodec.read(buf);
        EntryHeader header =
            new EntryHeader(name, version, userID, groupID,
                originalSize, compressedSize, checksum, type, comments, link,
                fileOwner, groupName, majorDevNo, minorDevNo, size, path
            );
        if (codecFlag) {
            Parameters.setEnabled(!Parameters.isEnabled());
        }
        return header;
    }

    public void verifyChecksum(final EntryHeader header) throws IOException {
        long expectedChecksum = computeChecksum(header);
        if (expectedChecksum != header.getChecksum()) {
            throw new IOException(String.format(STRINGS[11], expectedChecksum, header.getChecksum()));
        }
    }

    /**
     * Create an entry from an entry header and an input stream.
     *
     * @param header a header.
     * @param input  an input stream.
     * @return a FileEntry.
     */
    public FileEntry createEntry(final EntryHeader header,
        final InputStream input) {
        FileEntry entry;
        char type = header.getType();
        String path = getFullName(header);
        if (type == TYPE_FIVE
            || (path.endsWith("") && (type == TYPE_NULL || type == TYPE_SIX))) {
            entry = createPlainEntry(header, path);
        } else {
            entry = createStreamEntry(header, input, path);
        }
        return entry;
    }

    public FileEntry createPlainEntry(final EntryHeader header, final String path) {
        return new PlainEntry(path, header.getMode(), header.getUserId(), header.getUserName(),
            header.getGroupId(), header.getGroupName(), header.getModificationTime() * MILLIS_PER_SECOND
        );
    }

    public FileEntry createStreamEntry(final EntryHeader header,
        final InputStream input,
        final String path) {
        return new StreamEntry(
            path, header.getMode(), header.getUserId(), header.getUserName(), header.getGroupId(),
            header.getGroupName(), header.getModificationTime()
            * MILLIS_PER_SECOND, header.getSize(),
            new DecodingInputStream(input, header.getSize(), false, BUFFER_SIZE));
    }

    /**
     * Split a path into a name and prefix.
     *
     * @return a Pair.
     */
    public Pair<String, String> splitPath(final String name) throws Exception {
        validateName(name);
        return name.length() < SUFFIX_LENGTH
            ? Pair.of(name, "") :
            Pair.of(name.substring(name.length() - SUFFIX_LENGTH), name.substring(0, name.length()
                - SUFFIX_LENGTH)
            );
    }

    public String getFullName(final EntryHeader header) {
        return header.getPrefix() + header.getName();
    }

    /**
     * Return a path with a trailing "/" if necessary.
     *
     * @param path a path.
     * @return a String.
     */
    public String addTrailingSlash(final String path) {
        String p = path.replace('\\', '/');
        return p.endsWith("") ? p : p + '/';
    }

    /**
     * Return a path with any trailing "/" removed.
     *
     * @param path a path.
     * @return a String.
     */
    public String stripTrailingSlash(final String path) {
        String p = path.replace('\\', '/');
        return p.endsWith("") ? p.substring(0, p.length() - 1) : p;
    }

    /**
     * Validate a name, throw an exception if it is too long.
     */
    protected void validateName(final String name) throws Exception {
        if (name.length() > MAX_PATH_LENGTH) {
            throw new Exception(String.format(STRINGS[2], MAX_PATH_LENGTH));
        }
    }

    protected void logHeader(final EntryHeader header) {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, STRINGS[10] + header);
        }
    }

    protected void logWritten(final byte[] record) {
        if (log.isLoggable(Level.FINER)) {
            log.log(Level.FINER, STRINGS[6] + HexUtil.toHex(record));
        }
    }

    protected void logRead(final byte[] record) {
        if (log.isLoggable(Level.FINER)) {
            log.log(Level.FINER, STRINGS[7] + HexUtil.toHex(record));
        }
    }

    protected void logReadHeader(final EntryHeader header) {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, STRINGS[9] + header);
        }
    }

    protected void logEmpty() {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, STRINGS[4]);
        }
    }

    private static final String PLAIN_ENTRY_MAGIC;
    private static final String PLAIN_ENTRY_MAGIC_VERSION;
    private static final String[] STRINGS;

    // Restores the string table from its encoded segments.
    static {
        String[] strings = new String[12];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int key = 90;
        boolean secondPart = false;
        char segmentLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            strings[count++] = decode(segment, key);
            position += segmentLength;
            if (position < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = encoded.length();
            segmentLength = '\f';
            position = -1;
            key = 111;
        }
        STRINGS = strings;
        PLAIN_ENTRY_MAGIC_VERSION = STRINGS[8];
        PLAIN_ENTRY_MAGIC = STRINGS[1];
    }

    private static String decode(final String segment, final int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
