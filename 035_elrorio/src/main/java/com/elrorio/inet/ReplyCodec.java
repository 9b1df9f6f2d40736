package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ReplyCodec implements DataCodec<ReplyMessage> {

	@Override
	public ReplyMessage read(InputStream is) throws IOException {
		int code = readCode(is);
		char delimiter = (char) IoUtils.readByte(is);
		if (delimiter == spaceChar) {
			return readSingleLine(code, is);
		}

		if (delimiter == dashChar) {
			return readMultiLine(code, is);
		}

		throw new IOException(messages[3] + code + delimiter);
	}

	@Override
	public void write(ReplyMessage reply, OutputStream os) throws IOException {
		List<String> lines = splitTokens(reply.text);
		String code = Integer.toString(reply.code);
		if (lines.size() > 1) {
			writeMultiLine(code, lines, os);
		} else {
			writeSingleLine(code, reply, os);
		}
	}

	private int readCode(InputStream is) throws IOException {
		byte[] code = IoUtils.readFully(new byte[codeDigits], is);
		String str = new String(code, StandardCharsets.UTF_8);
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			throw new IOException(messages[2] + str);
		}
	}

	private ReplyMessage readSingleLine(int replyCode, InputStream is) throws IOException {
		// read the text of a reply made up of only ONE line
		String text = StreamUtil.readString(StandardCharsets.UTF_8, is);
		return new ReplyMessage(replyCode, text);
	}

	private ReplyMessage readMultiLine(int replyCode, InputStream is) throws IOException {
		String text = readContinuation(replyCode, is);
		return new ReplyMessage(replyCode, text);
	}

	private String readContinuation(int replyCode, InputStream is) throws IOException {
		StringBuilder builder = new StringBuilder();
		String terminator = String.format(messages[8], Integer.toString(replyCode));

		// collect lines until one starts with the terminator for this reply code
		String text = StreamUtil.readString(StandardCharsets.UTF_8, is);
		while (!text.startsWith(terminator)) {
			builder.append(text.trim()).append(messages[1]);
			text = StreamUtil.readString(StandardCharsets.UTF_8, is);
		}
		builder.append(text.substring(terminator.length()));

		return builder.toString();
	}

	private List<String> splitTokens(String text) {
		List<String> tokens = new LinkedList<>();
		StringTokenizer tokenizer = new StringTokenizer(text, delimiter);
		while (tokenizer.hasMoreTokens()) {
			tokens.add(tokenizer.nextToken());
		}
		return tokens;
	}

	private void writeSingleLine(String code, ReplyMessage reply, OutputStream os) throws IOException {
		StreamUtil.writeString(String.format(messages[5], code, reply.text), StandardCharsets.UTF_8, os);
	}

	private void writeMultiLine(String code, List<String> tokens, OutputStream os) throws IOException {
		String token;
		int limit = tokens.size();

		for (int i = 0; i < limit; i++) {
			token = tokens.get(i);
			if (i == 0) {
				token = String.format(messages[6], code, token);
			} else {
				if (i < limit - 1) {
					if (isCodeLine(token)) {
						token = String.format(messages[4], token);
					}
				} else {
					token = String.format(messages[7], code, token);
				}
			}
			StreamUtil.writeString(token, StandardCharsets.UTF_8, os);
		}
	}

	private boolean isCodeLine(String line) {
		if (line.length() < codeDigits) {
			return false;
		}
		boolean flag = true;
		for (int i = 0; i < codeDigits; i++) {
			if (!Character.isDigit(line.charAt(i))) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	private final static String delimiter = "".intern();
	private final static char spaceChar = ' ';
	private final static char dashChar = '-';
	private final static int codeDigits = 3;
	private final static String[] messages = new String[9];
}
