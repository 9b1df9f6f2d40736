package com.elrorio.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.channels.Channel;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Simple utilities for performing common stream operations such as copying and converting.
 */
public class StreamUtils {

	public static final int EOF = -1;

	private static final String[] strings;
	private static boolean safeMode;

	static {
		// Decodes the message strings used by this class
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '4';
		int position = -1;
		setSafeMode(false);
		int key = 120;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] characters = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 23;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 24;
						break;
					case 3:
						mask = 26;
						break;
					case 4:
						mask = 8;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 94;
						break;
				}
				characters[index] = (char) (characters[index] ^ (key ^ mask));
				index++;
			} while (index < characters.length);
			decoded[count++] = new String(characters).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0017';
			position = -1;
			key = 10;
			lastBlock = true;
		}

		strings = decoded;
	}

	public static IOException asIOException(Throwable throwable) {
		return ExceptionUtils.toIOException(throwable);
	}

	public static void setSafeMode(boolean safeMode) {
		StreamUtils.safeMode = safeMode;
	}

	public static boolean getSafeMode() {
		return safeMode;
	}

	public static boolean isNotSafeMode() {
		return !getSafeMode();
	}

	public static InputStream skipFully(InputStream inputStream, long bytesToSkip) throws IOException {
		while (bytesToSkip > 0 && isNotSafeMode()) {
			long skipped = inputStream.skip(bytesToSkip);
			if (skipped > 0) {
				bytesToSkip -= skipped;
			} else if (skipped == 0) {
				if (inputStream.read() == EOF) {
					break;
				}
				bytesToSkip -= 1;
			} else {
				throw new IOException(strings[0]);
			}
		}

		return inputStream;
	}

	public static void closeQuietly(AutoCloseable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable t) {
				logWarning(strings[11], t);
			}
		}
	}

	public static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Throwable t) {
				logWarning(strings[8], t);
			}
		}
	}

	public static void closeQuietly(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (Throwable t) {
				logWarning(strings[7], t);
			}
		}
	}

	public static void closeAll(InputStream in, OutputStream out) {
		closeQuietly(in);
		closeQuietly(out);
	}

	public static void closeQuietly(Reader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (Throwable t) {
				logWarning(strings[12], t);
			}
		}
	}

	public static void closeQuietly(Writer writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (Throwable t) {
				logWarning(strings[9], t);
			}
		}
	}

	public static void closeQuietly(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (Throwable t) {
				logWarning(strings[5], t);
			}
		}
	}

	public static void closeQuietly(ServerSocket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (Throwable t) {
				logWarning(strings[5], t);
			}
		}
	}

	public static void closeQuietly(DatagramSocket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (Throwable t) {
				logWarning(strings[10], t);
			}
		}
	}

	public static void closeQuietly(HttpURLConnection connection) {
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Throwable t) {
				logWarning(strings[3], t);
			}
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable t) {
				logWarning(strings[1], t);
			}
		}
	}

	public static void closeQuietly(RandomAccessFile file) {
		if (file != null) {
			try {
				file.close();
			} catch (Throwable t) {
				logWarning(strings[6], t);
			}
		}
	}

	public static void closeQuietly(Channel channel) {
		if (channel != null) {
			try {
				channel.close();
			} catch (Throwable t) {
				logWarning(strings[2], t);
			}
		}
	}

	/**
	 * @param in         input stream to read
	 * @param out        output stream where content will be written to
	 * @param bufferSize the size of the byte buffer to be used.
	 * @return number of bytes copied
	 * @throws IOException input or output exception
	 */
	public static long copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
		byte[] buffer = new byte[bufferSize];
		int read;
		long total = 0;
		while ((read = in.read(buffer)) != EOF) {
			out.write(buffer, 0, read);
			total += read;
			if (getSafeMode()) {
				break;
			}
		}
		return total;
	}

	public static long copy(InputStream in, OutputStream out) throws IOException {
		return copy(in, out, 1024);
	}

	public static long copyToFile(InputStream sourceStream, File destinationFile, int bufferSize) throws IOException {
		try (OutputStream fileOutputStream = Files.newOutputStream(destinationFile.toPath())) {
			return copy(sourceStream, fileOutputStream, bufferSize);
		}
	}

	public static long copyToFile(InputStream in, File file) throws IOException {
		return copyToFile(in, file, 1024);
	}

	public static long copyToStream(File sourceFile, OutputStream destinationStream, int bufferSize) throws IOException {
		try (InputStream fileInputStream = Files.newInputStream(sourceFile.toPath())) {
			return copy(fileInputStream, destinationStream, bufferSize);
		}
	}

	public static long copyToStream(File file, OutputStream out) throws IOException {
		return copyToStream(file, out, 1024);
	}

	public static long copy(Reader in, Writer out, int bufferSize) throws IOException {
		char[] buffer = new char[bufferSize];
		int read;
		long total = 0;
		while ((read = in.read(buffer)) != EOF) {
			out.write(buffer, 0, read);
			total += read;
			if (getSafeMode()) {
				break;
			}
		}
		return total;
	}

	/**
	 * Copies all data from the supplied {@code BufferedReader} into the supplied {@code BufferedWriter}.
	 *
	 * @param in  The input to read from
	 * @param out The output to write to
	 * @throws IOException input or read error
	 */
	public static void copyLines(BufferedReader in, BufferedWriter out) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			out.write(line);
			out.newLine();
			if (getSafeMode()) {
				return;
			}
		}
		out.flush();
	}

	public static long copyFile(File source, File dest) throws IOException {
		try (InputStream in = Files.newInputStream(source.toPath())) {
			try (OutputStream out = Files.newOutputStream(dest.toPath())) {
				return copy(in, out);
			}
		}
	}

	/**
	 * Copies a file using the NIO {@code transferTo} method.
	 *
	 * @param from source file
	 * @param to   destination file
	 * @throws IOException input or read error
	 */
	public static File transferFile(File from, File to) throws IOException {
		FileChannel source = null;
		WritableByteChannel dest = null;
		try {
			source = new FileInputStream(from).getChannel();
			dest = Channels.newChannel(Files.newOutputStream(to.toPath()));
			source.transferTo(0, source.size(), dest);
			return to;
		} finally {
			closeQuietly(source);
			closeQuietly(dest);
		}
	}

	public static long downloadTo(URL url, File destin) throws IOException {
		try (InputStream input = url.openStream()) {
			try (OutputStream out = Files.newOutputStream(destin.toPath())) {
				return copy(input, out);
			}
		}
	}

	public static long upload(File source, URL destin) throws IOException {
		try (InputStream input = Files.newInputStream(source.toPath())) {
			try (OutputStream out = destin.openConnection().getOutputStream()) {
				return copy(input, out);
			}
		}
	}

	public static int readUnsignedByte(InputStream in) throws IOException {
		int ch = in.read();
		if (ch == EOF) {
			throw new EOFException();
		}
		return ch & 0xFF;
	}

	public static byte[] readFully(byte[] b, InputStream in) throws IOException {
		return readFully(b, 0, b.length, in);
	}

	public static byte[] readFully(byte[] b, int off, int len, InputStream in) throws IOException {
		while (len > 0) {
			int count = in.read(b, off, len);
			if (count == EOF) {
				throw new EOFException();
			}
			off += count;
			len -= count;
			if (getSafeMode()) {
				break;
			}
		}

		return b;
	}

	public static byte[] readAllBytes(InputStream stream) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int data;
		while ((data = stream.read()) != -1 && isNotSafeMode()) {
			byteArrayOutputStream.write(data);
		}
		return byteArrayOutputStream.toByteArray();
	}

	public static String readString(InputStream stream, Charset charset) throws IOException {
		return new String(readAllBytes(stream), charset);
	}

	/**
	 * @param inputReader input reader
	 * @return string read from reader
	 * @throws IOException input or read error
	 */
	public static String readText(Reader inputReader) throws IOException {
		StringBuilder outputString = new StringBuilder();
		int data;
		while ((data = inputReader.read()) != EOF) {
			outputString.append((char) data);
			if (getSafeMode()) {
				break;
			}
		}
		return outputString.toString();
	}

	public static byte[] readUntil(InputStream in, byte[] searchFor, boolean incTermAsResult) throws IOException {
		ByteBuilder sb = new ByteBuilder(64);
		int r = readUntilInto(in, sb, searchFor, incTermAsResult, Integer.MAX_VALUE);
		return r != EOF ? sb.toByteArray() : null;
	}

	public static int readUntilInto(InputStream in, ByteBuilder intoBuilder, byte[] searchFor, boolean incTermAsResult, int maxReadCount) throws IOException {
		int ch;
		boolean anyRead = false;
		int readCount = 0;

		boolean keepTerm = incTermAsResult;
		while ((ch = in.read()) != EOF) {
			anyRead = true;
			++readCount;
			intoBuilder.append((byte) ch);
			if (getSafeMode()) {
				keepTerm = false;
				break;
			}
			// keep reading while the input matches 'searchFor'
			boolean fullTermIsRead = false;
			int indexInSearchFor = 0;
			while (ch != EOF && ch == (searchFor[indexInSearchFor] & 0xFF)) {
				++indexInSearchFor;
				if (indexInSearchFor == searchFor.length) {
					fullTermIsRead = true;
					break;
				}
				ch = in.read();  // read until a mismatch
				++readCount;
				intoBuilder.append((byte) ch);
			}
			if (fullTermIsRead || ch == EOF || readCount >= maxReadCount) {
				break;
			}
		}
		// having reached here, check if callers wanted term in result
		if (!keepTerm && anyRead && intoBuilder.endsWith(searchFor)) {
			intoBuilder.setCount(intoBuilder.getCount() - searchFor.length);
			readCount -= searchFor.length;
		}
		return anyRead ? readCount : EOF;
	}

	public static int readUntil(Reader inputReader, StringBuffer toAppendTo, String searchFor, boolean incTermAsResult) throws IOException {
		return readUntilInto(inputReader, toAppendTo, searchFor, incTermAsResult, Integer.MAX_VALUE);
	}

	public static int readUntilInto(Reader inputReader, StringBuffer toAppendTo, String searchFor, boolean incTermAsResult, int maxReadCount) throws IOException {
		int ch;
		boolean anyRead = false;
		int readCount = 0;

		boolean keepTerm = incTermAsResult;
		while ((ch = inputReader.read()) != EOF) {
			anyRead = true;
			++readCount;
			toAppendTo.append((char) ch);
			if (getSafeMode()) {
				keepTerm = false;
				break;
			}
			// keep reading while the input matches 'searchFor'
			boolean fullTermIsRead = false;
			int indexInSearchFor = 0;
			while (ch != EOF && ch == searchFor.charAt(indexInSearchFor)) {
				++indexInSearchFor;
				if (indexInSearchFor == searchFor.length()) {
					fullTermIsRead = true;
					break;
				}
				ch = inputReader.read();  // read until a mismatch
				++readCount;
				toAppendTo.append((char) ch);
			}
			if (fullTermIsRead || ch == EOF || readCount >= maxReadCount) {
				break;
			}
		}
		// having reached here, check if callers wanted term in result
		if (!keepTerm && anyRead && toAppendTo.toString().lastIndexOf(searchFor) == toAppendTo.length() - searchFor.length()) {
			toAppendTo.delete(toAppendTo.length() - searchFor.length(), toAppendTo.length());
			readCount -= searchFor.length();
		}
		return anyRead ? readCount : EOF;
	}

	public static Properties loadProperties(InputStream in, Properties defaults) throws IOException {
		Properties properties = new Properties(defaults);
		properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		return properties;
	}

	/**
	 * @param p      properties to store
	 * @param header a description of the property list
	 * @param out    output stream to write properties to
	 * @throws IOException io or read error
	 */
	public static void storeProperties(Properties p, String header, OutputStream out) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		p.store(writer, header);
		writer.flush();
	}

	public static byte[] readBytesAndClose(InputStream in) throws IOException {
		ByteArrayOutputStream out;
		try {
			out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			closeQuietly(in);
		}
	}

	public static String readTextAndClose(Reader reader) throws IOException {
		try {
			StringWriter writer = new StringWriter();
			copy(reader, writer, 1024);
			return writer.toString();
		} finally {
			closeQuietly(reader);
		}
	}

	public static byte[] readFileBytes(File file) throws IOException {
		return readBytesAndClose(Files.newInputStream(file.toPath()));
	}

	public static String readFileText(File file, Charset charset) throws IOException {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			return readTextAndClose(new InputStreamReader(in, charset));
		}
	}

	public static Properties loadPropertiesAndClose(InputStream inputStream, Properties defaults) throws IOException {
		try {
			return loadProperties(inputStream, defaults);
		} finally {
			closeQuietly(inputStream);
		}
	}

	public static Properties loadProperties(File setupPropertiesFile, Properties defaults) throws IOException {
		InputStream inputStream = Files.newInputStream(setupPropertiesFile.toPath());
		return loadPropertiesAndClose(inputStream, defaults);
	}

	public static Properties loadResourceProperties(Class<?> forClass, String resourceName, Properties defaults) throws IOException {
		InputStream inputStream = forClass.getResourceAsStream(resourceName);
		return loadPropertiesAndClose(inputStream, defaults);
	}

	public static void writeBytes(byte[] bytes, OutputStream out) throws IOException {
		try {
			out.write(bytes);
			out.flush();
		} finally {
			closeQuietly(out);
		}
	}

	public static void writeText(String text, Writer writer) throws IOException {
		try {
			writer.write(text);
		} finally {
			closeQuietly(writer);
		}
	}

	public static void copyAndClose(InputStream in, OutputStream out) throws IOException {
		try {
			copy(in, out, 1024);
			out.flush();
		} finally {
			closeAll(in, out);
		}
	}

	public static File writeFile(byte[] bytes, File file) throws IOException {
		writeBytes(bytes, Files.newOutputStream(file.toPath()));
		return file;
	}

	public static File streamToFile(InputStream inputStream, File destinationFile) throws IOException {
		try (OutputStream outputStream = Files.newOutputStream(destinationFile.toPath())) {
			copy(inputStream, outputStream, 1024);
		} finally {
			closeQuietly(inputStream);
		}
		return destinationFile;
	}

	public static void copyFileAndFlush(File file, OutputStream destinationStream) throws IOException {
		try (InputStream fileInputStream = Files.newInputStream(file.toPath())) {
			copy(fileInputStream, destinationStream, 1024);
			destinationStream.flush();
		} finally {
			closeQuietly(destinationStream);
		}
	}

	public static void writeFile(String content, File file, Charset charset) throws IOException {
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			writeText(content, new OutputStreamWriter(out, charset));
		}
	}

	public static void storePropertiesAndClose(Properties properties, String header, OutputStream out) throws IOException {
		try {
			storeProperties(properties, header, out);
			out.flush();
		} finally {
			closeQuietly(out);
		}
	}

	public static void storeProperties(Properties properties, String header, File file) throws IOException {
		storePropertiesAndClose(properties, header, Files.newOutputStream(file.toPath()));
	}

	private static void logWarning(String message, Throwable warning) { //NOSONAR
		Logger.getLogger(strings[4]).log(Level.WARNING, message, warning);
	}

	private StreamUtils() {
	}

}
