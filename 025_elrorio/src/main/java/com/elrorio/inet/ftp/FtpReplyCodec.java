package com.elrorio.inet.ftp;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class FtpReplyCodec implements DataCodec<FtpReply> {

	private static final String[] MESSAGES = decodeMessages();
	private static final String LINE_SEPARATOR = MESSAGES[1];
	private static final char SEPARATOR_CHAR = ' ';
	private static final char CONTINUATION_CHAR = '-';
	private static final int CODE_LENGTH = 3;

	// Decodes the class's obfuscated string constants from two length-prefixed blocks.
	private static String[] decodeMessages() {
		String[] messages = new String[9];
		int count = decodeBlock("", 3, 111, messages, 0);
		decodeBlock("", 2, 55, messages, count);
		return messages;
	}

	private static int decodeBlock(String block, int firstLength, int key, String[] messages, int count) {
		int length = block.length();
		int chunkLength = firstLength;
		int index = -1;
		while( true ) {
			index++;
			messages[count++] = decode(block.substring(index, index + chunkLength).toCharArray(), key);
			if( (index += chunkLength) >= length )
				return count;
			chunkLength = block.charAt(index);
		}
	}

	private static String decode(char[] chars, int key) {
		int i = 0;
		do {
			int mask;
			switch( i % 7 ) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		} while( ++i < chars.length );
		return new String(chars).intern();
	}
	
	@Override
	public FtpReply read(InputStream inputStream) throws IOException {
		int code = readCode(inputStream);
		char separator = (char) StreamUtils.readByte(inputStream);
		if( separator == SEPARATOR_CHAR )
			return readSingleLine(code, inputStream);
		else if( separator == CONTINUATION_CHAR )
			return readMultiLine(code, inputStream);
		else
			throw new IOException(MESSAGES[2] + code + separator);
	}

	@Override
	public void write(FtpReply reply, OutputStream outputStream) throws IOException {
		List<String> tokens = splitTokens(reply.message);
		String code = Integer.toString(reply.code);
		if(tokens.size() <= 1)
			writeSingleLine(code, reply, outputStream);
		else
			writeMultiLine(code, tokens, outputStream);
	}

	private int readCode(InputStream inputStream) throws IOException {
		byte[] bytes = StreamUtils.readFully(new byte[CODE_LENGTH], inputStream);
		String code = new String(bytes, StandardCharsets.UTF_8);
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			throw new IOException(MESSAGES[5] + code);
		}
	}

	private FtpReply readSingleLine(int code, InputStream inputStream) throws IOException {
		String message = LineStreams.readLine(StandardCharsets.UTF_8, inputStream);
		return new FtpReply(code, message);
	}

	private FtpReply readMultiLine(int code, InputStream inputStream) throws IOException {
		String message = readContinuationText(code, inputStream);
		return new FtpReply(code, message);
	}

	private String readContinuationText(int code, InputStream inputStream) throws IOException {
		StringBuilder text = new StringBuilder();
		String endMarker = String.format(MESSAGES[0], Integer.toString(code));
		String line;
		do {
			line = LineStreams.readLine(StandardCharsets.UTF_8, inputStream);
			if( !line.startsWith(endMarker) )
				text.append(line.trim()).append(LINE_SEPARATOR);
		} while( !line.startsWith(endMarker) );
		text.append(line.substring(endMarker.length()));
		return text.toString();
	}

	private List<String> splitTokens(String message) {
		List<String> tokens = new LinkedList<>();
		StringTokenizer tokenizer = new StringTokenizer(message, MESSAGES[7]);
		while( tokenizer.hasMoreTokens() )
			tokens.add(tokenizer.nextToken());
		return tokens;
	}

	private void writeSingleLine(String code, FtpReply reply, OutputStream outputStream) throws IOException {
		LineStreams.writeLine(String.format(MESSAGES[4], code, reply.message), StandardCharsets.UTF_8, outputStream);
	}

	private void writeMultiLine(String code, List<String> tokens, OutputStream outputStream) throws IOException {
		for( int i = 0, size = tokens.size(); i < size; i++ ) {
			String token = tokens.get(i);
			if( i == 0 )
				LineStreams.writeLine(String.format(MESSAGES[6], code, token), StandardCharsets.UTF_8, outputStream);
			else if( i < (size - 1) )
				LineStreams.writeLine(isThreeDigitCode(token) ? String.format(MESSAGES[3], token) : token, StandardCharsets.UTF_8, outputStream);
			else
				LineStreams.writeLine(String.format(MESSAGES[8], code, token), StandardCharsets.UTF_8, outputStream);
		}
	}

	private boolean isThreeDigitCode(String message) {
		if( message.length() < CODE_LENGTH )
			return false;
		for( int i = 0; i < CODE_LENGTH; i++ )
			if( !Character.isDigit(message.charAt(i)) )
				return false;
		return true;
	}
}
