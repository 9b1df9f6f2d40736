package com.elrorio.file;

import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.TokenReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LineEndingConverter {

	private String label;
	private Set<FileChangeListener> listeners;
	private static final String lineFeed = "\n";
	private static final String carriageReturn = "\r";

	private static final String[] strings;

	private static final String defaultSearch;

	// Decodes the string table: chunks of two sources, each chunk XOR-ed with a source key and a position mask
	static {
		String[] decoded = new String[5];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int chunkLength = 2;
		int pos = -1;
		int key = 84;
		boolean lastSource = false;
		while (true) {
			pos++;
			char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 78;
					break;
				case 3:
					mask = 55;
					break;
				case 4:
					mask = 71;
					break;
				case 5:
					mask = 69;
					break;
				default:
					mask = 124;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < sourceLength) {
				// each following chunk is prefixed by its length
				chunkLength = source.charAt(pos);
				continue;
			}
			if (lastSource) {
				break;
			}
			source = "";
			sourceLength = source.length();
			chunkLength = 4;
			pos = -1;
			key = 89;
			lastSource = true;
		}
		strings = decoded;
		defaultSearch = strings[0];
	}

	public LineEndingConverter(String name) {
		this.label = name;
		this.listeners = new CopyOnWriteArraySet<>();
	}

	public LineEndingConverter() {
		this(null);
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void addListener(FileChangeListener listener) {
		Parameters.assertNotNull(listener);
		this.listeners.add(listener);
	}

	public void removeListener(FileChangeListener listener) {
		this.listeners.remove(listener);
	}


	public void convertToLf(File toConvert, File target) throws IOException {
		replaceTokens(toConvert, strings[0], target, lineFeed);
	}

	public void convertToLf(File toConvert) throws IOException {
		replaceTokens(toConvert, strings[0], toConvert, lineFeed);
	}

	public void convertToCr(File toConvert, File target) throws IOException {
		replaceTokens(toConvert, strings[0], target, carriageReturn);
	}

	public void convertToCr(File toConvert) throws IOException {
		replaceTokens(toConvert, strings[0], toConvert, carriageReturn);
	}

	public void replaceLf(File toReplace, File target) throws IOException {
		replaceTokens(toReplace, lineFeed, target, strings[4]);
	}

	public void replaceLf(File toReplace) throws IOException {
		replaceTokens(toReplace, lineFeed, toReplace, strings[0]);
	}

	public void replaceLfWithCr(File toReplace, File target) throws IOException {
		replaceTokens(toReplace, lineFeed, target, carriageReturn);
	}

	public void replaceLfWithCr(File toReplace) throws IOException {
		replaceTokens(toReplace, lineFeed, toReplace, carriageReturn);
	}

	public void replaceCrWithDelimiter(File toReplace, File target) throws IOException {
		replaceTokens(toReplace, carriageReturn, target, strings[0]);
	}

	public void replaceCrWithDelimiter(File toReplace) throws IOException {
		replaceTokens(toReplace, carriageReturn, toReplace, strings[0]);
	}

	public void replaceCrWithLf(File toReplace, File target) throws IOException {
		replaceTokens(toReplace, carriageReturn, target, lineFeed);
	}

	public void replaceCrWithLf(File toReplace) throws IOException {
		replaceTokens(toReplace, carriageReturn, toReplace, lineFeed);
	}

	public void replaceTokens(File toReplace, String search, File target,
			String newToken) throws IOException {
		String[] stringTable = FileManager.getStringTable();
		boolean replace = false;
		// converting in place goes through a temporary file that is moved back afterwards
		if (toReplace.equals(target)) {
			replace = true;
			target = File.createTempFile(Long.toString(System
					.currentTimeMillis()), strings[3]);
		}
		FileInputStream input = null;
		FileOutputStream output = null;
		try {
			input = new FileInputStream(toReplace);
			output = new FileOutputStream(target);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					output, Charset.defaultCharset()));
			TokenReader reader = new TokenReader(input, search.toCharArray());
			boolean moveBack;
			String token;
			while (true) {
				if ((token = reader.nextToken()) == null) {
					writer.flush();
					writer.close();
					input.close();
					output.close();
					moveBack = replace;
					break;
				}
				writer.write(token);
				boolean appendNew = reader.delimiterFound();
				if (stringTable != null) {
					moveBack = appendNew;
					break;
				}
				if (stringTable != null) {
					Parameters.setState(new String[5]);
				}
				if (appendNew) {
					writer.write(newToken);
				}
			}
			if (moveBack) {
				FileManager fm = new FileManager();
				fm.moveFile(target, toReplace);
			}
			fireChanged(toReplace, target);
		} finally {
			IoUtils.closeQuietly(input);
			IoUtils.closeQuietly(output);
		}
	}

	@Override
	public String toString() {
		return new StringBuilder().append(strings[2]).append(this.label)
				.append('\'').append(strings[1]).append(this.listeners)
				.append('}').toString();
	}

	protected void fireChanged(File source, File target) {
		FileChangeEvent e = new FileChangeEvent(this, source, target);
		String[] st = FileManager.getStringTable();
		Iterator itr = this.listeners.iterator();
		while (itr.hasNext()) {
			FileChangeListener l = (FileChangeListener) itr.next();
			l.fileChanged(e);
			if (st != null) {
				break;
			}
		}
	}

}
