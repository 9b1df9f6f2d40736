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
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CheckedOutputStream;

/**
 * Reads and writes the headers of entries in TAR archives.
 * <p/>
 * <pre>
 * <table border="2" gutter="0">
 * <thead>
 * <tr><td>Field Data</td><td>Field Name</td><td>Describes</td></tr>
 * </thead>
 * <tbody>
 *  <tr><td colspan="3" align="center">header record. See below.</td></tr>
 *  <tr><td colspan="3" align="center">padding to block size...</td></tr>
 *  <tr><td colspan="3" align="center">file data blocks</td></tr>
 *  <tr><td colspan="3" align="center">padding to block size...</td></tr>
 *  <tr><td colspan="3" align="center">... continues for each archived file</td></tr>
 *  <tr><td colspan="3" align="center">end-of-archive indicator</td></tr>
 *  <tr><td colspan="3" align="center">padding to block size...</td></tr>
 *  </tbody>
 * </table>
 * </pre>
 * <p/>
 * <pre>
 * <table border="2" gutter="1">
 * <thead>
 * <tr><td>Field Data</td><td>Describes</td></tr>
 * </thead>
 * <tbody>
 *  <tr><td>100 characters</td><td>name of the file</td></tr>
 *  <tr><td>8 characters</td><td>file mode</td></tr>
 *  <tr><td>8 characters</td><td>owner user ID</td></tr>
 *  <tr><td>8 characters</td><td>owner group ID</td></tr>
 *  <tr><td>12 characters</td><td>length of file in bytes</td></tr>
 *  <tr><td>12 characters</td><td>modify time of file</td></tr>
 *  <tr><td>8 characters</td><td>checksum for header</td></tr>
 *  <tr><td>1 character</td><td>type of file</td></tr>
 *  <tr><td>100 characters</td><td>name of linked file</td></tr>
 *  <tr><td>6 characters</td><td>identifies ustar file format</td></tr>
 *  <tr><td>2 characters</td><td>ustar version</td></tr>
 *  <tr><td>32 characters</td><td>user name</td></tr>
 *  <tr><td>32 characters</td><td>group name</td></tr>
 *  <tr><td>8 characters</td><td>major device number</td></tr>
 *  <tr><td>8 characters</td><td>minor device number</td></tr>
 *  <tr><td>155 characters</td><td>prefix to file name</td></tr>
 *  </tbody>
 * </table>
 * </pre>
 *
 * @see ArchiveEntry
 * @see StreamEntry
 * @see DirectoryEntry
 */
public class TarHeaderCodec implements DataCodec<ArchiveEntry>, EntryVisitor, ArchiveFormat {

    private static final int BLOCK_SIZE = 512;
    private static final String MAGIC;
    private static final String VERSION;
    private static final int NAME_LENGTH = 100;
    private static final int PREFIX_LENGTH = 155;
    private static final int MAX_FIELD_VALUE = 255;
    private static final char TYPE_REGULAR = '0';
    private static final char TYPE_NUL = '\0';
    private static final char TYPE_LINK = '1';
    private static final char TYPE_SYMLINK = '2';
    private static final char TYPE_CHAR = '3';
    private static final char TYPE_BLOCK = '4';
    private static final char TYPE_DIRECTORY = '5';
    private static final char TYPE_FIFO = '6';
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
    private final long blankChecksum;
    private final Logger log;

    private OutputStream out;

    public TarHeaderCodec(DataCodec<String> nameCodec, DataCodec<Number> modeCodec, DataCodec<Number> uidCodec, DataCodec<Number> gidCodec, DataCodec<Number> sizeCodec, DataCodec<Number> mtimeCodec, DataCodec<Number> checksumCodec, DataCodec<Character> typeCodec, DataCodec<String> linkNameCodec, DataCodec<String> magicCodec, DataCodec<String> versionCodec, DataCodec<String> userNameCodec, DataCodec<String> groupNameCodec, DataCodec<Number> devMajorCodec, DataCodec<Number> devMinorCodec, DataCodec<String> prefixCodec, long blankChecksum) {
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
        this.blankChecksum = blankChecksum;
        this.log = Logger.getLogger(strings[2]);
    }

    public TarHeaderCodec(String charsetName) {
        this(new StringCodec3(NAME_LENGTH, Charset.forName(charsetName)),
                new OctalNumberCodec(8),
                new OctalNumberCodec(8),
                new OctalNumberCodec(8),
                new SpaceOctalNumberCodec(12),
                new SpaceOctalNumberCodec(12),
                new NulOctalNumberCodec(8),
                new CharCodec(),
                new StringCodec3(NAME_LENGTH, Charset.forName(charsetName)),
                new StringCodec2(6, StandardCharsets.US_ASCII),
                new MagicCodec(2, StandardCharsets.US_ASCII),
                new StringCodec2(32, StandardCharsets.US_ASCII),
                new StringCodec2(32, StandardCharsets.US_ASCII),
                new OctalNumberCodec(8),
                new OctalNumberCodec(8),
                new StringCodec3(PREFIX_LENGTH, Charset.forName(charsetName)),
                256L);
    }

    @Override
    public synchronized void write(ArchiveEntry entry, OutputStream out) throws IOException {
        try {
            this.out = out;
            entry.accept(this);
            this.out = null;
        } catch (Exception e) {
            throw IoUtils.asIOException(e);
        }
    }

    @Override
    public ArchiveEntry read(InputStream in) throws IOException {
        TarHeader header = readHeader(in);
        logReadHeader(header);
        verifyChecksum(header);
        return readEntry(header, in);
    }

    @Override
    public void writeFile(StreamEntry entry) throws ArchiveException {
        BlockOutputStream blockOut = new BlockOutputStream(out, false, BLOCK_SIZE);

        try {
            TarHeader header = buildFileHeader(entry);
            logHeader(header);
            writeHeader(header, out, true);
            IoUtils.copy(entry.getContent(), blockOut);
        } catch (Exception e) {
            throw new ArchiveException(e);
        } finally {
            entry.close();
            IoUtils.close(blockOut);
        }
    }

    @Override
    public void writeDirectory(DirectoryEntry entry) throws ArchiveException {
        try {
            TarHeader header = buildDirectoryHeader(entry);
            logHeader(header);
            writeHeader(header, out, true);
        } catch (Exception e) {
            throw new ArchiveException(e);
        }
    }

    public TarHeader buildFileHeader(StreamEntry entry) throws Exception {
        Pair<String, String> name = splitPath(withoutTrailingSlash(entry.getName()));

        return new TarHeader(name.first(),
                entry.getMode(),
                entry.getUid(),
                entry.getGid(),
                entry.getSize(),
                entry.getModifiedTime() / MILLIS_PER_SECOND,
                0L,
                TYPE_REGULAR,
                "",
                strings[5],
                strings[7],
                entry.getUserName(),
                entry.getGroupName(),
                0,
                0,
                name.second());
    }

    public TarHeader buildDirectoryHeader(DirectoryEntry entry) throws Exception {
        Pair<String, String> name = splitPath(withTrailingSlash(entry.getName()));

        return new TarHeader(name.first(), entry.getMode(), entry.getUid(), entry.getGid(), 0L,
                entry.getModifiedTime() / MILLIS_PER_SECOND, 0L, TYPE_DIRECTORY, "", strings[3],
                strings[9], entry.getUserName(), entry.getGroupName(), 0, 0, name.second());
    }

    public void writeHeader(TarHeader header, OutputStream out, boolean writeChecksum) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(BLOCK_SIZE);
        MagicCodec.getMarker();
        BlockOutputStream blockOut = new BlockOutputStream(baos, false, BLOCK_SIZE);

        nameCodec.write(header.getName(), blockOut);

        modeCodec.write(header.getMode(), blockOut);
        uidCodec.write(header.getUid(), blockOut);
        gidCodec.write(header.getGid(), blockOut);
        sizeCodec.write(header.getSize(), blockOut);
        mtimeCodec.write(header.getModificationTime(), blockOut);

        if (writeChecksum) {
            checksumCodec.write(computeChecksum(header), blockOut);
        }
        typeCodec.write(header.getType(), blockOut);
        linkNameCodec.write(header.getLinkName(), blockOut);
        magicCodec.write(header.getMagic(), blockOut);
        versionCodec.write(header.getVersion(), blockOut);
        userNameCodec.write(header.getUserName(), blockOut);
        groupNameCodec.write(header.getGroupName(), blockOut);
        devMajorCodec.write(header.getDevMajor(), blockOut);
        devMinorCodec.write(header.getDevMinor(), blockOut);
        prefixCodec.write(header.getPrefix(), blockOut);
        IoUtils.close(blockOut);

        byte[] block = baos.toByteArray();
        if (writeChecksum) {
            logWrittenBlock(block);
        }
        out.write(block);
        if (Parameters.getCounter() != 0) {
            MagicCodec.setMarker("");
        }
    }

    public long computeChecksum(TarHeader header) throws IOException {
        CheckedOutputStream checkOut = new CheckedOutputStream(new NullOutputStream(), new ByteSumChecksum());
        writeHeader(header, checkOut, false);
        return checkOut.getChecksum().getValue() + blankChecksum;
    }

    public TarHeader readHeader(InputStream in) throws IOException {
        byte[] block = new byte[BLOCK_SIZE];
        IoUtils.readFully(block, in);
        logReadBlock(block);

        TarHeader header;
        String make = MagicCodec.getMarker();
        ByteArrayInputStream bais = new ByteArrayInputStream(block);

        String name = nameCodec.read(bais);
        if (name.length() == 0) {
            logEndOfArchive();
            IoUtils.readFully(block, in);
            throw new EOFException();
        }

        int mode = modeCodec.read(bais).intValue();
        int uid = uidCodec.read(bais).intValue();
        int gid = gidCodec.read(bais).intValue();
        long size = sizeCodec.read(bais).longValue();
        long mtime = mtimeCodec.read(bais).longValue();
        long checksum = checksumCodec.read(bais).longValue();
        Character type = typeCodec.read(bais);
        String linkname = linkNameCodec.read(bais);
        String magic = magicCodec.read(bais);
        String version = versionCodec.read(bais);
        String uname = userNameCodec.read(bais);
        String gname = groupNameCodec.read(bais);
        int devmajor = devMajorCodec.read(bais).intValue();
        int devminor = devMinorCodec.read(bais).intValue();
        String prefix = prefixCodec.read(bais);
        header = new TarHeader(name, mode, uid, gid, size, mtime, checksum, type, linkname, magic, version, uname, gname, devmajor, devminor, prefix);
        if (make != null) {
            Parameters.setCounter(Parameters.counterFlag() + 1);
        }
        return header;
    }

    public void verifyChecksum(TarHeader header) throws IOException {
        long computed = computeChecksum(header);

        if (computed != header.getChecksum()) {
            throw new IOException(String.format(TarHeaderCodec.strings[11], computed, header.getChecksum()));
        }
    }

    public ArchiveEntry readEntry(TarHeader header, InputStream in) {
        char type = header.getType();

        String name = fullName(header);
        if (type == TYPE_DIRECTORY || name.endsWith("") &&
                (type == TYPE_NUL || type == TYPE_FIFO)) {
            return createDirectoryEntry(header, name);
        } else {
            return createFileEntry(header, in, name);
        }
    }

    public ArchiveEntry createDirectoryEntry(TarHeader header, String name) {
        return new DirectoryEntry(name,
                header.getMode(),
                header.getUid(),
                header.getUserName(),
                header.getGid(),
                header.getGroupName(),
                header.getModificationTime() * MILLIS_PER_SECOND);
    }

    public ArchiveEntry createFileEntry(TarHeader header, InputStream in, String name) {
        return new StreamEntry(name,
                header.getMode(),
                header.getUid(),
                header.getUserName(),
                header.getGid(),
                header.getGroupName(),
                header.getModificationTime() * MILLIS_PER_SECOND,
                header.getSize(),
                new BlockInputStream(in, header.getSize(), false, BLOCK_SIZE));
    }

    /**
     * Splits the given path into the parts stored in the name and
     * prefix fields, respecting the TAR max name length. Note:
     * the path should not contain backslashes, as they are
     * interpreted literally as part of the name.
     *
     * @param path the path to split
     * @return a pair whose {@link Pair#first()} holds the trailing part of
     * {@code path} that fits into the name field and whose {@link Pair#second()}
     * holds the remaining leading part, or an empty string if nothing remains
     * @throws Exception if the path is too long
     */
    public Pair<String, String> splitPath(String path) throws Exception {
        try {
            validateName(path);
            if (path.length() < NAME_LENGTH)
                return Pair.of(path, "");
        } catch (Exception e) {
            throw passThrough(e);
        }
        return Pair.of(
                path.substring(path.length() - NAME_LENGTH),
                path.substring(0, path.length() - NAME_LENGTH));
    }

    /**
     * Returns the full pathname of the given header.
     *
     * @param header the header to process
     * @return the full path
     */
    public String fullName(TarHeader header) {
        return header.getPrefix() + header.getName();
    }

    /**
     * Returns the given directory name with a trailing slash.
     * Backslashes are replaced with slashes.
     *
     * @param dirName directory name
     * @return directory name with trailing slash and converted
     * from backslashes to slashes
     */
    public String withTrailingSlash(String dirName) {
        String n = dirName.replace('\\', '/');
        return n.endsWith("") ? n : n + '/';
    }

    /**
     * Returns the given directory name without a trailing slash.
     * Backslashes are replaced with slashes.
     *
     * @param dirName directory name
     * @return directory name without trailing slash and converted
     * from backslashes to slashes
     */
    public String withoutTrailingSlash(String dirName) {
        String n = dirName.replace('\\', '/');

        return n.endsWith("") ? n.substring(0, n.length() - 1) : n;
    }

    //throws if name is longer than MAX_FIELD_VALUE
    protected void validateName(String name) throws Exception {
        try {
            if (name.length() > MAX_FIELD_VALUE)
                throw new Exception(String.format(strings[1], MAX_FIELD_VALUE));
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    protected void logHeader(TarHeader header) {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, strings[8] + header);
        }
    }

    protected void logWrittenBlock(byte[] block) {
        if (log.isLoggable(Level.FINER)) {
            log.log(Level.FINER, strings[10] + ArrayUtils.toHexString(block));
        }
    }

    protected void logReadBlock(byte[] block) {
        if (log.isLoggable(Level.FINER)) {
            log.log(Level.FINER, strings[4] + ArrayUtils.toHexString(block));
        }
    }

    protected void logReadHeader(TarHeader header) {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, strings[0] + header);
        }
    }

    protected void logEndOfArchive() {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, strings[6]);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static final String[] strings;

    // decodes the string table: two encoded blocks of length-prefixed chunks,
    // each character XOR-ed with the block key and a seven-entry table
    static {
        String[] s = new String[12];
        int i = 0;
        String d = "";
        int l = d.length();
        char m = '\u0014';
        int j = -1;
        int k = 56;
        boolean lastBlock = false;
        while (true) {
            j++;
            char[] chArray = d.substring(j, j + m).toCharArray();
            int i1 = 0;
            do {
                int key;
                switch (i1 % 7) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 105;
                        break;
                    case 4:
                        key = 85;
                        break;
                    case 5:
                        key = 85;
                        break;
                    default:
                        key = 106;
                }
                chArray[i1] ^= k ^ key;
                i1++;
            } while (i1 < chArray.length);
            s[i++] = new String(chArray).intern();
            j += m;
            if (j < l) {
                m = d.charAt(j);
                continue;
            }
            if (lastBlock) {
                break;
            }
            d = "";
            l = d.length();
            m = '\u001a';
            j = -1;
            k = 3;
            lastBlock = true;
        }
        strings = s;
        MAGIC = strings[3];
        VERSION = strings[9];
    }
}
