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

/**
 * Implementation of {@link DataCodec} suitable for reading and/or
 * writing {@link Entry} objects in Tar format.
 */
public class EntryCodec implements DataCodec<Entry>, EntryWriter, ArchiveFormat {

    private static final int BUFFER_SIZE = 512;
    private static final String ENTRY_PREFIX_NAME = "";
    private static final String MAGIC;
    private static final String VERSION;

    private static final int NAME_LENGTH = 100;
    private static final int PREFIX_LENGTH = 155;
    private static final int MAX_PATH_LENGTH = NAME_LENGTH + PREFIX_LENGTH;

    private static final char TYPE_NORMAL_FILE = '0';
    private static final char TYPE_NONE = '\0';
    private static final char TYPE_HARD_LINK = '1';
    private static final char TYPE_SYMBOLIC_LINK = '2';
    private static final char TYPE_CHARACTER_DEVICE = '3';
    private static final char TYPE_BLOCK_DEVICE = '4';
    private static final char TYPE_DIRECTORY = '5';
    private static final char TYPE_FIFO = '6';

    private static final long MILLIS_PER_SECOND = 1000L;

    private final DataCodec<String> nameCodec;
    private final DataCodec<Number> modeCodec;
    private final DataCodec<Number> userIdCodec;
    private final DataCodec<Number> groupIdCodec;
    private final DataCodec<Number> sizeCodec;
    private final DataCodec<Number> modifiedTimeCodec;
    private final DataCodec<Number> checksumCodec;
    private final DataCodec<Character> typeFlagCodec;
    private final DataCodec<String> linkNameCodec;
    private final DataCodec<String> magicCodec;
    private final DataCodec<String> versionCodec;
    private final DataCodec<String> userNameCodec;
    private final DataCodec<String> groupNameCodec;
    private final DataCodec<Number> deviceMajorCodec;
    private final DataCodec<Number> deviceMinorCodec;
    private final DataCodec<String> prefixCodec;
    private final long checksumBase;

    private final Logger logger;
    private OutputStream outputStream;

    private static final String[] messages;

    // Decodes the message table, which is stored as two length-prefixed blocks.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int data_length = data.length();
        int segment_length = 2;
        int position = -1;
        int key = 36;
        boolean last_block = false;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + segment_length), key);
            position += segment_length;
            if (position < data_length) {
                segment_length = data.charAt(position);
                continue;
            }
            if (last_block) {
                break;
            }
            last_block = true;
            data = "";
            data_length = data.length();
            segment_length = 20;
            position = -1;
            key = 5;
        }
        messages = decoded;
        MAGIC = messages[4];
        VERSION = messages[0];
    }

    /**
     * Creates a new codec which treats entries as standard header format
     * using default values where possible.
     *
     * @param encoding Archive encoding.
     */
    public EntryCodec(String encoding) {
        this(
            new CharsetStringCodec(NAME_LENGTH, Charset.forName(encoding)),
            new OctalIntCodec(8),
            new OctalIntCodec(8),
            new OctalIntCodec(8),
            new OctalLongCodec(12),
            new OctalLongCodec(12),
            new ChecksumCodec(8),
            new TypeFlagCodec(),
            new CharsetStringCodec(100, Charset.forName(encoding)),
            new AsciiStringCodec(6, StandardCharsets.US_ASCII),
            new ArchiveInfo(2, StandardCharsets.US_ASCII),
            new AsciiStringCodec(32, StandardCharsets.US_ASCII),
            new AsciiStringCodec(32, StandardCharsets.US_ASCII),
            new OctalIntCodec(8),
            new OctalIntCodec(8),
            new CharsetStringCodec(PREFIX_LENGTH, Charset.forName(encoding)),
            256L
        );
    }

    /**
     * Creates a new instance.
     *
     * @param nameCodec Codec used to read/write entry names.
     * @param modeCodec Codec used to read/write entry modes.
     * @param userIdCodec Codec used to read/write entry user id.
     * @param groupIdCodec Codec used to read/write entry group id.
     * @param sizeCodec Codec used to read/write entry sizes.
     * @param modifiedTimeCodec Codec used to read/write entry modification
     *      times.
     * @param checksumCodec Codec used to read/write header checksums.
     * @param typeFlagCodec Codec used to read/write entry type flags.
     * @param linkNameCodec Codec used to read/write entry link names.
     * @param magicCodec Codec used to read/write the header magic.
     * @param versionCodec Codec used to read/write the version number.
     * @param userNameCodec Codec used to read/write user names.
     * @param groupNameCodec Codec used to read/write group names.
     * @param deviceMajorCodec Codec used to read/write device major ids.
     * @param deviceMinorCodec Codec used to read/write device minor ids.
     * @param prefixCodec Codec used to read/write path prefixes.
     * @param checksumBase Base used to compute header checksums.
     */
    public EntryCodec(
        DataCodec<String> nameCodec,
        DataCodec<Number> modeCodec,
        DataCodec<Number> userIdCodec,
        DataCodec<Number> groupIdCodec,
        DataCodec<Number> sizeCodec,
        DataCodec<Number> modifiedTimeCodec,
        DataCodec<Number> checksumCodec,
        DataCodec<Character> typeFlagCodec,
        DataCodec<String> linkNameCodec,
        DataCodec<String> magicCodec,
        DataCodec<String> versionCodec,
        DataCodec<String> userNameCodec,
        DataCodec<String> groupNameCodec,
        DataCodec<Number> deviceMajorCodec,
        DataCodec<Number> deviceMinorCodec,
        DataCodec<String> prefixCodec,
        long checksumBase) {

        Assert.notNull(nameCodec);
        this.nameCodec = nameCodec;
        Assert.notNull(modeCodec);
        this.modeCodec = modeCodec;
        Assert.notNull(userIdCodec);
        this.userIdCodec = userIdCodec;
        Assert.notNull(groupIdCodec);
        this.groupIdCodec = groupIdCodec;
        Assert.notNull(sizeCodec);
        this.sizeCodec = sizeCodec;
        Assert.notNull(modifiedTimeCodec);
        this.modifiedTimeCodec = modifiedTimeCodec;
        Assert.notNull(checksumCodec);
        this.checksumCodec = checksumCodec;
        Assert.notNull(typeFlagCodec);
        this.typeFlagCodec = typeFlagCodec;
        Assert.notNull(linkNameCodec);
        this.linkNameCodec = linkNameCodec;
        Assert.notNull(magicCodec);
        this.magicCodec = magicCodec;
        Assert.notNull(versionCodec);
        this.versionCodec = versionCodec;
        Assert.notNull(userNameCodec);
        this.userNameCodec = userNameCodec;
        Assert.notNull(groupNameCodec);
        this.groupNameCodec = groupNameCodec;
        Assert.notNull(deviceMajorCodec);
        this.deviceMajorCodec = deviceMajorCodec;
        Assert.notNull(deviceMinorCodec);
        this.deviceMinorCodec = deviceMinorCodec;
        Assert.notNull(prefixCodec);
        this.prefixCodec = prefixCodec;
        this.checksumBase = checksumBase;
        this.logger = Logger.getLogger(messages[1]);
    }

    /**
     * Writes an entry using this codec.
     *
     * @param entry Entry being written.
     * @param out Output stream to write data.
     *
     * @throws IOException If the entry can't be written.
     */
    @Override
    public synchronized void write(Entry entry, OutputStream out) throws IOException {
        try {
            outputStream = out;
            entry.accept(this);
            outputStream = null;
        } catch(Exception e) {
            throw IoUtils.toIOException(e);
        }
    }

    /**
     * Reads an entry using this codec.
     *
     * @param in Entry input stream.
     *
     * @return Entry being read.
     *
     * @throws IOException If the entry can't be read.
     */
    @Override
    public Entry read(InputStream in) throws IOException {
        Header2 header = readHeader(in);
        logReadHeader(header);
        verifyChecksum(header);
        return toEntry(header, in);
    }

    @Override
    public void writeFile(FileEntry entry) throws EntryException {
        ChunkedOutputStream out = new ChunkedOutputStream(
            outputStream,
            false,
            BUFFER_SIZE
        );

        try {
            Header2 header = buildFileHeader(entry);
            logHeader(header);
            writeHeader(header, outputStream, true);
            IoUtils.copy(entry.getInputStream(), out);
        } catch(Exception e) {
            throw new EntryException(e);
        } finally {
            entry.close();
            IoUtils.close(out);
        }
    }

    @Override
    public void writeDirectory(DirectoryEntry entry) throws EntryException {
        try {
            Header2 header = buildDirectoryHeader(entry);
            logHeader(header);
            writeHeader(header, outputStream, true);
        } catch(Exception e) {
            throw new EntryException(e);
        }
    }

    public Header2 buildFileHeader(FileEntry entry) throws Exception {
        Pair<String, String> parts = splitPath(stripTrailingSlash(entry.getPath()));
        return new Header2(
            parts.getFirst(),
            entry.getMode(),
            entry.getUserId(),
            entry.getGroupId(),
            entry.getSize(),
            entry.getModificationTime() / MILLIS_PER_SECOND,
            0L,
            TYPE_NORMAL_FILE,
            ENTRY_PREFIX_NAME,
            MAGIC,
            VERSION,
            entry.getUserName(),
            entry.getGroupName(),
            0,
            0,
            parts.getSecond()
        );
    }

    public Header2 buildDirectoryHeader(DirectoryEntry entry) throws Exception {
        Pair<String, String> parts = splitPath(withTrailingSlash(entry.getPath()));
        return new Header2(
            parts.getFirst(),
            entry.getMode(),
            entry.getUserId(),
            entry.getGroupId(),
            0L,
            entry.getModificationTime() / MILLIS_PER_SECOND,
            0L,
            TYPE_DIRECTORY,
            ENTRY_PREFIX_NAME,
            messages[6],
            messages[7],
            entry.getUserName(),
            entry.getGroupName(),
            0,
            0,
            parts.getSecond()
        );
    }

    public void writeHeader(Header2 header, OutputStream out, boolean checksum)
        throws IOException {

        ByteArrayOutputStream header_section = new ByteArrayOutputStream(BUFFER_SIZE);
        ChunkedOutputStream padded_header = new ChunkedOutputStream(
                header_section, false, BUFFER_SIZE
        );

        nameCodec.write(header.getName(), padded_header);
        modeCodec.write(header.getMode(), padded_header);
        userIdCodec.write(header.getUserId(), padded_header);
        groupIdCodec.write(header.getGroupId(), padded_header);
        sizeCodec.write(header.getSize(), padded_header);
        modifiedTimeCodec.write(header.getModificationTime(), padded_header);
        if (checksum) {
            checksumCodec.write(computeChecksum(header), padded_header);
        }
        typeFlagCodec.write(header.getTypeFlag(), padded_header);
        linkNameCodec.write(header.getLinkName(), padded_header);
        magicCodec.write(header.getMagic(), padded_header);
        versionCodec.write(header.getVersion(), padded_header);
        userNameCodec.write(header.getUserName(), padded_header);
        groupNameCodec.write(header.getGroupName(), padded_header);
        deviceMajorCodec.write(header.getDeviceMajor(), padded_header);
        deviceMinorCodec.write(header.getDeviceMinor(), padded_header);
        prefixCodec.write(header.getPrefix(), padded_header);

        IoUtils.close(padded_header);

        byte[] entry_bytes = header_section.toByteArray();

        if (checksum) {
            logBytesWritten(entry_bytes);
        }

        out.write(entry_bytes);

        if (Parameters.isActive()) {
            ArchiveInfo.setFlags(new String[1]);
        }
    }

    public long computeChecksum(Header2 header) throws IOException {
        CheckedOutputStream out = new CheckedOutputStream(
            new NullOutputStream(),
            new CrcChecksum()
        );

        writeHeader(header, out, false);

        return out.getChecksum().getValue() + checksumBase;
    }

    public Header2 readHeader(InputStream in) throws IOException {
        byte[] entry_bytes = new byte[BUFFER_SIZE];
        String[] flags = ArchiveInfo.getFlags();
        IoUtils.readFully(entry_bytes, in);

        logBytesRead(entry_bytes);

        ByteArrayInputStream header_section = new ByteArrayInputStream(
                entry_bytes);

        String name = nameCodec.read(header_section);
        if (name.length() == 0) {
            logEndOfFile();
            IoUtils.readFully(entry_bytes, in);
            throw new EOFException();
        }

        Header2 header = new Header2(
            name,
            modeCodec.read(header_section).intValue(),
            userIdCodec.read(header_section).intValue(),
            groupIdCodec.read(header_section).intValue(),
            sizeCodec.read(header_section).longValue(),
            modifiedTimeCodec.read(header_section).longValue(),
            checksumCodec.read(header_section).longValue(),
            typeFlagCodec.read(header_section),
            linkNameCodec.read(header_section),
            magicCodec.read(header_section),
            versionCodec.read(header_section),
            userNameCodec.read(header_section),
            groupNameCodec.read(header_section),
            deviceMajorCodec.read(header_section).intValue(),
            deviceMinorCodec.read(header_section).intValue(),
            prefixCodec.read(header_section)
        );

        if (flags != null) {
            Parameters.setEnabled(Parameters.isEnabled());
        }

        return header;
    }

    public void verifyChecksum(Header2 header) throws IOException {
        long actual_checksum = computeChecksum(header);

        if (actual_checksum != header.getChecksum()) {
            throw new IOException(
                String.format(messages[2],
                    actual_checksum, header.getChecksum()
                )
            );
        }
    }

    public Entry toEntry(Header2 header, InputStream in) {
        final char entry_type = header.getTypeFlag();
        final String path = fullPath(header);

        if (entry_type == TYPE_DIRECTORY
            || (path.endsWith("") && (entry_type == TYPE_NONE || entry_type == TYPE_FIFO))) {

            return toDirectoryEntry(header, path);
        } else {
            return toFileEntry(header, in, path);
        }
    }

    public Entry toDirectoryEntry(Header2 header, String fullPath) {
        return new DirectoryEntry(
            fullPath,
            header.getMode(),
            header.getUserId(),
            header.getUserName(),
            header.getGroupId(),
            header.getGroupName(),
            header.getModificationTime() * MILLIS_PER_SECOND
        );
    }

    public Entry toFileEntry(Header2 header, InputStream in, String fullPath) {
        return new FileEntry(
            fullPath,
            header.getMode(),
            header.getUserId(),
            header.getUserName(),
            header.getGroupId(),
            header.getGroupName(),
            header.getModificationTime() * MILLIS_PER_SECOND,
            header.getSize(),
            new ContentInputStream(in, header.getSize(), false, BUFFER_SIZE)
        );
    }

    public Pair<String, String> splitPath(String path) throws Exception {
        validatePath(path);
        if (path.length() < NAME_LENGTH) {
            return Pair.of(path, ENTRY_PREFIX_NAME);
        }

        return Pair.of(
            path.substring(path.length() - NAME_LENGTH),
            path.substring(0, path.length() - NAME_LENGTH)
        );
    }

    public String fullPath(Header2 header) {
        return header.getPrefix() + header.getName();
    }

    public String withTrailingSlash(String path) {
        String normal_path = path.replace('\\', '/');
        if (normal_path.endsWith("")) {
            return normal_path;
        }

        return normal_path + '/';
    }

    public String stripTrailingSlash(String path) {
        String normal_path = path.replace('\\', '/');
        if (normal_path.endsWith("")) {
            return normal_path.substring(0, normal_path.length() - 1);
        }

        return normal_path;
    }

    protected void validatePath(String path) throws Exception {
        if (path.length() > MAX_PATH_LENGTH) {
            throw new Exception(
                String.format(messages[9],
                    MAX_PATH_LENGTH
                )
            );
        }
    }

    protected void logHeader(Header2 header) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[3] + header);
        }
    }

    protected void logBytesWritten(byte[] bytes) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[8] + ArrayUtils.toHexString(bytes));
        }
    }

    protected void logBytesRead(byte[] bytes) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[11] + ArrayUtils.toHexString(bytes));
        }
    }

    protected void logReadHeader(Header2 header) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[10] + header);
        }
    }

    protected void logEndOfFile() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[5]);
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
