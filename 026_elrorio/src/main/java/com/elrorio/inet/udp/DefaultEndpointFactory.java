package com.elrorio.inet.udp;

import com.elrorio.inet.codec.Codecs;
import com.elrorio.inet.codec.PacketCodec;
import com.elrorio.inet.transfer.DataPacket;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.logging.Logger;

public class DefaultEndpointFactory implements EndpointFactory {

	private static final PacketCodec defaultCodec;
	private static final int defaultPacketSize = 0x41c;
	private static final int defaultBuffer;
	private static final int defaultChunkSize = 0x1000;
	private static final int maxBytes = 0x400000;
	private static final int retryLimit = 4;
	private static final int batchSize = 4;

	private final int packetSize;
	private final int windowSize;
	private final int chunkSize;
	private final int ackInterval;
	private final int timeoutMillis;
	private final int maxSize;

	public static DefaultEndpointFactory createDefault() {
		return new DefaultEndpointFactory(defaultPacketSize, defaultBuffer, defaultChunkSize, retryLimit, batchSize, maxBytes);
	}

	public DefaultEndpointFactory(int packetSize, int windowSize, int chunkSize, int retryCount, int retryInterval, int retryLimit) {
		super();

		Parameters.assertGreater(packetSize, 0L, strings[5]);
		this.packetSize = packetSize;

		Parameters.assertInRangeExclusive(windowSize, 0L, packetSize, strings[8]);
		this.windowSize = windowSize;

		Parameters.assertGreater(chunkSize, 0L, strings[6]);
		this.chunkSize = chunkSize;

		Parameters.assertGreater(retryCount, 0L, strings[2]);
		this.ackInterval = retryCount;

		Parameters.assertGreater(retryInterval, 0L, strings[3]);
		this.timeoutMillis = retryInterval;

		Parameters.assertGreater(retryLimit, 0L, strings[7]);
		this.maxSize = retryLimit;
	}

	@Override
	public Endpoint createEndpoint(int socketBufferSize, Time timeout, Logger logger) {
		return new UdpEndpoint(defaultCodec, this.packetSize, this.windowSize, this.chunkSize, this.ackInterval, socketBufferSize, this.timeoutMillis, this.maxSize, timeout, logger);
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(strings[0]).append(this.packetSize).append(strings[1]).append(this.windowSize).append(strings[4]).append(this.chunkSize).append(strings[9]).append(this.maxSize).append('}');
		return buffer.toString();
	}

	private static final String[] strings;

	static {
		// decodes the string table
		String[] decoded = new String[10];
		int count = 0;
		String prologue = "";
		int modulus = prologue.length();
		char frameLength = '\r';
		int offset = -1;
		int mask = 0x2e;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] block = prologue.substring(offset, offset + frameLength).toCharArray();
			int position = 0;
			do {
				int bitMap;

				switch (position % 7) {
				case 0:
					bitMap = 0x1b;
					break;
				case 1:
					bitMap = 0x3c;
					break;
				case 2:
					bitMap = 0x67;
					break;
				case 3:
					bitMap = 0x2a;
					break;
				case 4:
					bitMap = 5;
					break;
				case 5:
					bitMap = 0xd;
					break;
				default:
					bitMap = 0x31;
				}

				block[position] = (char) (block[position] ^ (mask ^ bitMap));
				++position;
			} while (position < block.length);
			decoded[count++] = new String(block).intern();
			if ((offset += frameLength) < modulus) {
				frameLength = prologue.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			prologue = "";
			modulus = prologue.length();
			frameLength = '\u001b';
			offset = -1;
			mask = 0x36;
			lastPart = true;
		}
		strings = decoded;
		defaultCodec = Codecs.wrap(new PacketCodec());
		defaultBuffer = DataPacket.payloadSize(defaultPacketSize);
	}
}
