package com.elrorio.util;

import com.elrorio.ProtocolException;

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
import com.elrorio.util.tar.BlockOutputStream;

public class CodecHeaderHandler implements DataCodec<ArchiveEntry>, FileEntryVisitor, FolderVisitor {

    private static final int BUFFER_SIZE = 512;
    private static final String FOLDER_MARKER;
    private static final String FOLDER_SUFFIX;
    private static final int MAX_NAME_LENGTH = 100;
    private static final int MAX_PREFIX_LENGTH = 155;
    private static final int MAX_PATH_LENGTH = 255;
    private static final char TYPE_NUL = '0';
    private static final char TYPE_NONE = '\0';
    private static final char TYPE_ONE = '1';
    private static final char TYPE_TWO = '2';
    private static final char TYPE_THREE = '3';
    private static final char TYPE_FOUR = '4';
    private static final char TYPE_FIVE = '5';
    private static final char TYPE_SIX = '6';
    private static final long MILLIS_PER_SECOND = 1000L;
    private final DataCodec<String> nameCodec;
    private final DataCodec<Number> permissionsCodec;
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
    private final DataCodec<Number> majorCodec;
    private final DataCodec<Number> minorCodec;
    private final DataCodec<String> prefixCodec;
    private final long checksumOffset;
    private final Logger logger;
    private OutputStream outputStream;
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        final String[] strings = new String[12];
        int n = 0;
        String s = "";
        int length = "".length();
        char c = '\u0017';
        int key = 124;
        boolean lastPart = false;
        int i = -1;
        while (true) {
            i++;
            final char[] charArray = s.substring(i, i + c).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                charArray[j] = (char) (charArray[j] ^ (key ^ mask));
                j++;
            } while (j < charArray.length);
            strings[n++] = new String(charArray).intern();
            if ((i += c) < length) {
                c = s.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            s = "";
            length = "".length();
            c = '\u0002';
            i = -1;
            key = 1;
            lastPart = true;
        }
        STRINGS = strings;
        FOLDER_SUFFIX = strings[10];
        FOLDER_MARKER = strings[9];
    }

    public CodecHeaderHandler(final DataCodec<String> nameCodec, final DataCodec<Number> permissionsCodec, final DataCodec<Number> userIdCodec, final DataCodec<Number> groupIdCodec, final DataCodec<Number> sizeCodec, final DataCodec<Number> modifiedTimeCodec, final DataCodec<Number> checksumCodec, final DataCodec<Character> typeFlagCodec, final DataCodec<String> linkNameCodec, final DataCodec<String> magicCodec, final DataCodec<String> versionCodec, final DataCodec<String> userNameCodec, final DataCodec<String> groupNameCodec, final DataCodec<Number> majorCodec, final DataCodec<Number> minorCodec, final DataCodec<String> prefixCodec, final long checksumOffset) {
        Assert.notNull(nameCodec);
        this.nameCodec = nameCodec;
        Assert.notNull(permissionsCodec);
        this.permissionsCodec = permissionsCodec;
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
        Assert.notNull(majorCodec);
        this.majorCodec = majorCodec;
        Assert.notNull(minorCodec);
        this.minorCodec = minorCodec;
        Assert.notNull(prefixCodec);
        this.prefixCodec = prefixCodec;
        this.checksumOffset = checksumOffset;
        this.logger = Logger.getLogger(STRINGS[4]);
    }

    public CodecHeaderHandler(final String charsetName) {
        this(new StringCodec2(100, Charset.forName(charsetName)), new IntCodec2(8), new IntCodec2(8), new IntCodec2(8), new LongCodec2(12), new LongCodec2(12), new ChecksumCodec(8), new CharCodec(), new StringCodec2(100, Charset.forName(charsetName)), new FixedStringCodec(6, StandardCharsets.US_ASCII), new ShortStringCodec(2, StandardCharsets.US_ASCII), new FixedStringCodec(32, StandardCharsets.US_ASCII), new FixedStringCodec(32, StandardCharsets.US_ASCII), new IntCodec2(8), new IntCodec2(8), new StringCodec2(155, Charset.forName(charsetName)), 256L);
    }

    @Override
    public synchronized void write(final ArchiveEntry archiveEntry, final OutputStream outputStream) throws IOException {
        try {
            this.outputStream = outputStream;
            archiveEntry.accept(this);
            this.outputStream = null;
        }
        catch (Exception ex) {
            throw IOTools.toIOException(ex);
        }
    }

    @Override
    public ArchiveEntry read(final InputStream inputStream) throws IOException {
        final Header2 header = this.readHeader(inputStream);
        this.logParsed(header);
        this.verifyChecksum(header);
        return this.decodeBody(header, inputStream);
    }

    @Override
    public void visit(final FileEntry fileEntry) throws ProtocolException {
        final BlockOutputStream output = new BlockOutputStream(this.outputStream, false, 512);
        try {
            final Header2 extendedHeader = this.toExtendedHeader(fileEntry);
            this.logHeader(extendedHeader);
            this.writeHeader(extendedHeader, this.outputStream, true);
            IOTools.copy(fileEntry.getStream(), output);
        }
        catch (Exception ex) {
            throw new ProtocolException(ex);
        }
        finally {
            fileEntry.closeStream();
            IOTools.close(output);
        }
    }

    @Override
    public void visit(final FolderEntry folderEntry) throws ProtocolException {
        try {
            final Header2 shortHeader = this.toShortHeader(folderEntry);
            this.logHeader(shortHeader);
            this.writeHeader(shortHeader, this.outputStream, true);
        }
        catch (Exception ex) {
            throw new ProtocolException(ex);
        }
    }

    public Header2 toExtendedHeader(final FileEntry fileEntry) throws Exception {
        final Pair<String, String> splitPath = this.splitPath(this.toFilePath(fileEntry.getName()));
        final String name = splitPath.getFirst();
        final int mode = fileEntry.getMode();
        final int uid = fileEntry.getUid();
        final int gid = fileEntry.getGid();
        final long size = fileEntry.getSize();
        final long modifiedTime = fileEntry.getModifiedTime() / 1000L;
        final String[] strings = STRINGS;
        return new Header2(name, mode, uid, gid, size, modifiedTime, 0L, '0', "", strings[2], strings[6], fileEntry.getUserName(), fileEntry.getGroupName(), 0, 0, splitPath.getSecond());
    }

    public Header2 toShortHeader(final FolderEntry folderEntry) throws Exception {
        final Pair<String, String> splitPath = this.splitPath(this.toFolderPath(folderEntry.getName()));
        final String name = splitPath.getFirst();
        final int mode = folderEntry.getMode();
        final int uid = folderEntry.getUid();
        final int gid = folderEntry.getGid();
        final long modifiedTime = folderEntry.getModifiedTime() / 1000L;
        final String[] strings = STRINGS;
        return new Header2(name, mode, uid, gid, 0L, modifiedTime, 0L, '5', "", strings[9], strings[10], folderEntry.getUserName(), folderEntry.getGroupName(), 0, 0, splitPath.getSecond());
    }

    public void writeHeader(final Header2 header2, final OutputStream outputStream, final boolean withChecksum) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
        final Parameters[] parameters = ShortStringCodec.getParameters();
        final BlockOutputStream output = new BlockOutputStream(byteArrayOutputStream, false, 512);
        try {
            this.nameCodec.write(header2.getName(), output);
            this.permissionsCodec.write(header2.getMode(), output);
            this.userIdCodec.write(header2.getUid(), output);
            this.groupIdCodec.write(header2.getGid(), output);
            this.sizeCodec.write(header2.getSize(), output);
            this.modifiedTimeCodec.write(header2.getModifiedTime(), output);
            if (withChecksum) {
                this.checksumCodec.write(this.checksum(header2), output);
            }
        }
        catch (IOException ex) {
            throw passThrough(ex);
        }
        this.typeFlagCodec.write(header2.getTypeFlag(), output);
        this.linkNameCodec.write(header2.getLinkName(), output);
        this.magicCodec.write(header2.getMagic(), output);
        this.versionCodec.write(header2.getVersion(), output);
        this.userNameCodec.write(header2.getUserName(), output);
        this.groupNameCodec.write(header2.getGroupName(), output);
        this.majorCodec.write(header2.getDeviceMajor(), output);
        this.minorCodec.write(header2.getDeviceMinor(), output);
        this.prefixCodec.write(header2.getPrefix(), output);
        IOTools.close(output);
        final byte[] byteArray = byteArrayOutputStream.toByteArray();
        if (withChecksum) {
            this.logWritten(byteArray);
        }
        try {
            outputStream.write(byteArray);
            if (Parameters.getCurrent() != null) {
                ShortStringCodec.setParameters(new Parameters[4]);
            }
        }
        catch (IOException ex) {
            throw passThrough(ex);
        }
    }

    public long checksum(final Header2 header2) throws IOException {
        final CheckedOutputStream checkedOutputStream = new CheckedOutputStream(new NullOutputStream(), new SumChecksum());
        this.writeHeader(header2, checkedOutputStream, false);
        return checkedOutputStream.getChecksum().getValue() + this.checksumOffset;
    }

    public Header2 readHeader(final InputStream inputStream) throws IOException {
        final byte[] array = new byte[512];
        IOTools.readFully(array, inputStream);
        final Parameters[] parameters = ShortStringCodec.getParameters();
        this.logRead(array);
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        final String name = this.nameCodec.read(byteArrayInputStream);
        try {
            if (name.length() == 0) {
                this.logEmpty();
                IOTools.readFully(array, inputStream);
                throw new EOFException();
            }
        }
        catch (IOException ex) {
            throw passThrough(ex);
        }
        final int mode = this.permissionsCodec.read(byteArrayInputStream).intValue();
        final int uid = this.userIdCodec.read(byteArrayInputStream).intValue();
        final int gid = this.groupIdCodec.read(byteArrayInputStream).intValue();
        final long size = this.sizeCodec.read(byteArrayInputStream).longValue();
        final long modifiedTime = this.modifiedTimeCodec.read(byteArrayInputStream).longValue();
        final long checksum = this.checksumCodec.read(byteArrayInputStream).longValue();
        final Character typeFlag = this.typeFlagCodec.read(byteArrayInputStream);
        final String linkName = this.linkNameCodec.read(byteArrayInputStream);
        final String magic = this.magicCodec.read(byteArrayInputStream);
        final String version = this.versionCodec.read(byteArrayInputStream);
        final String userName = this.userNameCodec.read(byteArrayInputStream);
        final String groupName = this.groupNameCodec.read(byteArrayInputStream);
        final int deviceMajor = this.majorCodec.read(byteArrayInputStream).intValue();
        final int deviceMinor = this.minorCodec.read(byteArrayInputStream).intValue();
        final String prefix = this.prefixCodec.read(byteArrayInputStream);
        final Header2 header2 = new Header2(name, mode, uid, gid, size, modifiedTime, checksum, typeFlag, linkName, magic, version, userName, groupName, deviceMajor, deviceMinor, prefix);
        if (parameters != null) {
            Parameters.setCurrent("");
        }
        return header2;
    }

    public void verifyChecksum(final Header2 header2) throws IOException {
        final long checksum = this.checksum(header2);
        try {
            if (checksum != header2.getChecksum()) {
                throw new IOException(String.format(STRINGS[1], checksum, header2.getChecksum()));
            }
        }
        catch (IOException ex) {
            throw passThrough(ex);
        }
    }

    public ArchiveEntry decodeBody(final Header2 header2, final InputStream inputStream) {
        final char typeFlag = header2.getTypeFlag();
        final String fullName = this.fullName(header2);
        if (typeFlag != '5' && (!fullName.endsWith("") || (typeFlag != '\0' && typeFlag != '6'))) {
            return this.toExtendedMessage(header2, inputStream, fullName);
        }
        return this.toShortMessage(header2, fullName);
    }

    public ArchiveEntry toShortMessage(final Header2 header2, final String name) {
        return new FolderEntry(name, header2.getMode(), header2.getUid(), header2.getUserName(), header2.getGid(), header2.getGroupName(), header2.getModifiedTime() * 1000L);
    }

    public ArchiveEntry toExtendedMessage(final Header2 header2, final InputStream inputStream, final String name) {
        return new FileEntry(name, header2.getMode(), header2.getUid(), header2.getUserName(), header2.getGid(), header2.getGroupName(), header2.getModifiedTime() * 1000L, header2.getSize(), new BlockInputStream(inputStream, header2.getSize(), false, 512));
    }

    public Pair<String, String> splitPath(final String path) throws Exception {
        try {
            this.checkPathLength(path);
            if (path.length() < 100) {
                return Pair.of(path, "");
            }
        }
        catch (Exception ex) {
            throw passThrough(ex);
        }
        return Pair.of(path.substring(path.length() - 100), path.substring(0, path.length() - 100));
    }

    public String fullName(final Header2 header2) {
        return header2.getPrefix() + header2.getName();
    }

    public String toFolderPath(final String path) {
        final String normalized = path.replace('\\', '/');
        return normalized.endsWith("") ? normalized : (normalized + '/');
    }

    public String toFilePath(final String path) {
        final String normalized = path.replace('\\', '/');
        return normalized.endsWith("") ? normalized.substring(0, normalized.length() - 1) : normalized;
    }

    protected void checkPathLength(final String path) throws Exception {
        try {
            if (path.length() <= 255) {
                return;
            }
        }
        catch (Exception ex) {
            throw passThrough(ex);
        }
        throw new Exception(String.format(STRINGS[8], 255));
    }

    protected void logHeader(final Header2 header2) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, STRINGS[7] + header2);
        }
    }

    protected void logWritten(final byte[] array) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, STRINGS[11] + ArrayFormatter.format(array));
        }
    }

    protected void logRead(final byte[] array) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, STRINGS[0] + ArrayFormatter.format(array));
        }
    }

    protected void logParsed(final Header2 header2) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, STRINGS[3] + header2);
        }
    }

    protected void logEmpty() {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, STRINGS[5]);
        }
    }

    // Returns the given exception unchanged so that it can be rethrown.
    private static <T extends Exception> T passThrough(final T ex) {
        return ex;
    }
}
