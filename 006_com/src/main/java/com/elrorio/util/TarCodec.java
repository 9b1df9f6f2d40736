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

public class TarCodec implements DataCodec<ConnectionInfoView>, ItemHandler, ConnectionInfoVisitor {

    private static final int BLOCK_SIZE = 512;
    private static final String directorySuffix;
    private static final String rootPrefix;
    private static final int NAME_LENGTH = 100;
    private static final int PREFIX_LENGTH = 155;
    private static final int MAX_PATH_LENGTH = 255;
    private static final char TYPE_REGULAR = '0';
    private static final char TYPE_NULL = '\0';
    private static final char TYPE_LINK = '1';
    private static final char TYPE_SYMLINK = '2';
    private static final char TYPE_CHAR = '3';
    private static final char TYPE_BLOCK = '4';
    private static final char TYPE_DIRECTORY = '5';
    private static final char TYPE_FIFO = '6';
    private static final long MILLIS_PER_SECOND = 1000;

    private final DataCodec<String> nameCodec;
    private final DataCodec<Number> modeCodec;
    private final DataCodec<Number> uidCodec;
    private final DataCodec<Number> gidCodec;
    private final DataCodec<Number> sizeCodec;
    private final DataCodec<Number> mtimeCodec;
    private final DataCodec<Number> checksumCodec;
    private final DataCodec<Character> typeFlagCodec;
    private final DataCodec<String> linkNameCodec;
    private final DataCodec<String> magicCodec;
    private final DataCodec<String> versionCodec;
    private final DataCodec<String> userNameCodec;
    private final DataCodec<String> groupNameCodec;
    private final DataCodec<Number> devMajorCodec;
    private final DataCodec<Number> devMinorCodec;
    private final DataCodec<String> prefixCodec;
    private final long checksumOffset;
    private final Logger logger;
    private OutputStream currentOutput;
    private static final String[] messages;

    // Decodes the message table in two passes over packed chunk strings
    static {
        String[] decoded = new String[12];
        int idx = 0;
        String key = "";
        int len = key.length();
        int chunkSize = 12;
        int cipherStart = -1;
        int seed = 80;
        boolean secondPass = false;
        while (true) {
            cipherStart++;
            char[] chars = key.substring(cipherStart, cipherStart + chunkSize).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);
            decoded[idx++] = new String(chars).intern();
            if ((cipherStart += chunkSize) < len) {
                chunkSize = key.charAt(cipherStart);
                continue;
            }
            if (secondPass) {
                break;
            }
            key = "";
            len = key.length();
            chunkSize = 26;
            cipherStart = -1;
            seed = 112;
            secondPass = true;
        }
        messages = decoded;
        directorySuffix = messages[3];
        rootPrefix = messages[1];
    }

    public TarCodec(DataCodec<String> nameCodec, DataCodec<Number> modeCodec, DataCodec<Number> uidCodec, DataCodec<Number> gidCodec, DataCodec<Number> sizeCodec, DataCodec<Number> mtimeCodec, DataCodec<Number> checksumCodec, DataCodec<Character> typeFlagCodec, DataCodec<String> linkNameCodec, DataCodec<String> magicCodec, DataCodec<String> versionCodec, DataCodec<String> userNameCodec, DataCodec<String> groupNameCodec, DataCodec<Number> devMajorCodec, DataCodec<Number> devMinorCodec, DataCodec<String> prefixCodec, long checksumOffset) {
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
        Assert.notNull(devMajorCodec);
        this.devMajorCodec = devMajorCodec;
        Assert.notNull(devMinorCodec);
        this.devMinorCodec = devMinorCodec;
        Assert.notNull(prefixCodec);
        this.prefixCodec = prefixCodec;
        this.checksumOffset = checksumOffset;
        this.logger = Logger.getLogger(messages[10]);
    }

    public TarCodec(String encoding) {
        this(new CharsetStringCodec(100, Charset.forName(encoding)),
                new OctalIntCodec(8),
                new OctalIntCodec(8),
                new OctalIntCodec(8),
                new OctalLongCodec(12),
                new OctalLongCodec(12),
                new ChecksumCodec(8),
                new TypeFlagCodec(),
                new CharsetStringCodec(100, Charset.forName(encoding)),
                new FixedAsciiCodec(6, StandardCharsets.US_ASCII),
                new AsciiVersionCodec(2, StandardCharsets.US_ASCII),
                new FixedAsciiCodec(32, StandardCharsets.US_ASCII),
                new FixedAsciiCodec(32, StandardCharsets.US_ASCII),
                new OctalIntCodec(8),
                new OctalIntCodec(8),
                new CharsetStringCodec(155, Charset.forName(encoding)),
                256L);
    }

    @Override
    public synchronized void write(ConnectionInfoView item, OutputStream output) throws IOException {
        try {
            currentOutput = output;
            item.accept(this);
            currentOutput = null;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public ConnectionInfoView read(InputStream input) throws IOException {
        TarHeader header = readHeader(input);
        logReadHeader(header);
        verifyChecksum(header);
        return toEntry(header, input);
    }

    @Override
    public void handle(FileEntry2 entry) throws ArchiveException {
        BlockOutputStream output = new BlockOutputStream(currentOutput, false, BLOCK_SIZE);
        try {
            TarHeader header = buildFileHeader(entry);
            logHeader(header);
            writeHeader(header, currentOutput, true);
            StreamUtils.copy(entry.getInputStream(), output);
        } catch (Exception e) {
            throw new ArchiveException(e);
        } finally {
            entry.close();
            StreamUtils.closeQuietly(output);
        }
    }

    @Override
    public void visit(ConnectionInfo info) throws ArchiveException {
        try {
            TarHeader header = buildDirectoryHeader(info);
            logHeader(header);
            writeHeader(header, currentOutput, true);
        } catch (Exception e) {
            throw new ArchiveException(e);
        }
    }

    public TarHeader buildFileHeader(FileEntry2 entry) throws Exception {
        Pair<String, String> files = splitName(stripTrailingSlash(entry.getPath()));
        return new TarHeader(files.getFirst(), entry.getMode(), entry.getUid(), entry.getGid(), entry.getSize(),
                entry.getModificationTime() / MILLIS_PER_SECOND, 0, TYPE_REGULAR, "", messages[4], messages[6],
                entry.getUserName(), entry.getGroupName(), 0, 0, files.getSecond());
    }

    public TarHeader buildDirectoryHeader(ConnectionInfo info) throws Exception {
        Pair<String, String> files = splitName(toDirectoryPath(info.getPath()));
        return new TarHeader(files.getFirst(), info.getMode(), info.getUid(), info.getGid(), 0, info.getModificationTime() / MILLIS_PER_SECOND, 0,
                TYPE_DIRECTORY, "", messages[3], messages[1], info.getUserName(), info.getGroupName(),
                0, 0, files.getSecond());
    }

    public void writeHeader(TarHeader header, OutputStream output, boolean ignoreChecksum) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(BLOCK_SIZE);
        BlockOutputStream dataOut = new BlockOutputStream(buffer, false, BLOCK_SIZE);
        nameCodec.write(header.getName(), dataOut);
        modeCodec.write(header.getMode(), dataOut);
        Parameters[] parameters = AsciiVersionCodec.getParameters();
        uidCodec.write(header.getUid(), dataOut);
        gidCodec.write(header.getGid(), dataOut);
        try {
            sizeCodec.write(header.getSize(), dataOut);
            mtimeCodec.write(header.getMtime(), dataOut);
            if (ignoreChecksum) {
                checksumCodec.write(computeChecksum(header), dataOut);
            }
        } catch (IOException e) {
            throw (IOException) wrapError(e);
        }
        typeFlagCodec.write(header.getTypeFlag(), dataOut);
        linkNameCodec.write(header.getLinkName(), dataOut);
        magicCodec.write(header.getMagic(), dataOut);
        versionCodec.write(header.getVersion(), dataOut);
        userNameCodec.write(header.getUserName(), dataOut);
        groupNameCodec.write(header.getGroupName(), dataOut);
        devMajorCodec.write(header.getDevMajor(), dataOut);
        devMinorCodec.write(header.getDevMinor(), dataOut);
        prefixCodec.write(header.getPrefix(), dataOut);
        StreamUtils.closeQuietly(dataOut);
        byte[] headerBytes = buffer.toByteArray();
        if (ignoreChecksum) {
            logWrittenBytes(headerBytes);
        }
        try {
            output.write(headerBytes);
            if (Parameters.getValues() != null) AsciiVersionCodec.setParameters(new Parameters[5]);
        } catch (IOException e) {
            throw (IOException) wrapError(e);
        }
    }

    public long computeChecksum(TarHeader header) throws IOException {
        CheckedOutputStream sumOut = new CheckedOutputStream(new NullOutputStream(), new ByteSumChecksum());
        writeHeader(header, sumOut, false);
        return sumOut.getChecksum().getValue() + checksumOffset;
    }

    public TarHeader readHeader(InputStream input) throws IOException {
        byte[] headerBuffer = new byte[BLOCK_SIZE];
        StreamUtils.readFully(headerBuffer, input);
        logReadBytes(headerBuffer);
        ByteArrayInputStream headerIn = new ByteArrayInputStream(headerBuffer);
        Parameters[] parameters = AsciiVersionCodec.getParameters();
        String name = nameCodec.read(headerIn);
        try {
            if (name.length() == 0) {
                logEmptyRead();
                StreamUtils.readFully(headerBuffer, input);
                throw new EOFException();
            }
        } catch (IOException e) {
            throw (IOException) wrapError(e);
        }
        TarHeader header = new TarHeader(name,
                modeCodec.read(headerIn).intValue(),
                uidCodec.read(headerIn).intValue(),
                gidCodec.read(headerIn).intValue(),
                sizeCodec.read(headerIn).longValue(),
                mtimeCodec.read(headerIn).longValue(),
                checksumCodec.read(headerIn).longValue(),
                typeFlagCodec.read(headerIn).charValue(),
                linkNameCodec.read(headerIn),
                magicCodec.read(headerIn),
                versionCodec.read(headerIn),
                userNameCodec.read(headerIn),
                groupNameCodec.read(headerIn),
                devMajorCodec.read(headerIn).intValue(),
                devMinorCodec.read(headerIn).intValue(),
                prefixCodec.read(headerIn));
        if (parameters == null) Parameters.setValues(new int[1]);

        return header;
    }

    public void verifyChecksum(TarHeader header) throws IOException {
        long expectedChecksum = computeChecksum(header);
        try {
            if (expectedChecksum != header.getChecksum()) {
                throw new IOException(String.format(messages[2], expectedChecksum, header.getChecksum()));
            }
        } catch (IOException e) {
            throw (IOException) wrapError(e);
        }
    }

    public ConnectionInfoView toEntry(TarHeader header, InputStream input) {
        char typeFlag = header.getTypeFlag();
        String name = fullName(header);
        return (typeFlag == TYPE_DIRECTORY) ||
                (name.endsWith("") && ((typeFlag == TYPE_NULL) || (typeFlag == TYPE_FIFO))) ?
                directoryEntry(header, name) :
                fileEntry(header, input, name);
    }

    public ConnectionInfoView directoryEntry(TarHeader header, String name) {
        return new ConnectionInfo(name, header.getMode(), header.getUid(), header.getUserName(), header.getGid(), header.getGroupName(), header.getMtime() * MILLIS_PER_SECOND);
    }

    public ConnectionInfoView fileEntry(TarHeader header, InputStream input, String name) {
        return new FileEntry2(name, header.getMode(), header.getUid(), header.getUserName(), header.getGid(), header.getGroupName(), header.getMtime() * MILLIS_PER_SECOND, header.getSize(), new AlignedInputStream(input, header.getSize(), false, BLOCK_SIZE));
    }

    public Pair<String, String> splitName(String path) throws Exception {
        try {
            checkNameLength(path);
            if (path.length() < NAME_LENGTH) {
                return Pair.of(path, "");
            } else {
                return Pair.of(path.substring(path.length() - NAME_LENGTH), path.substring(0, path.length() - NAME_LENGTH));
            }
        } catch (Exception e) {
            throw wrapError(e);
        }
    }

    public String fullName(TarHeader header) {
        return header.getPrefix() + header.getName();
    }

    public String toDirectoryPath(String path) {
        path = path.replace('\\', '/');
        return (path.endsWith("")) ? path : path + '/';
    }

    public String stripTrailingSlash(String path) {
        path = path.replace('\\', '/');
        return path.endsWith("") ? path.substring(0, path.length() - 1) : path;
    }

    protected void checkNameLength(String name) throws Exception {
        try {
            if (name.length() > MAX_PATH_LENGTH) {
                throw new Exception(String.format(messages[5], MAX_PATH_LENGTH));
            }
        } catch (Exception e) {
            throw wrapError(e);
        }
    }

    protected void logHeader(TarHeader header) {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, CharTranslator.normalizeWhitespace(messages[0] + header));
    }

    protected void logWrittenBytes(byte[] bytes) {
        if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, CharTranslator.normalizeWhitespace(messages[7] + ArrayUtils.toHexString(bytes)));
    }

    protected void logReadBytes(byte[] bytes) {
        if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, CharTranslator.normalizeWhitespace(messages[11] + ArrayUtils.toHexString(bytes)));
    }

    protected void logReadHeader(TarHeader header) {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, CharTranslator.normalizeWhitespace(messages[9] + header));
    }

    protected void logEmptyRead() {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, messages[8]);
    }

    private static Exception wrapError(Exception ex) {
        return ex;
    }
}
