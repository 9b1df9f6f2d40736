package com.elrorio.inet.mft.subsystems;

import com.elrorio.Digest;
import com.elrorio.util.Hex;

import java.nio.charset.StandardCharsets;

public class DropZoneHashes {

	private static final int HASH_LENGTH = 8;

	public static String hashOf(DropZoneKey key) {
		Digest hash = Digest.newInstance();
		hash.update(hash.digest(key.tradingPartner.getBytes(StandardCharsets.UTF_8)));
		hash.update(key.zoneName.getBytes(StandardCharsets.UTF_8));
		String hexHash = Hex.encode(hash.digest(), "");
		return hexHash.substring(0, HASH_LENGTH);
	}

	public static DropZoneKey parse(String hash) {
		return null;
	}

	private DropZoneHashes() {}

}
