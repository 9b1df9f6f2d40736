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

public class StreamUtils
{
	public static final int EOF = -1;

	public static IOException toIOException(Throwable e1)
	{
		return Errors.toIOException(e1);
	}

	public static void closeQuietly(AutoCloseable in)
	{
		if (in == null)
			return;

		try
		{
			in.close();
		}
		catch (Throwable e1)
		{
			logWarning(strings[6], e1);
		}
		return;
	}

	public static void closeQuietly(InputStream in)
	{
		if (in == null)
			return;

		try
		{
			in.close();
		}
		catch (Throwable e1)
		{
			logWarning(strings[4], e1);
		}
		return;
	}

	public static void closeQuietly(OutputStream out)
	{
		if (out == null)
			return;

		try
		{
			out.close();
		}
		catch (Throwable e1)
		{
			logWarning(strings[11], e1);
		}
		return;
	}

	public static void closeQuietly(InputStream in, OutputStream out)
	{
		closeQuietly(in);
		closeQuietly(out);
		return;
	}

	public static void closeQuietly(Reader in)
	{
		if (in == null)
			return;

		try
		{
			in.close();
		}
		catch (Throwable e1)
		{
			logWarning(strings[10], e1);
		}
		return;
	}

	public static void closeQuietly(Writer out)
	{
		if (out == null)
			return;

		try
		{
			out.close();
		}
		catch (Throwable e1)
		{
			logWarning(strings[3], e1);
		}
		return;
	}

	public static void closeQuietly(Socket socket)
	{
		if (socket == null)
			return;

		try
		{
			socket.close();
		}
		catch (Throwable e1)
		{
			logWarning(strings[8], e1);
		}
		return;
	}

	public static void closeQuietly(ServerSocket socket)
	{
		if (socket == null)
			return;

		try
		{
			socket.close();
		}
		catch (Throwable e1)
		{
			logWarning(strings[5], e1);
		}
		return;
	}

	public static void closeQuietly(DatagramSocket socket)
	{
		if (socket == null)
			return;

		try
		{
			socket.close();
		}
		catch (Throwable e1)
		{
			logWarning(strings[8], e1);
		}
		return;
	}

	public static void closeQuietly(HttpURLConnection con)
	{
		if (con == null)
			return;

		try
		{
			con.disconnect();
		}
		catch (Throwable e1)
		{
			logWarning(strings[7], e1);
		}
		return;
	}

	public static void closeQuietly(Closeable in)
	{
		if (in == null)
			return;

		try
		{
			in.close();
		}
		catch (Throwable e1)
		{
			logWarning(strings[1], e1);
		}
		return;
	}

	public static void closeQuietly(RandomAccessFile raf)
	{
		if (raf == null)
			return;

		try
		{
			raf.close();
		}
		catch (Throwable e1)
		{
			logWarning(strings[9], e1);
		}
		return;
	}

	public static void closeQuietly(Channel channel)
	{
		if (channel == null)
			return;

		try
		{
			channel.close();
		}
		catch (Throwable e1)
		{
			logWarning(strings[0], e1);
		}
		return;
	}

	public static long copy(InputStream in, OutputStream out, int buf_size)
			throws IOException
	{
		byte[] buffer = new byte[buf_size];
		long cnt = 0L;
		int n = 0;
		while ((n = in.read(buffer)) != EOF)
		{
			out.write(buffer, 0, n);
			cnt += n;
		}
		return cnt;
	}

	public static long copy(InputStream in, OutputStream out)
			throws IOException
	{
		return copy(in, out, 1024);
	}

	public static long copyToFile(InputStream in, File out, int buf_size)
			throws IOException
	{
		try (OutputStream fout = Files.newOutputStream(out.toPath()))
		{
			return copy(in, fout, buf_size);
		}
	}

	public static long copyToFile(InputStream in, File out)
			throws IOException
	{
		return copyToFile(in, out, 1024);
	}

	public static long copyToStream(File in, OutputStream out, int buf_size)
			throws IOException
	{
		try (InputStream fin = Files.newInputStream(in.toPath()))
		{
			return copy(fin, out, buf_size);
		}
	}

	public static long copyToStream(File in, OutputStream out)
			throws IOException
	{
		return copyToStream(in, out, 1024);
	}

	public static long copy(Reader in, Writer out, int buf_size)
			throws IOException
	{
		char[] buffer = new char[buf_size];
		long cnt = 0L;
		int n = 0;
		while ((n = in.read(buffer)) != EOF)
		{
			out.write(buffer, 0, n);
			cnt += n;
		}
		return cnt;
	}

	public static void copyLines(BufferedReader reader, BufferedWriter writer)
			throws IOException
	{
		String line;
		while ((line = reader.readLine()) != null)
		{
			writer.write(line);
			writer.newLine();
		}
		writer.flush();
	}

	public static long copyFile(File input,
			File output) throws IOException
	{
		try (InputStream fi = Files.newInputStream(input.toPath());
				OutputStream fo = Files.newOutputStream(output.toPath()))
		{
			return copy(fi, fo);
		}
	}

	public static File copyFile2(File input,
			File output) throws IOException
	{
		FileChannel source = null;
		WritableByteChannel destination = null;
		try
		{
			source = new FileInputStream(input)
					.getChannel();
			destination = Channels
					.newChannel(Files.newOutputStream(output.toPath()));
			source.transferTo(0L, source.size(), destination);

			return output;
		}
		finally
		{
			closeQuietly(source);
			closeQuietly(destination);
		}
	}

	public static long copyUrlToFile(URL input,
			File output) throws IOException
	{
		try (InputStream fi = input.openStream();
				OutputStream fo = Files.newOutputStream(output.toPath()))
		{
			return copy(fi, fo);
		}
	}

	public static long copyFileToUrl(File input,
			URL output) throws IOException
	{
		try (InputStream fi = Files.newInputStream(input.toPath());
				OutputStream fo = output.openConnection()
						.getOutputStream())
		{
			return copy(fi, fo);
		}
	}

	public static int readUnsignedByte(InputStream in)
			throws IOException
	{
		int value = in.read();
		if (value == -1) throw new EOFException();
		return value & 255;
	}

	public static byte[] readFully(byte[] buf, InputStream in)
			throws IOException
	{
		return readFully(buf, 0, buf.length, in);
	}

	public static byte[] readFully(byte[] buf, int off, int len,
			InputStream in) throws IOException
	{
		while (len > 0)
		{
			int rd = in.read(buf, off, len);
			if (rd == -1) throw new EOFException();
			off += rd;
			len -= rd;
		}
		return buf;
	}

	public static byte[] toByteArray(InputStream in)
			throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1)
		{
			out.write(c);
		}
		return out.toByteArray();
	}

	public static String toString(InputStream in, Charset charset) throws IOException
	{
		byte[] bytes = toByteArray(in);
		return new String(bytes, charset);
	}

	public static String readString(Reader reader)
			throws IOException
	{
		int ch;
		StringBuilder all = new StringBuilder();
		while ((ch = reader.read()) != EOF)
			all.append((char) ch);
		return all.toString();
	}

	public static byte[] readUntil(InputStream in,
			byte[] endPattern, boolean includeLastPattern) throws IOException
	{
		DynamicByteBuffer buffer = new DynamicByteBuffer(64);
		int total = readUntilDelimiter(in, buffer, endPattern,
				includeLastPattern, 2147483647);

		if (total != -1) return buffer.toByteArray();
		return null;
	}

	public static int readUntilDelimiter(InputStream in,
			DynamicByteBuffer buffer, byte[] endPattern, boolean include, int max)
			throws IOException
	{
		int total = 0;
		boolean found = false;
		int ch = 0;
		while ((ch = in.read()) != EOF)
		{
			found = true;
			total++;

			buffer.append((byte) ch);
			int i = 0;
			boolean hasEnd = false;
			// try to match the delimiter starting at the byte just read
			while ((ch != -1) && (ch == (endPattern[i] & 0xFF)))
			{
				i++;
				if (i == endPattern.length)
				{
					hasEnd = true;
					break;
				}

				ch = in.read();
				if (ch == EOF) break;
				total++;

				buffer.append((byte) ch);
			}
			if (ch == -1) break;
			if (hasEnd) break;
			if (total >= max) break;
		}

		if ((!include) && (found) && (buffer.endsWith(endPattern)))
		{
			buffer.setSizeUnchecked(buffer.getSize() - endPattern.length);

			total -= endPattern.length;
		}

		return found ? total : -1;
	}

	public static int readUntil(Reader in, StringBuffer buffer,
			String endPattern, boolean includeLastPattern) throws IOException
	{
		return readUntilDelimiter(in, buffer, endPattern, includeLastPattern, 2147483647);
	}

	public static int readUntilDelimiter(Reader in, StringBuffer buffer,
			String endPattern, boolean include, int max) throws IOException
	{
		int total = 0;
		boolean found = false;
		int ch = 0;
		while ((ch = in.read()) != EOF)
		{
			found = true;
			total++;

			buffer.append((char) ch);
			int i = 0;
			boolean hasEnd = false;
			// try to match the delimiter starting at the character just read
			while ((ch != -1) && (ch == (endPattern.charAt(i) & 0xFFFF)))
			{
				i++;
				if (i == endPattern.length())
				{
					hasEnd = true;
					break;
				}

				ch = in.read();
				if (ch == EOF) break;
				total++;

				buffer.append((char) ch);
			}
			if (ch == -1) break;
			if (hasEnd) break;
			if (total >= max) break;
		}

		if ((!include) && (found) && (buffer.toString()
				.lastIndexOf(endPattern) == buffer.length() - endPattern.length()))
		{
			buffer.delete(buffer.length() - endPattern.length(), buffer.length());

			total -= endPattern.length();
		}

		return found ? total : -1;
	}

	public static Properties loadProperties(InputStream in,
			Properties defaults) throws IOException
	{
		Properties properties = new Properties(defaults);
		properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		return properties;
	}

	public static void storeProperties(Properties properties,
			String header, OutputStream out) throws IOException
	{
		OutputStreamWriter writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		properties.store(writer, header);
		writer.flush();
	}

	public static byte[] readBytesClosing(InputStream in)
			throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		}
		finally
		{
			closeQuietly(in);
		}
	}

	public static String readStringClosing(Reader in) throws IOException
	{
		StringWriter writer;
		try
		{
			writer = new StringWriter();
			copy(in, writer, 1024);
			return writer.toString();
		}
		finally
		{
			closeQuietly(in);
		}
	}

	public static byte[] readFileBytes(File file)
			throws IOException
	{
		return readBytesClosing(Files.newInputStream(file.toPath()));
	}

	public static String readFileString(File file,
			Charset encoding) throws IOException
	{
		try (InputStream fi = Files.newInputStream(file.toPath()))
		{
			return readStringClosing(new InputStreamReader(fi, encoding));
		}
	}

	public static Properties loadPropertiesClosing(InputStream in,
			Properties defaults) throws IOException
	{
		try
		{
			return loadProperties(in, defaults);
		}
		finally
		{
			closeQuietly(in);
		}
	}

	public static Properties loadProperties(File file,
			Properties defaults) throws IOException
	{
		return loadPropertiesClosing(Files.newInputStream(file.toPath()), defaults);
	}

	public static Properties loadProperties(Class clazz, String name,
			Properties defaults) throws IOException
	{
		return loadPropertiesClosing(clazz.getResourceAsStream(name), defaults);
	}

	public static void writeBytes(byte[] bytes, OutputStream out)
			throws IOException
	{
		try
		{
			out.write(bytes);
			out.flush();
		}
		finally
		{
			closeQuietly(out);
		}
	}

	public static void writeString(String str, Writer out)
			throws IOException
	{
		try
		{
			out.write(str);
		}
		finally
		{
			closeQuietly(out);
		}
	}

	public static void copyClosing(InputStream in, OutputStream out) throws IOException
	{
		try
		{
			copy(in, out, 1024);
			out.flush();
		}
		finally
		{
			closeQuietly(in, out);
		}
	}

	public static File writeFile(byte[] bytes, File file)
			throws IOException
	{
		writeBytes(bytes, Files.newOutputStream(file.toPath()));
		return file;
	}

	public static File copyStreamToFile(InputStream in, final File file)
			throws IOException
	{
		try
		{
			try (OutputStream out = Files.newOutputStream(file.toPath()))
			{
				copy(in, out, 1024);
				return file;
			}
		}
		finally
		{
			closeQuietly(in);
		}
	}

	public static void copyFileToStream(File file, OutputStream out)
			throws IOException
	{
		try
		{
			try (InputStream in = Files.newInputStream(file.toPath()))
			{
				copy(in, out, 1024);
				out.flush();
			}
		}
		finally
		{
			closeQuietly(out);
		}
	}

	public static void writeFile(String str, File file,
			Charset encoding) throws IOException
	{
		try (OutputStream fo = Files.newOutputStream(file.toPath()))
		{
			writeString(str, new OutputStreamWriter(fo, encoding));
		}
	}

	public static void storeProperties2(Properties properties,
			String header, OutputStream out) throws IOException
	{
		try
		{
			storeProperties(properties, header, out);
			out.flush();
		}
		finally
		{
			closeQuietly(out);
		}
	}

	public static void storeProperties(Properties properties,
			String header, File file) throws IOException
	{
		storeProperties2(properties, header, Files.newOutputStream(file.toPath()));
	}

	private static void logWarning(String message, Throwable exception)
	{
		Logger.getLogger(strings[2]).log(Level.WARNING, message,
				exception);
	}

	private StreamUtils()
	{
	}

	private static final String[] strings;

	// decodes the string table: each block holds length-prefixed entries xor-ed with a per-block seed
	static
	{
		String[] decoded = new String[12];
		int count = 0;
		String[] blocks = { "", "" };
		int[] firstLengths = { 22, 21 };
		int[] seeds = { 45, 87 };
		int[] key = { 98, 118, 90, 124, 112, 122, 4 };
		for (int block = 0; block < blocks.length; block++)
		{
			String data = blocks[block];
			int length = firstLengths[block];
			int pos = -1;
			while (true)
			{
				pos++;
				char[] chars = data.substring(pos, pos + length).toCharArray();
				for (int j = 0; j < chars.length; j++)
				{
					chars[j] = (char) (chars[j] ^ (seeds[block] ^ key[j % 7]));
				}
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length())
					break;
				length = data.charAt(pos);
			}
		}
		strings = decoded;
	}
}
