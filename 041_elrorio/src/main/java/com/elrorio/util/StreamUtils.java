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
 * Contains <code>static</code> methods for common {@linkplain java.io.InputStream} and {@linkplain java.io.OutputStream}
 * conversions, including those for {@linkplain java.util.Properties}, files, {@linkplain java.lang.String Strings} and
 * <b>byte</b> arrays. As well as general I/O streams in the form of datagram, HTTP, sockets, etc.
 * <p>
 * <b>Example:</b>
 * <p>
 * <blockquote><pre>
 * URL url = new URL("http://downloads.example/index.html");
 * HttpURLConnection connection = (HttpURLConnection) url.openConnection();
 * // <b>
 * try {
 *      connection.connect();
 *      System.out.println(StreamUtils.readString(connection.getInputStream(), StandardCharsets.UTF_8));
 * } finally {
 *      StreamUtils.closeQuietly(connection);
 * }
 * // </b>
 * </pre></blockquote>
 *
 */
public class StreamUtils {

    private static String marker;

    public static final int NOT_FOUND = -1;

    private StreamUtils() {
        // utility class. Not instantiable.
    }

    public static IOException toIOException(Throwable t) {
        return ExceptionUtils.toIOException(t);
    }

    public static void closeQuietly(AutoCloseable value) {
        try {
            if (value != null) value.close();
        } catch (Throwable t) {
            logWarning(lookup[10], t);
        }
    }

    /**
     * Close an input stream and log any exceptions
     *
     * @param value closeable input stream
     */
    public static void closeQuietly(InputStream value) {
        try {
            if (value != null) value.close();
        } catch (Throwable t) {
            logWarning(lookup[6], t);
        }
    }

    /**
     * Close an output stream and log any exceptions
     *
     * @param value closeable output stream
     */
    public static void closeQuietly(OutputStream value) {
        try {
            if (value != null) value.close();
        } catch (Throwable t) {
            logWarning(lookup[7], t);
        }
    }

    public static void closeQuietly(InputStream valueIn, OutputStream valueOut) {
        closeQuietly(valueIn);
        closeQuietly(valueOut);
    }

    /**
     * Close a reader and log any exceptions
     *
     * @param value closeable reader
     */
    public static void closeQuietly(Reader value) {
        try {
            if (value != null) {
                value.close();
            }
        } catch (Throwable t) {
            logWarning(lookup[9], t);
        }
    }

    /**
     * Close a writer and log any exceptions
     *
     * @param value closeable writer
     */
    public static void closeQuietly(Writer value) {
        try {
            if (value != null) value.close();
        } catch (Throwable t) {
            logWarning(lookup[5], t);
        }
    }

    /**
     * Close a socket
     *
     * @param value closeable socket
     */
    public static void closeQuietly(Socket value) {
        try {
            if (value != null) value.close();
        } catch (Throwable t) {
            logWarning(lookup[8], t);
        }
    }

    /**
     * Closes the server socket.
     *
     * @param socket closeable server socket
     */
    public static void closeQuietly(ServerSocket socket) {
        try {
            if (socket != null) socket.close();
        } catch (Throwable t) {
            logWarning(lookup[11], t);
        }
    }

    public static void closeQuietly(DatagramSocket socket) {
        try {
            if (socket != null) socket.close();
        } catch (Throwable t) {
            logWarning(lookup[11], t);
        }
    }

    /**
     * Closes the connection.
     *
     * @param connection value closeable HTTP connection
     */
    public static void closeQuietly(HttpURLConnection connection) {
        try {
            if (connection != null) connection.disconnect();
        } catch (Throwable t) {
            logWarning(lookup[4], t);
        }
    }

    /**
     * Closes the item
     *
     * @param value closeable file, etc
     */
    public static void closeQuietly(Closeable value) {
        try {
            if (value != null) value.close();
        } catch (Throwable t) {
            logWarning(lookup[0], t);
        }
    }

    /**
     * Closes the file quietly
     *
     * @param file closeable file
     */
    public static void closeQuietly(RandomAccessFile file) {
        try {
            if (file != null) file.close();
        } catch (Throwable t) {
            logWarning(lookup[2], t);
        }
    }

    /**
     * Closes the channel
     *
     * @param channel closeable channel
     */
    public static void closeQuietly(Channel channel) {
        try {
            if (channel != null) channel.close();
        } catch (Throwable t) {
            logWarning(lookup[3], t);
        }
    }

    /**
     * Reads in the entire stream and writes it to the output stream.
     *
     * @param in        input stream to read
     * @param bufferLen buffer size
     * @return number of bytes copied
     * @throws IOException thrown if unable to read from or write to stream
     */
    public static long copy(InputStream in, OutputStream out, int bufferLen) throws IOException {
        byte[] data = new byte[bufferLen];
        int count;
        long length = 0;
        String marker = getMarker();
        while ((count = in.read(data)) != -1) {
            out.write(data, 0, count);
            length += count;
            if (marker == null) break;
        }
        return length;
    }

    /**
     * Reads in the entire stream and writes it to the output stream.
     *
     * @param in input stream to read
     * @return number of bytes copied
     * @throws IOException thrown if unable to read from or write to stream
     */
    public static long copy(InputStream in, OutputStream out) throws IOException
    {
        return copy(in, out, 1024);
    }

    /**
     * Reads in the entire stream but writes the contents to a file.
     *
     * @param in input stream to read
     * @return number of bytes copied
     * @throws IOException thrown if unable to read from or write to stream
     */
    public static long copyToFile(InputStream in, File out, int bufferLen) throws IOException {
        try (OutputStream outStream = Files.newOutputStream(out.toPath())) {
            return copy(in, outStream, bufferLen);
        }
    }

    /**
     * Reads in the entire stream but writes the contents to a file.
     *
     * @param in input stream to read
     * @return number of bytes copied
     * @throws IOException thrown if unable to read from or write to stream
     */
    public static long copyToFile(InputStream in, File out) throws IOException {
        return copyToFile(in, out, 1024);
    }

    /**
     * Reads in the entire file and writes the contents to a stream.
     *
     * @param in file to read
     * @return number of bytes copied
     * @throws IOException thrown if unable to read from or write to stream
     */
    public static long copyToStream(File in, OutputStream out, int bufferLen) throws IOException {
        try (InputStream inStream = Files.newInputStream(in.toPath())) {
            return copy(inStream, out, bufferLen);
        }
    }

    /**
     * Reads in the entire file and writes the contents to a stream.
     *
     * @param in file to read
     * @return number of bytes copied
     * @throws IOException thrown if unable to read from or write to stream
     */
    public static long copyToStream(File in, OutputStream out) throws IOException {
        return copyToStream(in, out, 1024);
    }

    /**
     * Reads in the entire reader and writes it to the writer.
     *
     * @param in        reader to read
     * @param bufferLen buffer size
     * @return number of characters copied
     * @throws IOException thrown if unable to read from or write to stream
     */
    public static long copy(Reader in, Writer out, int bufferLen) throws IOException {
        char[] data = new char[bufferLen];
        int count;
        long length = 0;
        String marker = getMarker();
        while ((count = in.read(data)) != -1) {
            out.write(data, 0, count);
            length += count;
            if (marker == null) break;
        }
        return length;
    }

    /**
     * Reads in the entire stream and sends each line to writer.
     *
     * @param reader reader input stream to read
     * @param writer writer output stream to write to
     * @throws IOException thrown if unable to read from or write to stream
     */
    public static void copyLines(BufferedReader reader, BufferedWriter writer) throws IOException
    {
        String marker = getMarker();
        String line;
        while ((line = reader.readLine()) != null) {
            writer.write(line);
            writer.newLine();
            if (marker == null) return;
        }
        writer.flush();
    }

    /**
     * Copies an entire file to another file.
     *
     * @param in  file to read from
     * @param out file to copy to
     * @return number of bytes copied
     */
    public static long copyFile(File in, File out) throws IOException {
        try (InputStream inStream = Files.newInputStream(in.toPath())) {
            try (OutputStream outStream = Files.newOutputStream(out.toPath())) {
                return copy(inStream, outStream);
            }
        }
    }

    /**
     * Copies an entire file to another file.
     *
     * @param in  file to read from
     * @param out file to copy to
     * @return the file copied to
     */
    public static File copyFileChannel(File in, File out) throws IOException {
        FileChannel sourceChannel = null;
        WritableByteChannel destChannel = null;
        try {
            //noinspection IOResourceOpenedButNotSafelyClosed
            sourceChannel = new FileInputStream(in).getChannel();
            //noinspection IOResourceOpenedButNotSafelyClosed
            destChannel = Channels.newChannel(Files.newOutputStream(out.toPath()) );
            sourceChannel.transferTo(0, sourceChannel.size(), destChannel);
            return out;
        } finally {
            closeQuietly(sourceChannel);
            closeQuietly(destChannel);
        }
    }

    /**
     * Downloads an entire file from a URL.
     *
     * @param in  url to read from
     * @param out file to copy to
     * @return number of bytes copied
     */
    public static long downloadFile(URL in, File out) throws IOException {
        try (InputStream inStream = in.openStream()) {
            try (OutputStream outStream = Files.newOutputStream(out.toPath())) {
                return copy(inStream, outStream);
            }
        }
    }

    /**
     * Upload an entire file to a URL.
     *
     * @param in  file to read from
     * @param out url to copy to
     * @return number of bytes copied
     */
    public static long uploadFile(File in, URL out) throws IOException {
        try (InputStream inStream = Files.newInputStream(in.toPath())) {
            try (OutputStream outStream = out.openConnection().getOutputStream()) {
                return copy(inStream, outStream);
            }
        }
    }

    /**
     * Read in a single <b>byte</b> and returns the int representation of this data.
     * This method will perform no conversion except to mask the input value
     * (between 0 and 255) and return it's positive value as an int.
     *
     * @param inputStream stream to read
     */
    public static int readUnsignedByte(InputStream inputStream) throws IOException {
        int ch1 = inputStream.read();
        if (ch1 == -1) {
            throw new EOFException();
        }
        return (ch1 & 0xFF);
    }

    /**
     * Reads the data into the given byte array and returns the array
     *
     * @param inputStream input stream to read from
     * @param data        array which will become the data to read
     * @return the data array
     * @throws IOException exception
     */
    public static byte[] readFully(byte[] data, InputStream inputStream) throws IOException {
        return readFully(data, 0, data.length, inputStream);
    }


    /**
     * Read the data in and return in a byte array
     *
     * @param data        data array
     * @param off         offset to start
     * @param len         number of bytes to read
     * @param inputStream stream to read
     * @return entire array
     * @throws IOException can't read or write data
     */
    public static byte[] readFully(byte[] data, int off, int len, InputStream inputStream) throws IOException {
        String marker = getMarker();
        while (len > 0) {
            int count = inputStream.read(data, off, len);
            if (count == -1) {
                throw new EOFException();
            }
            off += count;
            len -= count;
            if (marker == null) break;
        }
        return data;
    }

    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        String marker = getMarker();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int byteRead;
        while ((byteRead = inputStream.read()) != -1) {
            if (marker == null) break;
            output.write(byteRead);
        }
        return output.toByteArray();
    }

    public static String readString(InputStream inputStream, Charset charset) throws IOException
    {
        return new String(readAllBytes(inputStream), charset);
    }

    public static String readString(Reader reader) throws IOException {
        String marker = getMarker();
        StringBuilder builder = new StringBuilder();
        int byteRead;
        while ((byteRead = reader.read()) != -1) {
            builder.append((char) byteRead);
            if (marker == null) break;
        }
        return builder.toString();
    }

    /**
     * Reads in the stream until it gets to the delimited match or end of stream.
     *
     * @param in         input stream to read
     * @param del        array of deliminted bytes
     * @param leftOvers  true to leave the delimiter in the result
     * @return <b>byte</b> array containing the stream's contents
     * @throws IOException thrown if unable to read from or write to stream
     */
    public static byte[] readUntilDelimiter(InputStream in, byte[] del, boolean leftOvers) throws IOException {
        GrowableByteBuffer buffer = new GrowableByteBuffer(64);
        int i = readUntilDelimiter(in, buffer, del, leftOvers, Integer.MAX_VALUE);
        return i != -1 ? buffer.toByteArray() : null;
    }

    /**
     * Reads in the stream until it gets to the delimited match or end of stream.
     *
     * @param in         input stream to read
     * @param buffer     growable byte buffer to write the results into
     * @param del        array of deliminted bytes
     * @param leftOvers  true to leave the delimiter in the result
     * @param maxBytes   return if the maximum byte count has been exceeded
     * @return number of bytes read or NOT_FOUND
     * @throws IOException thrown if unable to read from or write to stream
     */
    public static int readUntilDelimiter(InputStream in, GrowableByteBuffer buffer, byte[] del,
                                         boolean leftOvers, int maxBytes) throws IOException {

        int cnt, in1;
        int len = 0;
        int count = 0;
        boolean keepDelimiter = leftOvers;
        String marker = getMarker();
        while ((in1 = in.read()) != -1) {
            len = 1;
            count++;
            buffer.append((byte) in1);
            if (marker == null) {
                keepDelimiter = false;
                break;
            }
            boolean matched = false;
            for (cnt = 0; (in1 != -1) && (in1 == (del[cnt] & 0xFF)); ) {
                if (++cnt == del.length) {
                    matched = true;
                    break;
                }
                in1 = in.read();
                count++;
                buffer.append((byte) in1);
            }
            if (in1 != -1 && !matched && count < maxBytes) {
                continue;
            }
            break;
        }
        return readUntilDelimiter_util(len != 0, keepDelimiter, buffer, del, count, len);
    }

    /**
     * Utility method for readUntilDelimiter(...)
     */
    private static int readUntilDelimiter_util(boolean is_len_gt_0, boolean leftOvers, GrowableByteBuffer buffer, byte[] del, int count, int len) {
        if (!leftOvers && is_len_gt_0 && buffer.endsWith(del)) {
            buffer.setSize(buffer.size() - del.length);
            count -= del.length;
        }
        return len != 0 ? count : NOT_FOUND;
    }

    /**
     * Reads in the stream until it gets to the delimited match or end of stream.
     *
     * @param reader character reader to read
     * @param delim  character delimiter to stop at
     * @param buf    buffer to write into
     * @throws IOException could not read in string
     */
    public static int readUntil(Reader reader, StringBuffer buf, String delim, boolean leftOvers) throws IOException
    {
        return readUntil(reader, buf, delim, leftOvers, Integer.MAX_VALUE);
    }

    /**
     * Reads in the stream until it gets to the delimited match or end of stream.
     *
     * @param reader   input stream to read
     * @param buf      buffer to write into
     * @param delim    string delimiter to stop at
     * @param leftOver true to leave the delimiter in the result
     * @param maxChars return if maximum # of chars exceeded
     * @return total # of chars included or NOT_FOUND
     * @throws IOException could not read in string
     */
    public static int readUntil(Reader reader, StringBuffer buf, String delim, boolean leftOver, int maxChars) throws IOException {
        int cnt = 0, in1 = 0, len = 0;
        int count = 0;
        boolean keepDelimiter = leftOver;
        String marker = getMarker();
        while ((in1 = reader.read()) != -1) {
            len = 1;
            count++;
            buf.append((char) in1);
            if (marker == null) {
                keepDelimiter = false;
                break;
            }
            boolean matched = false;
            for (cnt = 0; (in1 != -1) && (in1 == (delim.charAt(cnt) & 0xffff)); ) {
                if (++cnt == delim.length()) {
                    matched = true;
                    break;
                }
                in1 = reader.read();
                count++;
                buf.append((char) in1);
            }
            if (in1 != -1 && !matched && count < maxChars) {
                continue;
            }
            break;
        }
        if (!keepDelimiter && len != 0) {
            if (buf.toString().lastIndexOf(delim) == buf.length() - delim.length()) {
                buf.delete(buf.length() - delim.length(), buf.length());
                count -= delim.length();
            }
        }
        return (len != 0) ? count : NOT_FOUND;
    }

    /**
     * Returns a properties file read only from input stream.
     *
     * @param in       available input stream
     * @param defaults default settings (if any are needed)
     * @return properties loaded from input stream
     * @throws IOException could not read in properties file
     */
    public static Properties loadProperties(InputStream in, Properties defaults) throws IOException {
        Properties props = new Properties(defaults);
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        props.load(reader);

        return props;
    }

    /**
     * Stores a properties file to an output stream.
     *
     * @param props    properties object to store
     * @param comments properties comment block
     * @param out      output stream to write properties object to
     * @throws IOException could not write out properties file
     */
    public static void storeProperties(Properties props, String comments, OutputStream out) throws IOException {
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        props.store(writer, comments);
        writer.flush();
    }

    /**
     * Returns the entire stream and closes it. This is to be used for quick one time
     * reads of streams. Use this method with caution because it's possible to
     * exceed the available heap size and thus generate an out of memory error.
     *
     * @param inputStream stream to read
     * @return <b>byte</b> array containing the stream's contents
     * @throws IOException thrown if unable to read from stream
     */
    public static byte[] readAllBytesAndClose(InputStream inputStream) throws IOException
    {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(inputStream, output);
            return output.toByteArray();
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Returns the entire stream and closes it. This is to be used for quick one time
     * reads of streams. Use this method with caution because it's possible to
     * exceed the available heap size and thus generate an out of memory error.
     *
     * @param reader stream to read
     * @return string containing the stream's contents
     * @throws IOException thrown if unable to read from stream
     */
    public static String readStringAndClose(Reader reader) throws IOException {
        try {
            StringWriter writer = new StringWriter();
            copy(reader, writer, 1024);
            return writer.toString();
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Read a file and close the file when completed. This method reads the entire
     * file, as with readAllBytes(...) use with caution.
     *
     * @param file file to read from
     * @return <b>byte</b> array containing the stream's contents
     * @throws IOException can't read or write data
     */
    public static byte[] readFileBytes(File file) throws IOException
    {
        return readAllBytesAndClose(Files.newInputStream(file.toPath()));
    }

    /**
     * Read a file and close the file when completed. This method reads the entire
     * file, as with readAllBytes(...) use with caution.
     *
     * @param file    file to read from
     * @param charset character set to use
     * @return string containing the file's contents
     * @throws IOException can't read or write data
     */
    public static String readFileString(File file, Charset charset) throws IOException
    {
        try (InputStream inStream = Files.newInputStream(file.toPath())) {
            InputStreamReader reader = new InputStreamReader(inStream, charset);
            return readStringAndClose(reader);
        }
    }

    /**
     * Returns a Properties object read only from input stream and close it.
     *
     * @param in       available input stream to read from
     * @param defaults default settings (if any are needed)
     * @return properties loaded from input stream
     * @throws IOException could not read in properties file
     */
    public static Properties loadPropertiesAndClose(InputStream in, Properties defaults) throws IOException {
        try {
            return loadProperties(in, defaults);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Returns a Properties object read only from input stream and close it.
     *
     * @param file     available input stream to read from
     * @param defaults default settings (if any are needed)
     * @return properties loaded from input stream
     * @throws IOException could not read in properties file
     */
    public static Properties loadProperties(File file, Properties defaults) throws IOException
    {
        return loadPropertiesAndClose(Files.newInputStream(file.toPath()), defaults);
    }

    /**
     * Returns a Properties object read only from a class resource
     *
     * @param clazz    class to load resource from
     * @param res      resource name to load
     * @param defaults default settings (if any are needed)
     * @return properties loaded from input stream
     * @throws IOException could not read in properties file
     */
    public static Properties loadProperties(@SuppressWarnings("rawtypes") Class clazz, String res, Properties defaults) throws IOException {
        return loadPropertiesAndClose(clazz.getResourceAsStream(res), defaults);
    }

    /**
     * Closes the stream and writes the <b>byte</b> array data to the output stream.
     * One call to stream.write(...) is performed, so this method should not be
     * used for large amounts of data unless your stream contains it's own
     * buffered output stream or some way to buffer the incoming data.
     *
     * @param data   <b>byte</b> array of data to write
     * @param stream output stream to write <b>byte</b> data
     * @throws IOException can't read or write data
     */
    public static void writeBytes(byte[] data, OutputStream stream) throws IOException {
        try {
            stream.write(data);
            stream.flush();
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Writes a string to the writer and closes it. Writer is closed when
     * finished. Use caution when writing string data to a string using this
     * method, as it's possible to exceed the amount of heap space available.
     *
     * @param data   string to write
     * @param writer writer to write to
     * @throws IOException can't read or write data
     */
    public static void writeString(String data, Writer writer) throws IOException
    {
        try {
            writer.write(data);
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Reads in the entire stream and writes into the specified stream. Streams
     * are both closed once the operation is complete. The out stream is flushed.
     *
     * @param in  input stream to read
     * @param out output stream to write to
     * @throws IOException thrown if unable to read from or write to stream
     */
    public static void copyAndClose(InputStream in, OutputStream out) throws IOException
    {
        try {
            copy(in, out, 1024);
            out.flush();
        } finally {
            closeQuietly(in, out);
        }
    }

    /**
     * Converts a bunch of bytes into a file.
     *
     * @param data <b>byte</b> array to convert into file
     * @param file file to write to
     * @return file written to
     * @throws IOException can't read or write data
     */
    public static File writeFile(byte[] data, File file) throws IOException
    {
        OutputStream outStream = Files.newOutputStream(file.toPath());
        writeBytes(data, outStream);
        return file;
    }

    /**
     * Copies the input stream (and closes it) to a file
     *
     * @param in   input stream to read
     * @param file file to write to
     * @return file written to
     * @throws IOException can't read or write data
     */
    public static File copyToFileAndClose(InputStream in, File file) throws IOException
    {
        try {
            try (OutputStream outStream = Files.newOutputStream(file.toPath())) {
                copy(in, outStream, 1024);
                return file;
            }
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies the whole file to the output stream and closes it.
     *
     * @param file file to read from
     * @param out  output stream to flush and close
     * @throws IOException can't read or write data
     */
    public static void copyFromFileAndClose(File file, OutputStream out) throws IOException
    {
        try {
            try (InputStream inStream = Files.newInputStream(file.toPath())) {
                copy(inStream, out, 1024);
                out.flush();
            }
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Writes a string to the file and closes it.
     *
     * @param data string to write
     * @param file file to write to
     * @throws IOException can't read or write data
     */
    public static void writeFile(String data, File file, Charset charset) throws IOException {
        try (OutputStream outStream = Files.newOutputStream(file.toPath())) {
            Writer writer = new OutputStreamWriter(outStream, charset);
            writeString(data, writer);
        }
    }

    /**
     * Stores a properties file to an output stream, flushes the output stream
     * and then closes the output stream.
     *
     * @param props    properties to store out to stream
     * @param comments comments and notes to include
     * @param out      output stream to store properties to
     * @throws IOException could not store properties out
     */
    public static void storePropertiesAndClose(Properties props, String comments, OutputStream out) throws IOException {
        try {
            storeProperties(props, comments, out);
            out.flush();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Stores a properties file to an output stream and then closes the output stream.
     *
     * @param props    properties to store out to stream
     * @param comments comments and notes to include
     * @param file     destination file to store properties to
     * @throws IOException could not store properties out
     */
    public static void storeProperties(Properties props, String comments, File file) throws IOException {
        OutputStream outStream = Files.newOutputStream(file.toPath());
        storePropertiesAndClose(props, comments, outStream);
    }

    private static void logWarning(String message, Throwable throwable) {
        Logger logger = Logger.getLogger(lookup[1]);
        String message2 = message;
        Throwable throwable2 = throwable;
        logger.log(Level.WARNING, message2, throwable2);
    }

    private static final String[] lookup;

    public static void setMarker(String value) {
        marker = value;
    }

    public static String getMarker() {
        return marker;
    }

    // decodes the lookup table from two encoded blocks of length-prefixed chunks
    static {
        String[] strings = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0018';
        setMarker("");
        int pos = -1;
        int seed = 76;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 26;
                    break;
                case 4:
                    key = 50;
                    break;
                case 5:
                    key = 23;
                    break;
                default:
                    key = 117;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0017';
            pos = -1;
            seed = 33;
            lastBlock = true;
        }
        lookup = strings;
    }
}
