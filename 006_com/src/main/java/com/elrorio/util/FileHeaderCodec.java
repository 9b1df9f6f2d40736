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
 * Codec for file headers.
 */
public class FileHeaderCodec implements DataCodec<Packet>, PacketVisitor, PacketHandler {

	// header block size
	private static final int bufferSize = 512;

	private static final String dirTag;

	private static final String dirGroupTag;

	private static final int maxDirLength = 100;

	private static final int maxCommentLength = 155;

	private static final int maxPathLength = 255;

	private static final char typeZero = 0x30;

	private static final char typeNull = 0x00;

	private static final char typeOne = 0x31;

	private static final char typeTwo = 0x32;

	private static final char typeThree = 0x33;

	private static final char typeFour = 0x34;

	private static final char typeFive = 0x35;

	private static final char typeSix = 0x36;

	// milliseconds per second
	private static final long millisPerSecond = 1000L;

	private final DataCodec<String> nameCodec;

	private final DataCodec<Number> modeCodec;

	private final DataCodec<Number> flagsCodec;

	private final DataCodec<Number> countCodec;

	private final DataCodec<Number> sizeCodec;

	private final DataCodec<Number> timeCodec;

	private final DataCodec<Number> checksumCodec;

	private final DataCodec<Character> charCodec;

	private final DataCodec<String> pathCodec;

	private final DataCodec<String> ownerCodec;

	private final DataCodec<String> groupCodec;

	private final DataCodec<String> dirCodec;

	private final DataCodec<String> linkCodec;

	private final DataCodec<Number> uidCodec;

	private final DataCodec<Number> permCodec;

	private final DataCodec<String> commentCodec;

	private final long checksumOffset;

	private final Logger logger;

	private OutputStream currentStream;

	private static final String[] strings;

	static {
		// decodes the masked string table: two blobs of length-prefixed segments, each with its own key
		String[] decoded = new String[12];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int segmentLength = '\u0002';
		int position = -1;
		int key = 41;
		boolean lastBlob = false;
		while (true) {
			position++;
			char[] chars = blob.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 54;
						break;
					case 1:
						mask = 86;
						break;
					case 2:
						mask = 94;
						break;
					case 3:
						mask = 21;
						break;
					case 4:
						mask = 46;
						break;
					case 5:
						mask = 125;
						break;
					default:
						mask = 74;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < blobLength) {
				segmentLength = blob.charAt(position);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			segmentLength = '\f';
			position = -1;
			key = 81;
			lastBlob = true;
		}
		strings = decoded;
		dirTag = decoded[2];
		dirGroupTag = decoded[6];
	}

	public FileHeaderCodec(final DataCodec<String> nameCodec,
	                       final DataCodec<Number> modeCodec,
	                       final DataCodec<Number> flagsCodec,
	                       final DataCodec<Number> countCodec,
	                       final DataCodec<Number> sizeCodec,
	                       final DataCodec<Number> timeCodec,
	                       final DataCodec<Number> checksumCodec,
	                       final DataCodec<Character> charCodec,
	                       final DataCodec<String> pathCodec,
	                       final DataCodec<String> ownerCodec,
	                       final DataCodec<String> groupCodec,
	                       final DataCodec<String> dirCodec,
	                       final DataCodec<String> linkCodec,
	                       final DataCodec<Number> uidCodec,
	                       final DataCodec<Number> permCodec,
	                       final DataCodec<String> commentCodec,
	                       final long checksumOffset) {

		Assert.notNull(nameCodec);
		this.nameCodec = nameCodec;

		Assert.notNull(modeCodec);
		this.modeCodec = modeCodec;

		Assert.notNull(flagsCodec);
		this.flagsCodec = flagsCodec;

		Assert.notNull(countCodec);
		this.countCodec = countCodec;

		Assert.notNull(sizeCodec);
		this.sizeCodec = sizeCodec;

		Assert.notNull(timeCodec);
		this.timeCodec = timeCodec;

		Assert.notNull(checksumCodec);
		this.checksumCodec = checksumCodec;

		Assert.notNull(charCodec);
		this.charCodec = charCodec;

		Assert.notNull(pathCodec);
		this.pathCodec = pathCodec;

		Assert.notNull(ownerCodec);
		this.ownerCodec = ownerCodec;

		Assert.notNull(groupCodec);
		this.groupCodec = groupCodec;

		Assert.notNull(dirCodec);
		this.dirCodec = dirCodec;

		Assert.notNull(linkCodec);
		this.linkCodec = linkCodec;

		Assert.notNull(uidCodec);
		this.uidCodec = uidCodec;

		Assert.notNull(permCodec);
		this.permCodec = permCodec;

		Assert.notNull(commentCodec);
		this.commentCodec = commentCodec;

		this.checksumOffset = checksumOffset;

		this.logger = Logger.getLogger(strings[1]);
	}

	public FileHeaderCodec(final String encoding) {
		this(new StringCodec2(maxDirLength, Charset.forName(encoding)),
				new FixedIntCodec(8),
				new FixedIntCodec(8),
				new FixedIntCodec(8),
				new FixedLongCodec(12),
				new FixedLongCodec(12),
				new ByteCodec2(8),
				new CharCodec(),
				new StringCodec2(maxDirLength, Charset.forName(encoding)),
				new AsciiStringCodec(6, StandardCharsets.US_ASCII),
				new ShortStringCodec2(2, StandardCharsets.US_ASCII),
				new AsciiStringCodec(32, StandardCharsets.US_ASCII),
				new AsciiStringCodec(32, StandardCharsets.US_ASCII),
				new FixedIntCodec(8),
				new FixedIntCodec(8),
				new StringCodec2(maxCommentLength, Charset.forName(encoding)),
				256L);
	}

	@Override
	public synchronized void write(final Packet packet,
	                               final OutputStream stream) throws IOException {
		try {
			this.currentStream = stream;
			packet.accept(this);
			this.currentStream = null;
		} catch (Exception e) {
			throw StreamUtils.toIOException(e);
		}
	}

	@Override
	public Packet read(final InputStream stream) throws IOException {
		final FileHeader header = this.readHeader(stream);
		this.logReadHeader(header);
		this.verifyChecksum(header);

		return this.createPacket(header, stream);
	}

	@Override
	public void visitStreamFile(final StreamFileTransfer transfer) throws ProtocolException {
		final EncodingOutputStream encoder = new EncodingOutputStream(this.currentStream, false, bufferSize);
		try {
			final FileHeader header = this.buildStreamHeader(transfer);
			this.logHeader(header);
			this.writeHeader(header, this.currentStream, true);

			StreamUtils.copy(transfer.getInputStream(), encoder);
		} catch (Exception e) {
			throw new ProtocolException(e);
		} finally {
			transfer.close();

			StreamUtils.close(encoder);
		}
	}

	@Override
	public void visitFile(final FileTransfer2 transfer) throws ProtocolException {
		try {
			final FileHeader header = this.buildFileHeader(transfer);
			this.logHeader(header);
			this.writeHeader(header, this.currentStream, true);
		} catch (Exception e) {
			throw new ProtocolException(e);
		}
	}

	public FileHeader buildStreamHeader(final StreamFileTransfer transfer) throws Exception {
		final StringPair pair = this.splitPath(this.stripTrailingSlash(transfer.getPath()));
		return new FileHeader((String) pair.getFirst(), transfer.getMode(), transfer.getFlags(), transfer.getCount(),
				transfer.getSize(), transfer.getTimestamp() / 1000L,
				0L,
				typeZero,
				"",
				strings[9],
				strings[0],
				transfer.getDir(), transfer.getLink(),
				0, 0,
				(String) pair.getSecond());
	}

	public FileHeader buildFileHeader(final FileTransfer2 transfer) throws Exception {
		final StringPair pair = this.splitPath(this.toDirPath(transfer.getPath()));
		return new FileHeader((String) pair.getFirst(), transfer.getMode(), transfer.getFlags(), transfer.getCount(),
				0L, transfer.getTimestamp() / 1000L,
				0L,
				typeFive,
				"",
				strings[2],
				strings[6],
				transfer.getDir(), transfer.getLink(),
				0, 0,
				(String) pair.getSecond());
	}

	public void writeHeader(final FileHeader header, final OutputStream stream,
	                        final boolean logWrittenHeader) throws IOException {
		final ByteArrayOutputStream buf = new ByteArrayOutputStream(bufferSize);
		final boolean state = ShortStringCodec2.getState();
		final EncodingOutputStream encoder = new EncodingOutputStream(buf, false, bufferSize);
		this.nameCodec.write(header.getName(), encoder);
		this.modeCodec.write(header.getMode(), encoder);
		this.flagsCodec.write(header.getFlags(), encoder);
		this.countCodec.write(header.getCount(), encoder);
		this.sizeCodec.write(header.getSize(), encoder);
		this.timeCodec.write(header.getTimestamp(), encoder);
		if (logWrittenHeader) {
			this.checksumCodec.write(this.computeChecksum(header), encoder);
		}
		this.charCodec.write(header.getType(), encoder);
		this.pathCodec.write(header.getLinkedName(), encoder);
		this.ownerCodec.write(header.getOwner(), encoder);
		this.groupCodec.write(header.getGroup(), encoder);
		this.dirCodec.write(header.getDir(), encoder);
		this.linkCodec.write(header.getLink(), encoder);
		this.uidCodec.write(header.getUid(), encoder);
		this.permCodec.write(header.getPerm(), encoder);
		this.commentCodec.write(header.getComment(), encoder);
		StreamUtils.close(encoder);
		final byte[] data = buf.toByteArray();
		if (logWrittenHeader) {
			this.logWrittenBytes(data);
		}

		stream.write(data);
		if (Parameters.getValues() == null) {
			return;
		}
		ShortStringCodec2.setState(!state);
	}

	public long computeChecksum(final FileHeader header) throws IOException {
		final CheckedOutputStream stream = new CheckedOutputStream(new NullOutputStream(), new Crc32Checksum());
		this.writeHeader(header, stream, false);

		return stream.getChecksum().getValue() + this.checksumOffset;
	}

	public FileHeader readHeader(final InputStream stream) throws IOException {
		final byte[] packetBuf = new byte[bufferSize];
		final boolean state = ShortStringCodec2.getState();
		StreamUtils.readFully(packetBuf, stream);
		this.logReadBytes(packetBuf);
		final InputStream decoder = new ByteArrayInputStream(packetBuf);
		final String name = this.nameCodec.read(decoder);
		if (name.length() == 0) {
			this.logEmptyHeader();
			StreamUtils.readFully(packetBuf, stream);
			throw new EOFException();
		}
		final int mode = this.modeCodec.read(decoder).intValue();
		final int flags = this.flagsCodec.read(decoder).intValue();
		final int count = this.countCodec.read(decoder).intValue();
		final long size = this.sizeCodec.read(decoder).longValue();
		final long timestamp = this.timeCodec.read(decoder).longValue();
		final long checksum = this.checksumCodec.read(decoder).longValue();
		final Character type = this.charCodec.read(decoder);
		final String linkedName = this.pathCodec.read(decoder);
		final String owner = this.ownerCodec.read(decoder);
		final String group = this.groupCodec.read(decoder);
		final String dir = this.dirCodec.read(decoder);
		final String link = this.linkCodec.read(decoder);
		final int uid = this.uidCodec.read(decoder).intValue();
		final int perm = this.permCodec.read(decoder).intValue();
		final String comment = this.commentCodec.read(decoder);

		final FileHeader header = new FileHeader(name, mode, flags, count, size, timestamp, checksum, type, linkedName, owner, group, dir, link, uid, perm, comment);
		if (!state) {
			Parameters.setValues(new String[5]);
		}
		return header;
	}

	public void verifyChecksum(final FileHeader header) throws IOException {
		final long checksum = this.computeChecksum(header);
		if (checksum != header.getChecksum()) {
			throw new IOException(String.format(strings[3],
					checksum,
					header.getChecksum()));
		}
	}

	public Packet createPacket(FileHeader header, final InputStream stream) {
		final char type = header.getType();
		final String key = this.headerKey(header);
		if (type == '5' || (key.endsWith("/")) &&
				(type == '\u0000' || type == '6')) {
			return this.createFilePacket(header, key);
		}
		return this.createStreamPacket(header, stream, key);
	}

	public Packet createFilePacket(FileHeader header, final String key) {
		return new FileTransfer2(key, header.getMode(), header.getFlags(), header.getDir(), header.getCount(),
				header.getLink(), header.getTimestamp() * 1000L);
	}

	public Packet createStreamPacket(FileHeader header, final InputStream stream,
	                                 final String key) {
		return new StreamFileTransfer(key, header.getMode(), header.getFlags(), header.getDir(), header.getCount(),
				header.getLink(), header.getTimestamp() * 1000L, header.getSize(),
				new DecodingInputStream(stream, header.getSize(), false, bufferSize));
	}

	public StringPair<String, String> splitPath(final String name) throws Exception {
		this.validatePath(name);
		if (name.length() < maxDirLength) {
			return StringPair.of(name, "");
		}
		return StringPair.of(name.substring(name.length() - maxDirLength), name.substring(0, name.length() - maxDirLength));
	}

	public String headerKey(final FileHeader header) {
		return header.getComment() + header.getName();
	}

	public String toDirPath(final String name) {
		String newName = name.replace('\\', '/');
		if (!newName.endsWith("/")) {
			newName = newName + '/';
		}
		return newName;
	}

	public String stripTrailingSlash(final String name) {
		String newName = name.replace('\\', '/');
		if (newName.endsWith("/")) {
			newName = newName.substring(0, newName.length() - 1);
		}
		return newName;
	}

	protected void validatePath(final String path) throws Exception {
		if (path.length() > maxPathLength) {
			throw new Exception(String.format(strings[4], maxPathLength));
		}
	}

	protected void logHeader(final FileHeader header) {
		if (this.logger.isLoggable(Level.FINE)) {
			this.logger.log(Level.FINE, StringDecoder.normalize(strings[10] + header));
		}
	}

	protected void logWrittenBytes(final byte[] buf) {
		if (this.logger.isLoggable(Level.FINER)) {
			this.logger.log(Level.FINER, StringDecoder.normalize(strings[7] + HexUtils.toHexString(buf)));
		}
	}

	protected void logReadBytes(final byte[] buf) {
		if (this.logger.isLoggable(Level.FINER)) {
			this.logger.log(Level.FINER, StringDecoder.normalize(strings[11] + HexUtils.toHexString(buf)));
		}
	}

	protected void logReadHeader(final FileHeader header) {
		if (this.logger.isLoggable(Level.FINE)) {
			this.logger.log(Level.FINE, StringDecoder.normalize(strings[8] + header));
		}
	}

	protected void logEmptyHeader() {
		if (this.logger.isLoggable(Level.FINE)) {
			this.logger.log(Level.FINE, strings[5]);
		}
	}
}
