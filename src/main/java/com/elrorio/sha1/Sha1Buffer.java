package com.elrorio.sha1;

import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.ByteCodec;
import com.elrorio.util.Preconditions;

import java.util.Arrays;

/**
 * Buffers the bytes to hash and deals with command operations.
 */
public class Sha1Buffer {

	private static final int PAD_LIMIT = Sha1State.BLOCK_SIZE - 8;    // block size minus encoded 64-bit value

	private static final byte[] PADDING = {
			(byte) 0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
	};

	private static final ByteCodec codec = new BigEndianCodec();

	private static final String[] TEXT = { decode(""), decode(""), decode(""), decode(""), decode("") };

	private final Sha1State state;
	private final byte[] block;
	private final int[] schedule;

	private long byteCount;
	private int offset;

	public Sha1Buffer(Sha1State state) {
		Preconditions.checkNotNull(state);

		this.state = state;
		block = new byte[Sha1State.BLOCK_SIZE];
		schedule = new int[Sha1State.SCHEDULE_LENGTH];

		clearState();
	}

	public void reset() {
		clearState();
	}

	public void update(byte input) {
		block[offset++] = input;
		byteCount++;

		if (offset >= block.length) {
			processBlock();
		}
	}

	public void update(byte[] input, int off, int len) {
		while (len!=0) {
			int chunkLength = block.length - offset;
			if (chunkLength > len) {
				chunkLength = len;
			}

			System.arraycopy(input, off, block, offset, chunkLength);
			offset += chunkLength;
			byteCount += chunkLength;

			off += chunkLength;
			len -= chunkLength;

			if (offset >= block.length) {
				processBlock();
			}
		}
	}

	public void finish() {
		int padLength = PAD_LIMIT - offset;
		if (padLength > 0) {
			// assembled message block can be built in remaining padding space
			System.arraycopy(PADDING, 0, block, offset, padLength);

			// append 64-bit length
			long bitLength = byteCount << 3;
			codec.writeLong(bitLength, block, PAD_LIMIT);
		} else {
			// pad to fill current block
			padLength = block.length - offset;
			System.arraycopy(PADDING, 0, block, offset, padLength);
			processBlock();

			// pad one additional block
			// append 64-bit length
			System.arraycopy(PADDING, padLength, block, 0, PADDING.length - padLength);

			long bitLength = byteCount << 3;
			codec.writeLong(bitLength, block, PAD_LIMIT);
		}

		processBlock();
	}

	@Override
	public String toString() {
        return TEXT[2] + state + TEXT[3] + Arrays.toString(block) + TEXT[0] + Arrays.toString(schedule)
                + TEXT[4] + byteCount + TEXT[1] + offset + '}';
    }

	/**
	 * Resets algorithm's state to initial starting point.  Assumes the caller has already cleared the state
	 * block by other explicit means.
	 */
	private void clearState() {
		byteCount = 0;
		offset = 0;
	}

	/**
	 * Injects the current contents of the block input buffer into the state.
	 * It is expected to only be called if the block is filled (64 bytes).
	 */
	private void processBlock() {
		// construct 80 worth of schedule out from 16x4
		int offset = 0;
		for (int i = 0; i < 16; i++) {
			schedule[i] = codec.readInt(block, offset);
			offset += 4;
		}

		state.processBlock(schedule);
		this.offset = 0;
	}

	/**
	 * Decodes an XOR-masked string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 120;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
