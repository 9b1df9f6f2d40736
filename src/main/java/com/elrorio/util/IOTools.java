package com.elrorio.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.Channel;
import java.util.Properties;
import java.util.logging.Level;

/**
 * This class provides helper methods to I/O operations.
 * <p/>
 * Exceptions raised while closing resources are logged to the default
 * platform logging facility but are not thrown.
 *
 * @see java.util.logging.Logger
 */

public class IOTools {

    /**
     * End-Of-File constant similar to that
     * in C-language.
     */
    public static final int EOF = -1;

    /**
     * Closes input stream.
     * This method closes specified input stream
     * and ignores all exceptions that may occur during
     * closing.
     *
     * @param is input stream to close, null is allowed
     *           in which case method has no effect.
     */
    public static void close(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (Throwable e) {
            logError(errorMessages[9], e);
        }
    }

    /**
     * Closes output stream.
     * This method closes specified output stream
     * and ignores all exceptions that may occur during
     * closing.
     *
     * @param os output stream to close, null is allowed
     *           in which case method has no effect.
     */
    public static void close(OutputStream os) {
        if (os == null) {
            return;
        }
        try {
            os.close();
        } catch (Throwable e) {
            logError(errorMessages[9], e);
        }
    }

    /**
     * Closes reader.
     * This method closes specified reader
     * and ignores all exceptions that may occur during
     * closing.
     *
     * @param reader reader to close, null is allowed
     *               in which case method has no effect.
     */
    public static void close(Reader reader) {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (Throwable e) {
            logError(errorMessages[5], e);
        }
    }

    /**
     * Closes writer.
     * This method closes specified writer
     * and ignores all exceptions that may occur during
     * closing.
     *
     * @param writer writer to close, null is allowed
     *               in which case method has no effect.
     */
    public static void close(Writer writer) {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (Throwable e) {
            logError(errorMessages[7], e);
        }
    }

    /**
     * Closes socket.
     * This method closes specified socket
     * and ignores all exceptions that may occur during
     * closing.
     *
     * @param socket socket to close, null is allowed
     *               in which case method has no effect.
     */
    public static void close(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (Throwable e) {
            logError(errorMessages[2], e);
        }
    }

    /**
     * Closes server socket.
     * This method closes specified server socket
     * and ignores all exceptions that may occur during
     * closing.
     *
     * @param serverSocket server socket to close, null is allowed
     *                     in which case method has no effect.
     */
    public static void close(ServerSocket serverSocket) {
        if (serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
        } catch (Throwable e) {
            logError(errorMessages[2], e);
        }
    }

    /**
     * Closes datagram socket.
     * This method closes specified datagram socket
     * and ignores all exceptions that may occur during
     * closing.
     *
     * @param socket socket to close, null is allowed
     *               in which case method has no effect.
     */
    public static void close(DatagramSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (Throwable e) {
            logError(errorMessages[2], e);
        }
    }

    /**
     * Closes closeable.
     * This method closes specified closeable
     * and ignores all exceptions that may occur during
     * closing.
     *
     * @param closeable closeable to close, null is allowed
     *                  in which case method has no effect.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
            logError(errorMessages[6], e);
        }
    }

    /**
     * Closes random access file.
     * This method closes specified random access file
     * and ignores all exceptions that may occur during
     * closing.
     *
     * @param file random access file to close, null is allowed
     *             in which case method has no effect.
     */
    public static void close(RandomAccessFile file) {
        if (file == null) {
            return;
        }
        try {
            file.close();
        } catch (Throwable e) {
            logError(errorMessages[3], e);
        }
    }

    /**
     * Closes channel.
     * This method closes specified channel
     * and ignores all exceptions that may occur during
     * closing.
     *
     * @param channel channel to close, null is allowed
     *                in which case method has no effect.
     */
    public static void close(Channel channel) {
        if (channel == null) {
            return;
        }
        try {
            channel.close();
        } catch (Throwable e) {
            logError(errorMessages[8], e);
        }
    }

    /**
     * Reads single byte from the specified input stream.
     *
     * @param is input stream to read, cannot be null.
     * @return byte read from stream (as unsigned byte).
     * @throws EOFException if stream reached the end
     *                      and has no more bytes.
     * @throws IOException  if I/O failed.
     */
    public static int read(InputStream is)
            throws IOException {
        final int i = is.read();
        if (i == -1) {
            throw new EOFException();
        }
        return i & 0xFF;
    }

    /**
     * Reads whole array from the input stream reading sequentially
     * so much number of times as it required to fill the array.
     * This is more reliable than simply call to {@link java.io.InputStream#read(byte[])}
     * because that method may return after reading only part of the
     * requested bytes.
     * In addition this function throws exception in case end of
     * stream reached during reading.
     * <p/>
     * Usage:
     * <code>
     * byte[] bufer = IOTools.read(new byte[128], is);
     * </code>
     *
     * @param buffer buffer to read into, null not allowed.
     * @param is     input stream to read from, null not allowed.
     * @return the same array filled with bytes after reading.
     * @throws EOFException if end-of-stream reached before the whole
     *                      array is filled.
     * @throws IOException  if I/O failed.
     */
    public static byte[] read(byte[] buffer, InputStream is)
            throws IOException {
        return read(buffer, 0, buffer.length, is);
    }

    /**
     * Reads exactly {@code count} bytes into the array starting at {@code from}.
     *
     * @throws EOFException if end-of-stream reached before the whole
     *                      array is filled.
     * @throws IOException  if I/O failed.
     */
    public static byte[] read(byte[] buffer, int from, int count, InputStream is)
            throws IOException {
        Assert.isValidArray(buffer, from, count);
        while (count > 0) {
            final int bytesRead = is.read(buffer, from, count);
            if (bytesRead == -1) {
                throw new EOFException();
            }
            from += bytesRead;
            count -= bytesRead;
        }
        return buffer;
    }

    /**
     * This method appends specified buffer with requested by
     * count number of bytes. If append buffer has not enough
     * available space, it is increased.
     *
     * @param buffer buffer to be appended, will be increased if
     *               it does not have enough space.
     * @param count  number of requested bytes.
     * @param is     input stream to read bytes, will be put
     *               into the specified buffer.
     * @throws EOFException if end-of-stream reached before the whole
     *                      array is filled.
     * @throws IOException  if I/O failed.
     */
    public static void read(Buffer buffer, int count, InputStream is)
            throws IOException {
        if (buffer.available() < count) {
            buffer.allocate(count);
        }
        read(buffer.getBuffer(), buffer.getLength(), count, is);
        buffer.setLength(buffer.getLength() + count);
    }

    /**
     * Reads bytes from input stream until specified sequence
     * encountered (occurs). This call is equivalent to the
     * {@link #readSequence(InputStream,Buffer,byte[], boolean)},
     * but it creates new buffer and returns trimmed buffer.
     *
     * @param is           input stream to read bytes from.
     * @param keepSequence true if sequence must be left or
     *                     false if it must be stripped from
     *                     the buffer.
     * @param sequence     array of bytes to search for.
     * @return read buffer or null if the stream had no bytes to read.
     * @throws IOException if I/O failed.
     */
    public static byte[] readSequence(InputStream is, byte[] sequence,
                                      boolean keepSequence)
            throws IOException {
        final Buffer buffer = new Buffer(64);
        return readSequence(is, buffer, sequence, keepSequence, Integer.MAX_VALUE) != -1 ? buffer.toByteArray() : null;
    }

    /**
     * This method reads input stream until specified sequence
     * of bytes encountered - read from string until sequence appears. After
     * the sequence encountered it is appended to the buffer if <b>leaveSequence</b>
     * is set to true in otherwise is stripped - removed in case the last bytes of
     * the buffer ends with the sequence. Functionality of this method is based on
     * the {@link Buffer#endsWith(byte[])} method.
     * <br><br>
     * If the sequence is not encountered the buffer contains all bytes read
     * from the stream.
     *
     * @param is            input stream to get sequence from, null not allowed.
     * @param buffer        allowed to be expanded (increased) to fit all read bytes, null not allowed.
     * @param sequence      sequence of bytes to stop reading on it, null and empty not allowed.
     * @param leaveSequence true if sequence must be left in the buffer, or false
     *                      if it must be stripped from the end of buffer.
     * @return number of bytes read from the original stream (or -1 in
     *         case the stream had no bytes to read).
     * @throws IOException if I/O failed.
     */
    public static int readSequence(InputStream is, Buffer buffer, byte[] sequence,
                                   boolean leaveSequence)
            throws IOException {
        return readSequence(is, buffer, sequence, leaveSequence, Integer.MAX_VALUE);
    }

    /**
     * This method reads input stream until specified sequence
     * of bytes (character) encountered - read from string until sequence appears. After
     * the sequence encountered it is appended to the buffer if <b>leaveSequence</b>
     * is set to true in otherwise is stripped - removed in case the last bytes of
     * the buffer ends with the sequence. Functionality of this method is based on
     * the {@link Buffer#endsWith(byte[])} method.
     * <br><br>
     * If the sequence is not encountered the buffer contains all bytes read
     * from the stream.
     *
     * @param is            input stream to get sequence from, null not allowed.
     * @param buffer        allowed to be expanded (increased) to fit all read bytes, null not allowed.
     * @param sequence      sequence of bytes to stop reading on it, null and empty not allowed.
     * @param leaveSequence true if sequence must be left in the buffer, or false
     *                      if it must be stripped from the end of buffer.
     * @param maxLength     number of read bytes after which reading stops.
     * @return number of bytes read from the original stream (or -1 in
     *         case the stream had no bytes to read).
     * @throws IOException if I/O failed.
     */
    public static int readSequence(InputStream is,
                                   Buffer buffer, byte[] sequence,
                                   boolean leaveSequence, int maxLength)
            throws IOException {
        Assert.greater(sequence.length, 0L, errorMessages[10]);
        Assert.greater(maxLength, 0L, errorMessages[11]);

        int count = 0;
        int foundBytes = 0;
        int next;
        while ((next = is.read()) != IOTools.EOF) {
            foundBytes++;
            count++;
            buffer.append((byte) next);
            boolean found = false;
            int nextSequenceByte = 0;
            while ((next != IOTools.EOF) && (next == (sequence[nextSequenceByte] & 0xFF))) {
                nextSequenceByte++;
                if (nextSequenceByte == sequence.length) {
                    found = true;
                    break;
                }
                next = is.read();
                count++;
                buffer.append((byte) next);
            }
            if (next == IOTools.EOF || found || count >= maxLength) {
                break;
            }
        }
        if (!leaveSequence && foundBytes > 0 && buffer.endsWith(sequence)) {
            buffer.delete(buffer.getLength() - sequence.length);
            count -= sequence.length;
        }
        return foundBytes > 0 ? count : -1;
    }

    /**
     * Reads characters from the reader until specified sequence
     * of characters encountered - read from string until sequence appears. After
     * the sequence encountered it is appended to the buffer if <b>leaveSequence</b>
     * is set to true in otherwise is stripped - removed in case the last characters of
     * the buffer ends with the sequence.
     * <br><br>
     * If the sequence is not encountered the buffer contains all characters read
     * from the reader.
     *
     * @param reader        input reader to get sequence from, null not allowed.
     * @param buffer        allowed to be expanded (increased) to fit all read characters, null not allowed.
     * @param sequence      sequence of characters to stop reading on it, null and empty not allowed.
     * @param leaveSequence true if sequence must be left in the buffer, or false
     *                      if it must be stripped from the end of buffer.
     * @return number of characters read from the reader.
     * @throws IOException if I/O failed.
     */
    public static int readSequence(Reader reader, StringBuffer buffer,
                                   String sequence, boolean leaveSequence)
            throws IOException {
        return readSequence(reader, buffer, sequence, leaveSequence, Integer.MAX_VALUE);
    }

    /**
     * Reads characters from the reader until specified sequence
     * of characters encountered - read from string until sequence appears. After
     * the sequence encountered it is appended to the buffer if <b>leaveSequence</b>
     * is set to true in otherwise is stripped - removed in case the last characters of
     * the buffer ends with the sequence.
     * <br><br>
     * If the sequence is not encountered the buffer contains all characters read
     * from the reader.
     * <br><br>
     * Note: this method stops reading when the number of characters read reaches
     * the specified max length or sequence encountered.
     *
     * @param reader        input reader to get sequence from, null not allowed.
     * @param buffer        allowed to be expanded (increased) to fit all read characters, null not allowed.
     * @param sequence      sequence of characters to stop reading on it, null and empty not allowed.
     * @param leaveSequence true if sequence must be left in the buffer, or false
     *                      if it must be stripped from the end of buffer.
     * @param maxLength     number of read characters after which reading stops.
     * @return number of characters read from the original reader (or -1 in
     *         case the reader had no characters to read).
     * @throws IOException if I/O failed.
     */
    public static int readSequence(Reader reader,
                                   StringBuffer buffer, String sequence,
                                   boolean leaveSequence, int maxLength)
            throws IOException {
        Assert.greater(sequence.length(), 0L, errorMessages[0]);
        Assert.greater(maxLength, 0L, errorMessages[1]);

        int count = 0;
        int foundChars = 0;
        int next;
        final int sequenceLength = sequence.length();
        while ((next = reader.read()) != IOTools.EOF) {
            foundChars++;
            count++;
            buffer.append((char) next);
            boolean found = false;
            int nextSequenceChar = 0;
            while ((next != IOTools.EOF) && (next == sequence.charAt(nextSequenceChar))) {
                nextSequenceChar++;
                if (nextSequenceChar == sequenceLength) {
                    found = true;
                    break;
                }
                next = reader.read();
                count++;
                buffer.append((char) next);
            }
            if (next == IOTools.EOF || found || count >= maxLength) {
                break;
            }
        }
        if (!leaveSequence && foundChars > 0 && buffer.toString().lastIndexOf(
                sequence) == (buffer.length() - sequenceLength)) {
            buffer.delete(buffer.length() - sequenceLength, buffer.length());
            count -= sequenceLength;
        }
        return foundChars > 0 ? count : -1;
    }

    /**
     * This method is used to read file from specified input stream.
     * <p/>
     * This implementation closes specified stream.
     *
     * @param is stream to read file from, not null.
     * @return file read from this stream, can be empty but not null
     *         (even if stream not provides any bytes - is blank).
     * @throws IOException if error occurs during I/O.
     */
    public static byte[] readFile(InputStream is)
            throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            copy(is, buffer);
            return buffer.toByteArray();
        } finally {
            close(is);
        }
    }

    /**
     * Reads file from specified file.
     *
     * @param file non null file to read bytes from.
     * @return byte array read - file contents.
     * @throws IOException if error occurs during I/O.
     */
    public static byte[] readFile(File file)
            throws IOException {
        return readFile(new FileInputStream(file));
    }

    /**
     * This method is used to read file from specified reader.
     * <p/>
     * This implementation closes specified reader.
     *
     * @param reader reader to read file from, not null.
     * @return file read from this reader, can be empty but not null
     *         (even if reader not provides any characters - is blank).
     */
    public static String readFile(Reader reader)
            throws IOException {
        final StringWriter buffer = new StringWriter();
        try {
            copy(reader, buffer);
            return buffer.toString();
        } finally {
            close(reader);
        }
    }

    /**
     * Reads file from specified file.
     *
     * @param file        non null file to read characters from.
     * @param charsetName the name of the supported
     *                    {@linkplain java.nio.charset.Charset </code>charset<code>}.
     * @return string read - file contents.
     * @throws IOException if error occurs during I/O.
     */
    public static String readFile(File file, String charsetName)
            throws IOException {
        return readFile(new InputStreamReader(new FileInputStream(file), charsetName));
    }

    /**
     * This method writes file onto specified output stream.
     * <p/>
     * This implementation closes specified stream.
     *
     * @param bytes bytes to write to stream.
     * @param os    output stream to write file into, not null.
     * @throws IOException if error occurs during I/O.
     */
    public static void writeFile(byte[] bytes, OutputStream os)
            throws IOException {
        try {
            os.write(bytes);
        } finally {
            close(os);
        }
    }

    /**
     * Writes bytes into the specified file.
     *
     * @param bytes bytes to write.
     * @param file  destination file, not null.
     * @throws IOException if error occurs during I/O.
     */
    public static void writeFile(byte[] bytes, File file)
            throws IOException {
        writeFile(bytes, new FileOutputStream(file));
    }

    /**
     * This method writes file onto specified writer.
     * <p/>
     * This implementation closes specified writer.
     *
     * @param bytes  string to write to writer.
     * @param writer writer to write file into, not null.
     */
    public static void writeFile(String bytes, Writer writer)
            throws IOException {
        try {
            writer.write(bytes);
        } finally {
            close(writer);
        }
    }

    /**
     * Writes string into the specified file.
     *
     * @param bytes       string to write.
     * @param file        destination file, not null.
     * @param charsetName the name of the supported
     *                    {@linkplain java.nio.charset.Charset </code>charset<code>}.
     * @throws IOException if error occurs during I/O.
     */
    public static void writeFile(String bytes, File file, String charsetName)
            throws IOException {
        writeFile(bytes, new OutputStreamWriter(new FileOutputStream(file), charsetName));
    }

    /**
     * Writes specified properties list to specified file.
     *
     * @param properties non null properties to write in file.
     * @param header     comment string lines to write as comments.
     * @param file       non null file to write to.
     * @throws IOException if error occurs during I/O.
     */
    public static void writePropertiesFile(Properties properties, String header, File file)
            throws IOException {
        final FileOutputStream os = new FileOutputStream(file);
        try {
            properties.store(os, header);
        } finally {
            close(os);
        }
    }

    /**
     * Method reads and constructs {@link java.util.Properties} from the file
     * with specified file name.
     *
     * @param file non null file with name or path to read.
     * @return non null properties.
     * @throws IOException if error occurs during I/O.
     */
    public static Properties readPropertiesFile(File file) throws IOException {
        final FileInputStream is = new FileInputStream(file);
        final Properties result = new Properties();
        try {
            result.load(is);
            return result;
        } finally {
            close(is);
        }
    }

    /**
     * Method reads and constructs {@link java.util.Properties} from the file
     * with specified file name.
     *
     * @param fileName non null file name or path to read.
     * @return non null properties.
     * @throws IOException if error occurs during I/O.
     */
    public static Properties readPropertiesFile(String fileName) throws IOException {
        return readPropertiesFile(new File(fileName));
    }

    /**
     * Method reads and constructs {@link Properties} from the specified resources
     * which may be located in the file or may be taken from JAR or network.
     *
     * @param resourceOwner class used for calling
     *                      <code>resoureOwner.getResourceAsStream(resourcePath)</code> method,
     *                      cannot be null.
     * @param resourcePath  path to the resource including resource itself,
     *                      cannot be null.
     * @return non null properties.
     * @throws IOException if error occurs during I/O.
     */
    public static Properties readPropertiesResource(Class resourceOwner, String resourcePath)
            throws IOException {
        final InputStream is = resourceOwner.getResourceAsStream(resourcePath);
        final Properties result = new Properties();
        try {
            result.load(is);
            return result;
        } finally {
            close(is);
        }
    }

    /**
     * Method copies all bytes from input stream to output stream.
     * This method does not closes both streams after copying done.
     *
     * @param is input stream to copy bytes from, not null.
     * @param os output stream to copy bytes to, not null.
     * @throws IOException if error occurs during I/O.
     */
    public static long copy(InputStream is, OutputStream os)
            throws IOException {
        return copy(is, os, 1024);
    }

    /**
     * Method copies all bytes from input stream to output stream.
     * This method does not closes both streams after copying done.
     *
     * @param is     input stream to copy bytes from, not null.
     * @param os     output stream to copy bytes to, not null.
     * @param bufLen length of the buffer to read bytes into.
     * @throws IOException if error occurs during I/O.
     */
    public static long copy(InputStream is, OutputStream os, int bufLen)
            throws IOException {
        final byte[] bufer = new byte[bufLen];
        long count = 0L;
        int n;
        while (IOTools.EOF != (n = is.read(bufer))) {
            os.write(bufer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Method copies all characters from reader to writer.
     * This method does not closes both readers after copying done.
     *
     * @param r reader to copy characters from, not null.
     * @param w writer to copy characters to, not null.
     * @throws java.io.IOException if error occurs during I/O.
     */
    public static long copy(Reader r, Writer w)
            throws IOException {
        final char[] bufer = new char[32];
        int n;
        long count = 0L;
        while (IOTools.EOF != (n = r.read(bufer))) {
            w.write(bufer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Method copies all lines from reader to writer.
     * This method does not closes both readers after copying done.
     *
     * @param r buffered reader to copy lines from, not null.
     * @param w buffered writer to copy lines to, not null.
     * @throws IOException if error occurs during I/O.
     * @see java.io.BufferedReader#readLine()
     */
    public static void copy(BufferedReader r, BufferedWriter w)
            throws IOException {
        String line;
        while ((line = r.readLine()) != null) {
            w.write(line);
            w.newLine();
        }
        w.flush();
    }

    /**
     * Method copies content of one file into another.
     *
     * @param src source file to copy, null not allowed.
     * @param dst destination file to write, null not allowed.
     * @throws IOException if error occurs during I/O.
     */
    public static long copy(File src, File dst) throws IOException {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            fin = new FileInputStream(src);
            fout = new FileOutputStream(dst);
            return copy(fin, fout);
        } finally {
            close(fin);
            close(fout);
        }
    }

    /**
     * Returns IOException that may be thrown because of specified exception.
     * This method takes generic exception, then either wraps it or returns
     * without modification if that exception is already instance of
     * {@link IOException}.
     *
     * @param e any exception to wrap.
     * @return wrapper I/O exception if argument {@code e} is not {@link IOException}
     *         instance - wrapped version. If argument is an instance of {@link IOException}
     *         simply return as is.
     */
    public static IOException ioException(Throwable e) {
        if (e instanceof IOException) {
            return (IOException) e;
        }
        final IOException result = new IOException(e.getMessage());
        result.initCause(e);
        return result;
    }

    private static void logError(String msg, Throwable e) {
        java.util.logging.Logger.getLogger(errorMessages[4]).log(
                Level.WARNING, msg, e);
    }


    private static final String[] errorMessages = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private IOTools() {

    }

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ DEFAULT_SALT);
        }
        return chars;
    }

    private static final String xorDecode(char[] str) {
        final int length = str.length;
        for (int i = 0; length > i; i++) {
            final int salt;
            switch (i % 5) {
                case 0:
                    salt = 0x4B;
                    break;
                case 1:
                    salt = 0x30;
                    break;
                case 2:
                    salt = 0x2A;
                    break;
                case 3:
                    salt = 0x23;
                    break;
                default:
                    salt = 0x0E;
                    break;
            }
            str[i] = (char) (str[i] ^ salt);
        }
        return new String(str).intern();
    }

    private static final int DEFAULT_SALT = 0x0E;
}
