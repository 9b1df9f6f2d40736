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
import com.elrorio.util.tar.BlockOutputStream;

public class TransferCodec implements DataCodec<ArchiveEntry>, EntryVisitor, EntryFormat {

    private static final int bufferSize = 512;
    private static final String fieldMarkerA;
    private static final String fieldMarkerB;
    private static final int namePartLength = 100;
    private static final int maxCommentLength = 155;
    private static final int maxStringLength = 255;
    private static final char markerZero = '0';
    private static final char markerNull = '\0';
    private static final char markerOne = '1';
    private static final char markerTwo = '2';
    private static final char markerThree = '3';
    private static final char markerFour = '4';
    private static final char markerFive = '5';
    private static final char markerSix = '6';
    private static final long millisPerSecond = 1000L;
    private final DataCodec<String> nameCodec;
    private final DataCodec<Number> firstIntCodec;
    private final DataCodec<Number> secondIntCodec;
    private final DataCodec<Number> thirdIntCodec;
    private final DataCodec<Number> firstLongCodec;
    private final DataCodec<Number> secondLongCodec;
    private final DataCodec<Number> checksumCodec;
    private final DataCodec<Character> charCodec;
    private final DataCodec<String> stringCodecA;
    private final DataCodec<String> stringCodecB;
    private final DataCodec<String> stringCodecC;
    private final DataCodec<String> stringCodecD;
    private final DataCodec<String> stringCodecE;
    private final DataCodec<Number> intCodecD;
    private final DataCodec<Number> intCodecE;
    private final DataCodec<String> stringCodecF;
    private final long checksumOffset;
    private final Logger logger;
    private OutputStream output;
    private static final String[] strings;

    public TransferCodec(DataCodec<String> nameCodec, DataCodec<Number> firstIntCodec,
        DataCodec<Number> secondIntCodec, DataCodec<Number> thirdIntCodec, DataCodec<Number> firstLongCodec,
        DataCodec<Number> secondLongCodec, DataCodec<Number> checksumCodec, DataCodec<Character> charCodec,
        DataCodec<String> stringCodecA, DataCodec<String> stringCodecB, DataCodec<String> stringCodecC,
        DataCodec<String> stringCodecD, DataCodec<String> stringCodecE, DataCodec<Number> intCodecD,
        DataCodec<Number> intCodecE, DataCodec<String> stringCodecF, long checksumOffset) {
        Assert.notNull(nameCodec);
        this.nameCodec = nameCodec;
        Assert.notNull(firstIntCodec);
        this.firstIntCodec = firstIntCodec;
        Assert.notNull(secondIntCodec);
        this.secondIntCodec = secondIntCodec;
        Assert.notNull(thirdIntCodec);
        this.thirdIntCodec = thirdIntCodec;
        Assert.notNull(firstLongCodec);
        this.firstLongCodec = firstLongCodec;
        Assert.notNull(secondLongCodec);
        this.secondLongCodec = secondLongCodec;
        Assert.notNull(checksumCodec);
        this.checksumCodec = checksumCodec;
        Assert.notNull(charCodec);
        this.charCodec = charCodec;
        Assert.notNull(stringCodecA);
        this.stringCodecA = stringCodecA;
        Assert.notNull(stringCodecB);
        this.stringCodecB = stringCodecB;
        Assert.notNull(stringCodecC);
        this.stringCodecC = stringCodecC;
        Assert.notNull(stringCodecD);
        this.stringCodecD = stringCodecD;
        Assert.notNull(stringCodecE);
        this.stringCodecE = stringCodecE;
        Assert.notNull(intCodecD);
        this.intCodecD = intCodecD;
        Assert.notNull(intCodecE);
        this.intCodecE = intCodecE;
        Assert.notNull(stringCodecF);
        this.stringCodecF = stringCodecF;
        this.checksumOffset = checksumOffset;
        this.logger = Logger.getLogger(strings[3]);
    }

    public TransferCodec(final String charsetName) {
        this(new FixedWidthStringCodec(TransferCodec.namePartLength, Charset.forName(charsetName)),
            new NumberFieldCodec(8), new NumberFieldCodec(8), new NumberFieldCodec(8), new LongFieldCodec(12),
            new LongFieldCodec(12), new ChecksumFieldCodec(8),
            new CharFieldCodec(), new FixedWidthStringCodec(TransferCodec.namePartLength, Charset.forName(charsetName)), new FixedWidthStringCodec(6,
            StandardCharsets.US_ASCII), new CharsetTextBuffer(2, StandardCharsets.US_ASCII),
            new FixedWidthStringCodec(32, StandardCharsets.US_ASCII),
            new FixedWidthStringCodec(32, StandardCharsets.US_ASCII),
            new NumberFieldCodec(8), new NumberFieldCodec(8),
            new FixedWidthStringCodec(TransferCodec.maxCommentLength, Charset.forName(charsetName)), 256L);
    }

    @Override
    public synchronized void write(final ArchiveEntry message, final OutputStream stream)
        throws IOException {
        try {
            output = stream;
            message.accept(this);
            output = null;
        } catch (Exception ex) {
            throw IoUtils.toIOException(ex);
        }
    }

    @Override
    public ArchiveEntry read(final InputStream stream) throws IOException {
        RemoteFileInfo info = readRecord(stream);
        logParsed(info);
        verifyChecksum(info);
        return parseMessage(info, stream);
    }

    @Override
    public void writeFrame(final FileEntry message) throws ArchiveException {
        BlockOutputStream bufferedOutput = new BlockOutputStream(output, false, TransferCodec.bufferSize);
        try {
            RemoteFileInfo info = toRecord(message);
            logRecord(info);
            writeRecord(info, output, true);
            IoUtils.copy(message.getStream(), bufferedOutput);
        } catch (Exception ex) {
            throw new ArchiveException(ex);
        } finally {
            message.close();
            IoUtils.closeQuietly(bufferedOutput);
        }
    }

    @Override
    public void writeMessage(final DirectoryEntry message) throws ArchiveException {
        try {
            RemoteFileInfo info = toSimpleRecord(message);
            logRecord(info);
            writeRecord(info, output, true);
        } catch (Exception ex) {
            throw new ArchiveException(ex);
        }
    }

    public RemoteFileInfo toRecord(final FileEntry message)
        throws Exception {
        Pair<String, String> pathParts = splitPath(removeTrailingSlash(message.getPath()));
        String name = pathParts.first();
        int blockSize = message.getBlockSize();
        int bufferSize = message.getBufferSize();
        int timeout = message.getTimeout();
        long size = message.getSize();
        long modifiedTime = message.getModifiedTime() / TransferCodec.millisPerSecond;
        return new RemoteFileInfo(name, blockSize, bufferSize, timeout, size, modifiedTime, 0L,
            TransferCodec.markerZero, "", TransferCodec.fieldMarkerA, TransferCodec.fieldMarkerB, message.getLinkTarget(), message.getMimeType(), 0, 0, pathParts.second());
    }

    public RemoteFileInfo toSimpleRecord(final DirectoryEntry message)
        throws Exception {
        Pair<String, String> pathParts = splitPath(addTrailingSlash(message.getPath()));
        String name = pathParts.first();
        int blockSize = message.getBlockSize();
        int bufferSize = message.getBufferSize();
        int timeout = message.getTimeout();
        long modifiedTime = message.getModifiedTime() / TransferCodec.millisPerSecond;
        return new RemoteFileInfo(name, blockSize, bufferSize, timeout, 0L, modifiedTime, 0L,
            TransferCodec.markerFive, "", TransferCodec.strings[2], TransferCodec.strings[0], message.getLinkTarget(), message.getMimeType(), 0, 0, pathParts.second());
    }

    public void writeRecord(RemoteFileInfo info, OutputStream stream, boolean withChecksum) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(TransferCodec.bufferSize);
        BlockOutputStream bufferedOutput = new BlockOutputStream(bytes, false, TransferCodec.bufferSize);
        CharsetTextBuffer.getDefaultValue();
        nameCodec.write(info.getName(), bufferedOutput);
        firstIntCodec.write(info.getBlockSize(), bufferedOutput);
        secondIntCodec.write(info.getBufferSize(), bufferedOutput);
        thirdIntCodec.write(info.getTimeout(), bufferedOutput);
        firstLongCodec.write(info.getSize(), bufferedOutput);
        secondLongCodec.write(info.getModifiedTime(), bufferedOutput);
        // the checksum field is left out while the checksum itself is being computed
        if (withChecksum) {
            checksumCodec.write(computeChecksum(info), bufferedOutput);
        }
        charCodec.write(info.getSeparator(), bufferedOutput);
        stringCodecA.write(info.getOwnerName(), bufferedOutput);
        stringCodecB.write(info.getGroupName(), bufferedOutput);
        stringCodecC.write(info.getPermissions(), bufferedOutput);
        stringCodecD.write(info.getLinkTarget(), bufferedOutput);
        stringCodecE.write(info.getMimeType(), bufferedOutput);
        intCodecD.write(info.getOwnerId(), bufferedOutput);
        intCodecE.write(info.getGroupId(), bufferedOutput);
        stringCodecF.write(info.getChecksum(), bufferedOutput);
        IoUtils.closeQuietly(bufferedOutput);
        byte[] bytesArray = bytes.toByteArray();
        if (withChecksum) {
            logWritten(bytesArray);
        }
        stream.write(bytesArray);
        if (Parameters.getValues() == null) {
            CharsetTextBuffer.setDefaultValue("");
        }
    }

    public long computeChecksum(RemoteFileInfo info)
        throws IOException {
        HeaderChecksum checksum = new HeaderChecksum();
        CheckedOutputStream checkedOutput = new CheckedOutputStream(new NullOutputStream(), checksum);
        writeRecord(info, checkedOutput, false);
        // the offset stands in for the checksum field that was not written
        return checkedOutput.getChecksum().getValue() + checksumOffset;
    }

    public RemoteFileInfo readRecord(InputStream stream)
        throws IOException {
        byte[] bytes = new byte[bufferSize];
        IoUtils.readFully(bytes, stream);
        String old = CharsetTextBuffer.getDefaultValue();
        logRead(bytes);
        InputStream inputStream = new ByteArrayInputStream(bytes);
        String name = nameCodec.read(inputStream);
        // an empty name marks the end of the archive
        if (name.length() == 0) {
            logEmpty();
            IoUtils.readFully(bytes, stream);
            throw new EOFException();
        }
        int blockSize = firstIntCodec.read(inputStream).intValue();
        int bufferSize = secondIntCodec.read(inputStream).intValue();
        int timeout = thirdIntCodec.read(inputStream).intValue();
        long size = firstLongCodec.read(inputStream).longValue();
        long modifiedTime = secondLongCodec.read(inputStream).longValue();
        long checksum = checksumCodec.read(inputStream).longValue();
        char separator = charCodec.read(inputStream).charValue();
        String ownerName = stringCodecA.read(inputStream);
        String groupName = stringCodecB.read(inputStream);
        String permissions = stringCodecC.read(inputStream);
        String linkTarget = stringCodecD.read(inputStream);
        String mimeType = stringCodecE.read(inputStream);
        int ownerId = intCodecD.read(inputStream).intValue();
        int groupId = intCodecE.read(inputStream).intValue();
        String checksumToken = stringCodecF.read(inputStream);
        RemoteFileInfo info = new RemoteFileInfo(name, blockSize, bufferSize, timeout, size, modifiedTime, checksum, separator, ownerName, groupName, permissions, linkTarget, mimeType, ownerId, groupId, checksumToken);
        if (old == null) {
            Parameters.setValues(new int[1]);
        }
        return info;
    }

    public void verifyChecksum(final RemoteFileInfo info)
        throws IOException {
        long expected = computeChecksum(info);
        if (expected != info.getAccessedTime()) {
            throw new IOException(String.format(TransferCodec.strings[11], expected, info.getAccessedTime()));
        }
    }

    public ArchiveEntry parseMessage(final RemoteFileInfo info, final InputStream stream) {
        char separator = info.getSeparator();
        String path = fullPath(info);
        if (separator == TransferCodec.markerFive || (path.endsWith("") && (separator == TransferCodec.markerNull || separator == TransferCodec.markerSix))) {
            return buildSimpleMessage(info, path);
        }
        return buildStreamMessage(info, stream, path);
    }

    public ArchiveEntry buildSimpleMessage(final RemoteFileInfo info, final String path) {
        return new DirectoryEntry(path, info.getBlockSize(), info.getBufferSize(), info.getLinkTarget(), info.getTimeout(), info.getMimeType(),
            info.getModifiedTime() * TransferCodec.millisPerSecond);
    }

    public ArchiveEntry buildStreamMessage(final RemoteFileInfo info, final InputStream stream, final String path) {
        return new FileEntry(path, info.getBlockSize(), info.getBufferSize(), info.getLinkTarget(), info.getTimeout(),
            info.getMimeType(), info.getModifiedTime() * TransferCodec.millisPerSecond, info.getSize(), new BlockInputStream(stream,
            info.getSize(), false, TransferCodec.bufferSize));
    }

    public Pair<String, String> splitPath(final String fullPath)
        throws Exception {
        try {
            checkLength(fullPath);
            if (fullPath.length() < TransferCodec.namePartLength) {
                return Pair.of(fullPath, "");
            }
        } catch (Exception ex) {
            throw wrap(ex);
        }
        return Pair.of(fullPath.substring(fullPath.length() - TransferCodec.namePartLength), fullPath.substring(0, fullPath.length() - TransferCodec.namePartLength));
    }

    public String fullPath(final RemoteFileInfo info) {
        return info.getChecksum() + info.getName();
    }

    public String addTrailingSlash(final String path) {
        String normalized = path.replace('\\', '/');
        return normalized.endsWith("") ? normalized : (normalized + '/');
    }

    public String removeTrailingSlash(final String path) {
        String normalized = path.replace('\\', '/');
        return normalized.endsWith("") ? normalized.substring(0, normalized.length() - 1) : normalized;
    }

    protected void checkLength(final String path)
        throws Exception {
        try {
            if (path.length() > TransferCodec.maxStringLength) {
                throw new Exception(String.format(TransferCodec.strings[1], TransferCodec.maxStringLength));
            }
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    protected void logRecord(final RemoteFileInfo info) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, TransferCodec.strings[9] + info);
        }
    }

    protected void logWritten(final byte[] data) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, TransferCodec.strings[8] + Hex.encode(data));
        }
    }

    protected void logRead(final byte[] data) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, TransferCodec.strings[7] + Hex.encode(data));
        }
    }

    protected void logParsed(final RemoteFileInfo info) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, TransferCodec.strings[5] + info);
        }
    }

    protected void logEmpty() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, TransferCodec.strings[4]);
        }
    }

    private static Exception wrap(Exception e) {
        return e;
    }

    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0002';
        int position = -1;
        int key = 86;
        boolean secondPart = false;
        // the encoded text holds parts, each preceded by its length
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u0002';
            position = -1;
            key = 114;
            secondPart = true;
        }
        strings = decoded;
        fieldMarkerB = strings[10];
        fieldMarkerA = strings[6];
    }
}
