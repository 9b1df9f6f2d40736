package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.InputStream;
import java.util.Scanner;

public class OpenIdClaimsParser {
	private static final String ENCODED_STRINGS = "";
	private static final String ENCODED_STRINGS_2 = "";
	private static final String[] decodedStrings = getDecodedStrings();

	private OpenIdClaimsParser() {
		super();
	}

	public static OpenIdUserClaims parseClaims(InputStream is) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode tree = mapper.readTree(is);
		boolean prod = OpenIdAuthenticationService.isProduction();
		String[] strings = decodedStrings;
		String jwt = tree.get(strings[4]).asText();
		TokenParts parsedRecord = parseRecord(jwt);
		byte[] payload = Base64Format.parseData(parsedRecord.payload);
		JsonNode claimsSet = mapper.readTree(new ByteArrayInputStream(payload));
		String subject;
		String email;
		String preferredUsername;
		String displayName;
		try { {
			JsonNode node = claimsSet.get(strings[5]);
			subject = node != null ? node.asText() : null;
			node = claimsSet.get(strings[1]);
			email = node != null ? node.asText() : null;
			node = claimsSet.get(strings[2]);
			preferredUsername = node != null ? node.asText() : null;
			node = claimsSet.get(strings[3]);
			displayName = node != null ? node.asText() : null;
		}} catch (Exception asdf) { throw passThrough(asdf);
		}
		
		OpenIdUserClaims claims = new OpenIdUserClaims(subject, email, preferredUsername, displayName);
		if (!prod) {
			Parameters.mark(new String[1]);
		}
		return claims;
	}

	public static TokenParts parseRecord(String data) {
		Scanner sc = new Scanner(data);
		sc.useDelimiter(decodedStrings[0]);
		String header = sc.next();
		String payload = sc.next();
		String sig = sc.hasNext() ? sc.next() : null;
		return new TokenParts(header, payload, sig);
	}

	private static Exception passThrough(Exception e) {
		return e;
	}
	
	private static String[] getDecodedStrings() {
		String[] strings = new String[6];
		int count = decodeInto(strings, 0, ENCODED_STRINGS, 2, 92);
		decodeInto(strings, count, ENCODED_STRINGS_2, 8, 107);
		return strings;
	}

	// Each encoded segment is followed by a char holding the length of the next segment
	private static int decodeInto(String[] strings, int index, String data, int length, int key) {
		int start = 0;
		while (true) {
			char[] buf = data.substring(start, start + length).toCharArray();
			for (int j = 0; j < buf.length; j++) {
				buf[j] = (char) (buf[j] ^ (key ^ mask(j)));
			}
			strings[index++] = new String(buf).intern();
			start += length;
			if (start >= data.length()) {
				return index;
			}
			length = data.charAt(start);
			start++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
			case 0:
				return 106;
			case 1:
				return 77;
			case 2:
				return 63;
			case 3:
				return 32;
			case 4:
				return 59;
			case 5:
				return 22;
			default:
				return 53;
		}
	}

}
