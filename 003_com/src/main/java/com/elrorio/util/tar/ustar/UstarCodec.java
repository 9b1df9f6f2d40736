package com.elrorio.util.tar.ustar;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Visitable;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.serialization.NullOutputStream;
import com.elrorio.util.tar.BlockInputStream;
import com.elrorio.util.tar.BlockOutputStream;
import com.elrorio.util.tar.Checksum;
import com.elrorio.util.tar.DirectoryEntry;
import com.elrorio.util.tar.Entry;
import com.elrorio.util.tar.FileEntry;
import com.elrorio.util.tar.codec.ChecksumCodec;
import com.elrorio.util.tar.codec.NumberCodec;
import com.elrorio.util.tar.codec.PathCodec;
import com.elrorio.util.tar.codec.SizeTimeCodec;
import com.elrorio.util.tar.codec.StringCodec;
import com.elrorio.util.tar.codec.TypeCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CheckedOutputStream;

public class UstarCodec implements DataCodec<Entry>, FileEntry.Handler, DirectoryEntry.Handler {
    private static final int BLOCK_SIZE = 512;
    private static final String MAGIC = unmaskString(maskChars(""));
    private static final String VERSION = unmaskString(maskChars(""));
    private static final int NAME_LENGTH = 100;
    private static final int PREFIX_LENGTH = 155;
    private static final int MAX_PATH_LENGTH = NAME_LENGTH + PREFIX_LENGTH;
    private static final char FILE_TYPE = '0';
    private static final char OLD_FILE_TYPE = '\0';
    private static final char HARD_LINK_TYPE = '1';
    private static final char SYMBOLIC_LINK_TYPE = '2';
    private static final char CHARACTER_SPECIAL_TYPE = '3';
    private static final char BLOCK_SPECIAL_TYPE = '4';
    private static final char DIRECTORY_TYPE = '5';
    private static final char FIFO_TYPE = '6';
    private static final long TIME_FACTOR = 1000L;
    private final DataCodec<String> nameCodec;
    private final DataCodec<Number> modeCodec;
    private final DataCodec<Number> userIdCodec;
    private final DataCodec<Number> groupIdCodec;
    private final DataCodec<Number> sizeCodec;
    private final DataCodec<Number> modificationTimeCodec;
    private final DataCodec<Number> checksumCodec;
    private final DataCodec<Character> typeCodec;
    private final DataCodec<String> linkNameCodec;
    private final DataCodec<String> magicCodec;
    private final DataCodec<String> versionCodec;
    private final DataCodec<String> userNameCodec;
    private final DataCodec<String> groupNameCodec;
    private final DataCodec<Number> deviceMajorCodec;
    private final DataCodec<Number> deviceMinorCodec;
    private final DataCodec<String> prefixCodec;
    private final long blankChecksum;
    private final Logger logger;
    private OutputStream out;

    public UstarCodec(DataCodec<String> nameCodec, DataCodec<Number> modeCodec, DataCodec<Number> userIdCodec, DataCodec<Number> groupIdCodec, DataCodec<Number> sizeCodec,
                      DataCodec<Number> modificationTimeCodec, DataCodec<Number> checksumCodec, DataCodec<Character> typeCodec, DataCodec<String> linkNameCodec,
                      DataCodec<String> magicCodec, DataCodec<String> versionCodec, DataCodec<String> userNameCodec, DataCodec<String> groupNameCodec,
                      DataCodec<Number> deviceMajorCodec, DataCodec<Number> deviceMinorCodec, DataCodec<String> prefixCodec, long blankChecksum) {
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
        Assert.notNull(modificationTimeCodec);
        this.modificationTimeCodec = modificationTimeCodec;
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
        Assert.notNull(deviceMajorCodec);
        this.deviceMajorCodec = deviceMajorCodec;
        Assert.notNull(deviceMinorCodec);
        this.deviceMinorCodec = deviceMinorCodec;
        Assert.notNull(prefixCodec);
        this.prefixCodec = prefixCodec;
        this.blankChecksum = blankChecksum;
        this.logger = Logger.getLogger(strings[7]);
    }

    public UstarCodec(String defaultCharsetName) {
        this(new PathCodec(NAME_LENGTH, defaultCharsetName), new NumberCodec(8), new NumberCodec(8), new NumberCodec(8), new SizeTimeCodec(12), new SizeTimeCodec(12),
             new ChecksumCodec(8), new TypeCodec(), new PathCodec(NAME_LENGTH, defaultCharsetName), new StringCodec(6, strings[1]), new VersionCodec(2, strings[1]),
             new StringCodec(32, strings[1]), new StringCodec(32, strings[1]), new NumberCodec(8), new NumberCodec(8), new PathCodec(PREFIX_LENGTH, defaultCharsetName),
             256L);
    }

    public synchronized DataWriter<Entry> write(Entry entry, OutputStream out) throws IOException {
        try {
            this.out = out;
            entry.accept(this);
            this.out = null;
            return this;
        } catch ( Exception ex ) {
            throw IOTools.ioException(ex);
        }
    }

    public Entry read(InputStream in) throws IOException {
        Header header = readHeader(in);
        logReadHeader(header);
        verifyChecksum(header);
        Entry entry = entryForHeader(header, in);
        return entry;
    }

    public void handle(FileEntry entry) throws Visitable.VisitorException {
        OutputStream dataOut = new BlockOutputStream(out, false, BLOCK_SIZE);
        try {
            Header header = createHeader(entry);
            logWriteHeader(header);
            writeHeader(header, out, true);
            IOTools.copy(entry.getInputStream(), dataOut);
        } catch ( Exception ex ) {
            throw new Visitable.VisitorException(ex);
        } finally {
            entry.closeInputStream();
            IOTools.close(dataOut);
        }
    }

    public void handle(DirectoryEntry entry) throws Visitable.VisitorException {
        try {
            Header header = createHeader(entry);
            logWriteHeader(header);
            writeHeader(header, out, true);
        } catch ( Exception ex ) {
            throw new Visitable.VisitorException(ex);
        }
    }

    public Header createHeader(FileEntry entry) throws Exception {
        Pair<String, String> names = splitPath(adjustFilePath(entry.getPath()));
        return new Header(names.getFirst(), entry.getMode(), entry.getUserId(), entry.getGroupId(), entry.getSize(), entry.getModificationTime() / TIME_FACTOR, 0,
                          FILE_TYPE, "", MAGIC, VERSION, entry.getUserName(), entry.getGroupName(), 0, 0, names.getSecond());
    }

    public Header createHeader(DirectoryEntry entry) throws Exception {
        Pair<String, String> names = splitPath(adjustDirectoryPath(entry.getPath()));
        return new Header(names.getFirst(), entry.getMode(), entry.getUserId(), entry.getGroupId(), 0, entry.getModificationTime() / TIME_FACTOR, 0, DIRECTORY_TYPE, "",
                          MAGIC, VERSION, entry.getUserName(), entry.getGroupName(), 0, 0, names.getSecond());
    }

    public void writeHeader(Header header, OutputStream out, boolean computeChecksum) throws IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream(BLOCK_SIZE);
        OutputStream blockOut = new BlockOutputStream(byteOut, false, BLOCK_SIZE);
        nameCodec.write(header.getName(), blockOut);
        modeCodec.write(header.getMode(), blockOut);
        userIdCodec.write(header.getUserId(), blockOut);
        groupIdCodec.write(header.getGroupId(), blockOut);
        sizeCodec.write(header.getSize(), blockOut);
        modificationTimeCodec.write(header.getModificationTime(), blockOut);
        // The checksum field is left out while the checksum itself is being computed.
        if ( computeChecksum ) {
            checksumCodec.write(computeChecksum(header), blockOut);
        }
        typeCodec.write(header.getType(), blockOut);
        linkNameCodec.write(header.getLinkName(), blockOut);
        magicCodec.write(header.getMagic(), blockOut);
        versionCodec.write(header.getVersion(), blockOut);
        userNameCodec.write(header.getUserName(), blockOut);
        groupNameCodec.write(header.getGroupName(), blockOut);
        deviceMajorCodec.write(header.getDeviceMajorNumber(), blockOut);
        deviceMinorCodec.write(header.getDeviceMinorNumber(), blockOut);
        prefixCodec.write(header.getPrefix(), blockOut);
        IOTools.close(blockOut);
        byte[] block = byteOut.toByteArray();
        if ( computeChecksum ) {
            logWriteHeaderBlock(block);
        }
        out.write(block);
    }

    public long computeChecksum(Header header) throws IOException {
        CheckedOutputStream out = new CheckedOutputStream(new NullOutputStream(), new Checksum());
        writeHeader(header, out, false);
        return out.getChecksum().getValue() + blankChecksum;
    }

    public Header readHeader(InputStream in) throws IOException {
        byte[] block = new byte[BLOCK_SIZE];
        IOTools.read(block, in);
        logReadHeaderBlock(block);
        InputStream blockIn = new ByteArrayInputStream(block);
        String name = nameCodec.read(blockIn);
        if ( name.length() == 0 ) { // Empty name means end of archive.
            logAssumingEOF();
            IOTools.read(block, in);
            throw new EOFException();
        }
        int mode = modeCodec.read(blockIn).intValue();
        int userId = userIdCodec.read(blockIn).intValue();
        int groupId = groupIdCodec.read(blockIn).intValue();
        long size = sizeCodec.read(blockIn).longValue();
        long modificationTime = modificationTimeCodec.read(blockIn).longValue();
        long checksum = checksumCodec.read(blockIn).longValue();
        Character type = typeCodec.read(blockIn);
        String linkName = linkNameCodec.read(blockIn);
        String magic = magicCodec.read(blockIn);
        String version = versionCodec.read(blockIn);
        String userName = userNameCodec.read(blockIn);
        String groupName = groupNameCodec.read(blockIn);
        int deviceMajorNumber = deviceMajorCodec.read(blockIn).intValue();
        int deviceMinorNumber = deviceMinorCodec.read(blockIn).intValue();
        String prefix = prefixCodec.read(blockIn);
        return new Header(name, mode, userId, groupId, size, modificationTime, checksum, type, linkName, magic, version, userName, groupName, deviceMajorNumber,
                          deviceMinorNumber, prefix);
    }

    public void verifyChecksum(Header header) throws IOException {
        long actualChecksum = computeChecksum(header);
        if ( actualChecksum != header.getChecksum() ) {
            throw new IOException(String.format(strings[6], actualChecksum, header.getChecksum()));
        }
    }

    public Entry entryForHeader(Header header, InputStream in) {
        char type = header.getType();
        String path = combinePath(header);
        Entry entry;
        if ( type == DIRECTORY_TYPE || (path.endsWith("") && (type == OLD_FILE_TYPE || type == FIFO_TYPE)) ) {
            entry = createDirectoryEntry(header, path);
        } else {
            entry = createFileEntry(header, in, path);
        }
        return entry;
    }

    public Entry createDirectoryEntry(Header header, String path) {
        return new DirectoryEntry(path, header.getMode(), header.getUserId(), header.getUserName(), header.getGroupId(), header.getGroupName(),
                                  header.getModificationTime() * TIME_FACTOR);
    }

    public Entry createFileEntry(Header header, InputStream in, String path) {
        return new FileEntry(path, header.getMode(), header.getUserId(), header.getUserName(), header.getGroupId(), header.getGroupName(),
                             header.getModificationTime() * TIME_FACTOR, header.getSize(), new BlockInputStream(in, header.getSize(), false, BLOCK_SIZE));
    }

    public Pair<String, String> splitPath(String path) throws Exception {
        assertPathSupported(path);
        return path.length() < NAME_LENGTH ? Pair.pair(path, "") : Pair.pair(path.substring(path.length() - NAME_LENGTH), path.substring(0, path.length() - NAME_LENGTH));
    }

    public String combinePath(Header header) {
        return header.getPrefix() + header.getName();
    }

    public String adjustDirectoryPath(String path) {
        String replaced = path.replace('\\', '/');
        return replaced.endsWith("") ? replaced : replaced + '/';
    }

    public String adjustFilePath(String path) {
        String replaced = path.replace('\\', '/');
        return replaced.endsWith("") ? replaced.substring(0, replaced.length() - 1) : replaced;
    }

    protected void assertPathSupported(String path) throws Exception {
        if ( path.length() <= MAX_PATH_LENGTH ) {
            return;
        }
        throw new Exception(String.format(strings[2], MAX_PATH_LENGTH));
    }

    protected void logWriteHeader(Header header) {
        if ( !logger.isLoggable(Level.FINE) ) {
            return;
        }
        logger.log(Level.FINE, strings[8] + header);
    }

    protected void logWriteHeaderBlock(byte[] block) {
        if ( !logger.isLoggable(Level.FINER) ) {
            return;
        }
        logger.log(Level.FINER, strings[5] + Arrays.toString(block));
    }

    protected void logReadHeaderBlock(byte[] block) {
        if ( !logger.isLoggable(Level.FINER) ) {
            return;
        }
        logger.log(Level.FINER, strings[3] + Arrays.toString(block));
    }

    protected void logReadHeader(Header header) {
        if ( !logger.isLoggable(Level.FINE) ) {
            return;
        }
        logger.log(Level.FINE, strings[4] + header);
    }

    protected void logAssumingEOF() {
        if ( !logger.isLoggable(Level.FINE) ) {
            return;
        }
        logger.log(Level.FINE, strings[0]);
    }


    private static final String[] strings = new String[9];
    static {
        strings[8] = unmaskString(maskChars(""));
        strings[7] = unmaskString(maskChars(""));
        strings[6] = unmaskString(maskChars(""));
        strings[5] = unmaskString(maskChars(""));
        strings[4] = unmaskString(maskChars(""));
        strings[3] = unmaskString(maskChars(""));
        strings[2] = unmaskString(maskChars(""));
        strings[1] = unmaskString(maskChars(""));
        strings[0] = unmaskString(maskChars(""));
    }

    private static char[] maskChars(String text) {
        char[] result = text.toCharArray();
        if ( result.length < 2 ) {
            result[0] = (char) ( result[0] ^ ( 'D' | '3' ) );
        }
        return result;
    }

    private static String unmaskString(char[] text) {
        for ( int i = 0, textLength = text.length; i < textLength; i++ ) {
            char value;
            switch ( i % 5 ) {
                case 0:
                    value = '_';
                    break;
                case 1:
                    value = 'F';
                    break;
                case 2:
                    value = '\u0012';
                    break;
                case 3:
                    value = 'e';
                    break;
                default:
                    value = 'w';
                    break;
            }
            text[i] = (char) (text[i] ^ value);
        }
        return new String(text).intern();
    }

}
