package com.elrorio;

/**
 * Provide some useful constants.
 */
public final class Constants {

	public static final int BLOCK_SIZE = 12;

	public static final int RETRY_COUNT = 5;

	public static final int HEADER_LENGTH = BLOCK_SIZE;

	public static final int TAG_WIDTH = 17;

	private Constants() {
	}

}
