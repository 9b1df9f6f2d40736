package com.elrorio.util;

import com.elrorio.zip.ArchiveException;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.NullOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CheckedOutputStream;

public class ArchiveEntryCodec implements DataCodec<ArchiveEntry>, EntryVisitor, ArchiveFormat {
    private static final int BLOCK_SIZE = 512;

    private static final String MAGIC;
    private static final String VERSION;
    private static final int NAME_MAX_LENGTH = 100;
    private static final int PREFIX_MAX_LENGTH = 155;
    private static final int PATH_MAX_LENGTH = NAME_MAX_LENGTH + PREFIX_MAX_LENGTH;

    private static final char
            TYPE_REGULAR = '0',
            TYPE_NULL = '\0',
            TYPE_LINK = '1',
            TYPE_SYMLINK = '2',
            TYPE_CHAR = '3',
            TYPE_BLOCK = '4',
            TYPE_DIRECTORY = '5',
            TYPE_FIFO = '6';

    private static final long MILLIS_PER_SECOND = 1000L;

    private final DataCodec<String> nameCodec;
    private final DataCodec<Number> modeCodec;
    private final DataCodec<Number> uidCodec;
    private final DataCodec<Number> gidCodec;
    private final DataCodec<Number> sizeCodec;
    private final DataCodec<Number> mtimeCodec;
    private final DataCodec<Number> checksumCodec;
    private final DataCodec<Character> typeCodec;
    private final DataCodec<String> linkNameCodec;
    private final DataCodec<String> magicCodec;
    private final DataCodec<String> versionCodec;
    private final DataCodec<String> userNameCodec;
    private final DataCodec<String> groupNameCodec;
    private final DataCodec<Number> devMajorCodec;
    private final DataCodec<Number> devMinorCodec;
    private final DataCodec<String> prefixCodec;

    private final long checksumBias;

    private final Logger logger;

    private OutputStream output;

    public ArchiveEntryCodec(
            DataCodec<String> nameCodec,
            DataCodec<Number> modeCodec,
            DataCodec<Number> uidCodec,
            DataCodec<Number> gidCodec,
            DataCodec<Number> sizeCodec,
            DataCodec<Number> mtimeCodec,
            DataCodec<Number> checksumCodec,
            DataCodec<Character> typeCodec,
            DataCodec<String> linkNameCodec,
            DataCodec<String> magicCodec,
            DataCodec<String> versionCodec,
            DataCodec<String> userNameCodec,
            DataCodec<String> groupNameCodec,
            DataCodec<Number> devMajorCodec,
            DataCodec<Number> devMinorCodec,
            DataCodec<String> prefixCodec,
            long checksumBias
    ) {
        Assert.notNull(nameCodec);
        this.nameCodec = nameCodec;

        Assert.notNull(modeCodec);
        this.modeCodec = modeCodec;

        Assert.notNull(uidCodec);
        this.uidCodec = uidCodec;

        Assert.notNull(gidCodec);
        this.gidCodec = gidCodec;

        Assert.notNull(sizeCodec);
        this.sizeCodec = sizeCodec;

        Assert.notNull(mtimeCodec);
        this.mtimeCodec = mtimeCodec;

        Assert.notNull(checksumCodec);
        this.checksumCodec = checksumCodec;

        Assert.notNull(typeCodec);
        this.typeCodec = typeCodec;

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

        Assert.notNull(devMajorCodec);
        this.devMajorCodec = devMajorCodec;

        Assert.notNull(devMinorCodec);
        this.devMinorCodec = devMinorCodec;

        Assert.notNull(prefixCodec);
        this.prefixCodec = prefixCodec;

        this.checksumBias = checksumBias;

        this.logger = Logger.getLogger(strings[0]);
    }

    public ArchiveEntryCodec(String charset) {
        this(
            new FixedStringCodec(NAME_MAX_LENGTH, charset),
            new OctalNumberCodec(8),
            new OctalNumberCodec(8),
            new OctalNumberCodec(8),
            new LongOctalCodec(12),
            new LongOctalCodec(12),
            new ChecksumCodec(8),
            new CharacterCodec(),
            new FixedStringCodec(NAME_MAX_LENGTH, charset),
            new PaddedStringCodec(6, strings[8]),
            new VersionCodec(2, strings[8]),
            new PaddedStringCodec(32, strings[8]),
            new PaddedStringCodec(32, strings[8]),
            new OctalNumberCodec(8),
            new OctalNumberCodec(8),
            new FixedStringCodec(PREFIX_MAX_LENGTH, charset),
            256
        );
    }

    @Override
    public synchronized void write(ArchiveEntry value, OutputStream output) throws IOException {
        try {
            this.output = output;
            value.accept(this);
            this.output = null;
        } catch (Exception e) {
            throw IoUtils.asIOException(e);
        }
    }

    @Override
    public ArchiveEntry read(InputStream input) throws IOException {
        TarHeader header = readHeader(input);

        logReadHeader(header);

        verifyChecksum(header);

        return createEntry(header, input);
    }

    @Override
    public void visitFile(FileEntry fileEntry) throws ArchiveException {
        BlockOutputStream blockOutput = new BlockOutputStream(output, false, BLOCK_SIZE);

        try {
            TarHeader header = toFileHeader(fileEntry);

            logHeader(header);

            writeHeader(header, output, true);

            IoUtils.copy(fileEntry.getData(), blockOutput);
        } catch (Exception e) {
            throw new ArchiveException(e);
        } finally {
            fileEntry.closeData();
            IoUtils.closeQuietly(blockOutput);
        }
    }

    @Override
    public void visitDirectory(EntryDetails entry) throws ArchiveException {
        try {
            TarHeader header = toDirectoryHeader(entry);

            logHeader(header);

            writeHeader(header, output, true);
        } catch (Exception e) {
            throw new ArchiveException(e);
        }
    }

    public TarHeader toFileHeader(FileEntry entry) throws Exception {
        Pair<String, String> names = splitPath(removeTrailingSlash(entry.getPath()));

        return new TarHeader(
                names.getFirst(),
                entry.getMode(),
                entry.getUid(),
                entry.getGid(),
                entry.getSize(),
                entry.getModificationTime() / MILLIS_PER_SECOND,
                0L,
                TYPE_REGULAR,
                "",
                MAGIC,
                VERSION,
                entry.getUserName(),
                entry.getGroupName(),
                0,
                0,
                names.getSecond()
        );
    }

    public TarHeader toDirectoryHeader(EntryDetails entry) throws Exception {
        Pair<String, String> names = splitPath(addTrailingSlash(entry.getPath()));

        return new TarHeader(
                names.getFirst(),
                entry.getMode(),
                entry.getUid(),
                entry.getGid(),
                0,
                entry.getModificationTime() / MILLIS_PER_SECOND,
                0L,
                TYPE_DIRECTORY,
                "",
                MAGIC,
                VERSION,
                entry.getUserName(),
                entry.getGroupName(),
                0,
                0,
                names.getSecond()
        );
    }

    public void writeHeader(TarHeader value, OutputStream output, boolean withChecksum) throws IOException {
        boolean flag = VersionCodec.flag;
        ByteArrayOutputStream blockOutput = new ByteArrayOutputStream(BLOCK_SIZE);
        BlockOutputStream outputBlock = new BlockOutputStream(blockOutput, false, BLOCK_SIZE);

        nameCodec.write(value.getName(), outputBlock);
        modeCodec.write(value.getMode(), outputBlock);
        uidCodec.write(value.getUid(), outputBlock);
        gidCodec.write(value.getGid(), outputBlock);
        sizeCodec.write(value.getSize(), outputBlock);
        mtimeCodec.write(value.getModificationTime(), outputBlock);
        if (withChecksum) {
            checksumCodec.write(computeChecksum(value), outputBlock);
        }
        typeCodec.write(value.getType(), outputBlock);
        linkNameCodec.write(value.getLinkName(), outputBlock);
        magicCodec.write(value.getMagic(), outputBlock);
        versionCodec.write(value.getVersion(), outputBlock);
        userNameCodec.write(value.getUserName(), outputBlock);
        groupNameCodec.write(value.getGroupName(), outputBlock);
        devMajorCodec.write(value.getDevMajor(), outputBlock);
        devMinorCodec.write(value.getDevMinor(), outputBlock);
        prefixCodec.write(value.getPrefix(), outputBlock);

        IoUtils.closeQuietly(outputBlock);

        byte[] headerBytes = blockOutput.toByteArray();

        if (withChecksum) {
            logWrittenBlock(headerBytes);
        }

        output.write(headerBytes);

        if (StateCounter.value != 0) {
            VersionCodec.flag = !flag;
        }
    }

    public long computeChecksum(TarHeader header) throws IOException {
        CheckedOutputStream checksumOutput = new CheckedOutputStream(new NullOutputStream(), new ByteSumChecksum());

        writeHeader(header, checksumOutput, false);

        return checksumOutput.getChecksum().getValue() + checksumBias;
    }

    public TarHeader readHeader(InputStream input) throws IOException {
        boolean flag = VersionCodec.flag;
        byte[] block = new byte[BLOCK_SIZE];

        IoUtils.readFully(block, input);

        logReadBlock(block);

        ByteArrayInputStream blockInput = new ByteArrayInputStream(block);

        String name = nameCodec.read(blockInput);
        if (name.length() == 0) {
            logEof();
            IoUtils.readFully(block, input);
            throw new EOFException();
        }

        int mode = modeCodec.read(blockInput).intValue();
        int uid = uidCodec.read(blockInput).intValue();
        int gid = gidCodec.read(blockInput).intValue();
        long size = sizeCodec.read(blockInput).longValue();
        long mtime = mtimeCodec.read(blockInput).longValue();
        long checksum = checksumCodec.read(blockInput).longValue();
        Character type = typeCodec.read(blockInput);
        String linkName = linkNameCodec.read(blockInput);
        String magic = magicCodec.read(blockInput);
        String version = versionCodec.read(blockInput);
        String userName = userNameCodec.read(blockInput);
        String groupName = groupNameCodec.read(blockInput);
        int devMajor = devMajorCodec.read(blockInput).intValue();
        int devMinor = devMinorCodec.read(blockInput).intValue();
        String prefix = prefixCodec.read(blockInput);

        TarHeader header = new TarHeader(
                name,
                mode,
                uid,
                gid,
                size,
                mtime,
                checksum,
                type,
                linkName,
                magic,
                version,
                userName,
                groupName,
                devMajor,
                devMinor,
                prefix
        );
        if (flag) {
            StateCounter.value++;
        }
        return header;
    }

    public void verifyChecksum(TarHeader header) throws IOException {
        long computed = computeChecksum(header);
        long actual = header.getChecksum();

        if (computed != actual) {
            throw new IOException(String.format(strings[7], computed, actual));
        }
    }

    public ArchiveEntry createEntry(TarHeader header, InputStream input) {
        char type = header.getType();
        String path = joinPath(header);

        if (type == TYPE_DIRECTORY || path.endsWith("") && (type == TYPE_NULL || type == TYPE_FIFO)) {
            return createDirectoryEntry(header, path);
        }

        return createFileEntry(header, input, path);
    }

    public ArchiveEntry createDirectoryEntry(TarHeader header, String path) {
        return new EntryDetails(
            path,
            header.getMode(),
            header.getUid(),
            header.getUserName(),
            header.getGid(),
            header.getGroupName(),
            header.getModificationTime() * MILLIS_PER_SECOND
        );
    }

    public ArchiveEntry createFileEntry(TarHeader header, InputStream input, String path) {
        return new FileEntry(
            path,
            header.getMode(),
            header.getUid(),
            header.getUserName(),
            header.getGid(),
            header.getGroupName(),
            header.getModificationTime() * MILLIS_PER_SECOND,
            header.getSize(),
            new BlockInputStream(input, header.getSize(), false, BLOCK_SIZE)
        );
    }

    public Pair<String, String> splitPath(String value) throws Exception {
        checkPathLength(value);
        return value.length() < NAME_MAX_LENGTH
            ? Pair.of(value, "")
            : Pair.of(value.substring(value.length() - NAME_MAX_LENGTH), value.substring(0, value.length() - NAME_MAX_LENGTH))
        ;
    }

    public String joinPath(TarHeader header) {
        return header.getPrefix() + header.getName();
    }

    public String addTrailingSlash(String value) {
        String normalized = value.replace('\\', '/');
        return normalized.endsWith("") ? normalized : (normalized + '/');
    }

    public String removeTrailingSlash(String value) {
        String normalized = value.replace('\\', '/');
        return normalized.endsWith("") ? normalized.substring(0, normalized.length() - 1) : normalized;
    }

    protected void checkPathLength(String value) throws Exception {
        if (value.length() <= PATH_MAX_LENGTH) {
            return;
        }

        throw new Exception(String.format(strings[6], PATH_MAX_LENGTH));
    }

    protected void logHeader(TarHeader value) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[5] + value);
        }
    }

    protected void logWrittenBlock(byte[] value) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[1] + ArrayUtils2.toString(value));
        }
    }

    protected void logReadBlock(byte[] value) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[3] + ArrayUtils2.toString(value));
        }
    }

    protected void logReadHeader(TarHeader value) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[4] + value);
        }
    }

    protected void logEof() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[2]);
        }
    }

    private static final String[] strings;

    // Decodes the string constants at class initialisation.
    static {
        String[] decoded = new String[9];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = 8;
        String version = null;
        String magic = null;
        decode:
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int end = length;
            int phase;
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = chars;
                    int at = position;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 20;
                                break;
                            case 1:
                                key = 38;
                                break;
                            case 2:
                                key = 115;
                                break;
                            case 3:
                                key = 3;
                                break;
                            default:
                                key = 38;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        position++;
                        if (end != 0) {
                            break;
                        }
                        work = chars;
                        at = end;
                    }
                    phase = 1;
                    continue;
                }
                if (end <= position) {
                    String value = new String(chars).intern();
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            break decode;
                        case 8:
                            version = value;
                            encoded = "";
                            step = 9;
                            continue decode;
                        case 9:
                            magic = value;
                            encoded = "";
                            step = -1;
                            continue decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
        VERSION = version;
        MAGIC = magic;
        strings = decoded;
    }
}
