package com.elrorio.inet;

public class ZlibCodec extends CipherAlgorithm {

	public static final String CODEC_NAME;

	private static final int BUFFER_SIZE = 131072;

	private boolean compress = false;

	private final ZStream2 deflater = new ZStream2();

	private final byte buffer[] = new byte[BUFFER_SIZE];

	private static final String labels;

	static {
		CODEC_NAME = decodeString(decodeChars(""));
		labels = decodeString(decodeChars(""));
	}

	public ZlibCodec(boolean flag) {
		super(CODEC_NAME);
		compress = flag;
		// compression mode sets up the deflater, otherwise the inflater
		if (compress) {
			deflater.deflateInit(-1);
			if (!ZStream2.controlFlag)
				return;
		}
		deflater.inflateInit();
	}

	public void startCompression() {
		deflater.deflateInit(-1);
		compress = true;
	}

	public void stopCompression() {
		deflater.inflateInit();
		compress = false;
	}

	@Override
	public String getName() {
		return CODEC_NAME;
	}

	@Override
	public byte[] transform(byte input[]) {
		return transformRange(input, 0, input.length);
	}

	@Override
	public byte[] transformRange(byte input[], int offset, int length) {
		deflater.nextIn = input;
		deflater.nextInIndex = offset;
		deflater.availIn = length;
		deflater.nextOut = buffer;
		deflater.nextOutIndex = 0;
		deflater.availOut = 131072;
		int status = compress ? deflater.deflate(1) : deflater.inflate(1);
		if (status != 0)
			throw new RuntimeException(labels);
		int produced = 131072 - deflater.availOut;
		byte output[] = new byte[produced];
		System.arraycopy(buffer, 0, output, 0, produced);
		return output;
	}

	private static char[] decodeChars(String s) {
		char charVal[] = s.toCharArray();
		if (charVal.length < 2)
			charVal[0] ^= 'a';
		return charVal;
	}

	private static String decodeString(char chars[]) {
		int i = chars.length;
		char charVal[] = chars;
		for (int j = 0; j < (i = charVal.length); j++) {
			int k;
			switch (j % 5) {
			default:
				k = 97;
				break;

			case 0:
				k = 99;
				break;

			case 1:
				k = 66;
				break;

			case 2:
				k = 81;
				break;

			case 3:
				k = 98;
				break;
			}
			charVal[j] = (char) (charVal[j] ^ k);
		}

		return (new String(charVal)).intern();
	}

}
