package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

public class LineSetCodec implements DataCodec<Set<String>> {

	@Override
	public Set<String> read(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(stream, StandardCharsets.UTF_8));
		String line;
		Set<String> lines = new LinkedHashSet<String>();
		do {
			line = reader.readLine();
			if (line != null) {
				lines.add(line);
			}
		} while (line != null);
		return lines;
	}

	@Override
	public void write(Set<String> lines, OutputStream stream) throws IOException {
		BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(stream, StandardCharsets.UTF_8));
		int emitted = 0;
		for (String line : lines) {
			if (emitted++ > 0) {
				writer.newLine();
			}
			writer.write(line);
		}
		writer.flush();
	}
}
