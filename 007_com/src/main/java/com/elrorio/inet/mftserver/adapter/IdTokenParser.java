package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.InputStream;
import java.util.Scanner;

public class IdTokenParser {

	private static final String[] STRINGS;

	// Decodes the string table used by this class.
	static {
		String[] strings = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\u0012';
		int key = 12;
		boolean secondPart = false;
		int position = -1;
		while (true) {
			position++;
			String segment = data.substring(position, position + segmentLength);
			strings[count++] = decode(segment, key);
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = '\u0003';
			position = -1;
			key = 2;
			secondPart = true;
		}
		STRINGS = strings;
	}

	public static OpenIdClaims parseClaims(InputStream stream) throws Exception {
		ObjectMapper objectMapper = new ObjectMapper();
		JsonNode jsonNode = objectMapper.readTree(stream);

		TokenParts token = parseToken(jsonNode.get(STRINGS[2]).asText());
		boolean flagClear = OpenIdAuthenticationService.isFlagClear();
		byte[] tokenData = Base64Format.parseData(token.claims);

		JsonNode tree = objectMapper.readTree(new ByteArrayInputStream(tokenData));
		String subject = (tree.get(STRINGS[4]) != null) ? tree.get(STRINGS[4]).asText() : null;
		String email = (tree.get(STRINGS[1]) != null) ? tree.get(STRINGS[1]).asText() : null;
		String preferredUsername = (tree.get(STRINGS[0]) != null)
				? tree.get(STRINGS[0]).asText()
				: null;
		String name = (tree.get(STRINGS[3]) != null) ? tree.get(STRINGS[3]).asText() : null;
		OpenIdClaims claims = new OpenIdClaims(subject, email, preferredUsername, name);
		if (!flagClear) {
			Parameters.setFlag(!Parameters.isFlagClear());
		}
		return claims;
	}

	public static TokenParts parseToken(String content) {
		Scanner scanner = new Scanner(content).useDelimiter(STRINGS[5]);
		String header = scanner.next();
		String claims = scanner.next();
		String signature = scanner.hasNext() ? scanner.next() : null;
		return new TokenParts(header, claims, signature);
	}

	private IdTokenParser() {
	}

	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 103;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 74;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		} while (++index < chars.length);
		return new String(chars).intern();
	}
}
