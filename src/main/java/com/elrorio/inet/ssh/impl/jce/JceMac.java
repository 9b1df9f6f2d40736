/*
 * Adapts a keyed javax.crypto.Mac to the Mac interface. The key bytes are bound to the MAC's own
 * algorithm name, updates feed data, and compute writes the tag into the caller's array, which
 * also resets the MAC.
 */
package com.elrorio.inet.ssh.impl.jce;

import com.elrorio.inet.ssh.impl.common.Mac;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class JceMac implements Mac {
	private final javax.crypto.Mac mac;

	public JceMac(String macType, String provider, byte[] keyBytes) {
		try {
			mac = provider != null ? javax.crypto.Mac.getInstance(macType, provider) :
					javax.crypto.Mac.getInstance(macType);
			SecretKey key = new SecretKeySpec(keyBytes, mac.getAlgorithm());
			mac.init(key);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	public int getLength() {
		return mac.getMacLength();
	}

	public void update(int value) {
		// Writes the int big-endian, so 0x01020304 adds the bytes 01, 02, 03, 04 in that order.
		mac.update((byte)(value >>> 24));
		mac.update((byte)(value >>> 16));
		mac.update((byte)(value >>> 8));
		mac.update((byte)value);
	}

	public void update(byte[] value, int offset, int length) {
		mac.update(value, offset, length);
	}

	public void compute(byte[] value, int offset) {
		try {
			mac.doFinal(value, offset);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
