package com.elrorio;

public class BitUtil {
	public static int rotateLeft(int value, int steps) {
		return value << steps | value >>> 32 - steps;
	}

	private BitUtil() {
	}
}
