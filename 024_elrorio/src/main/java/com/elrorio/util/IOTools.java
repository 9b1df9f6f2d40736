package com.elrorio.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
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
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.Channel;
import java.util.Properties;
import java.util.logging.Level;

/**
 * IOTools class is a set of utility methods related to working with I/O
 * (mainly input).
 */
public final class IOTools {

    private static final String[] strings = {
        decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
        decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars(""))
    };

    public static void close(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }

        try {
            inputStream.close();
        } catch (Throwable ex) {
            logError(strings[8], ex);
        }
    }

    public static void close(OutputStream outputStream) {
        if (outputStream == null) {
            return;
        }

        try {
            outputStream.close();
        } catch (Throwable ex) {
            logError(strings[8], ex);
        }
    }

    public static void close(Reader reader) {
        if (reader == null) {
            return;
        }

        try {
            reader.close();
        } catch (Throwable ex) {
            logError(strings[6], ex);
        }
    }

    public static void close(Writer writer) {
        if (writer == null) {
            return;
        }

        try {
            writer.close();
        } catch (Throwable ex) {
            logError(strings[7], ex);
        }
    }

    public static void close(Socket socket) {
        if (socket == null) {
            return;
        }

        try {
            socket.close();
        } catch (Throwable ex) {
            logError(strings[1], ex);
        }
    }

    public static void close(ServerSocket serverSocket) {
        if (serverSocket == null) {
            return;
        }

        try {
            serverSocket.close();
        } catch (Throwable ex) {
            logError(strings[1], ex);
        }
    }

    public static void close(RandomAccessFile randomAccessFile) {
        if (randomAccessFile == null) {
            return;
        }

        try {
            randomAccessFile.close();
        } catch (Throwable ex) {
            logError(strings[5], ex);
        }
    }

    public static void close(Channel channel) {
        if (channel == null) {
            return;
        }

        try {
            channel.close();
        } catch (Throwable ex) {
            logError(strings[9], ex);
        }
    }
    
    public static void dispose(Disposable disposable) {
        if (disposable == null) {
            return;
        }

        try {
            disposable.dispose();
        } catch (Throwable ex) {
            logError(strings[2], ex);
        }
    }

    /**
     * Reads one byte from the inputstream. Unlike
     * the InputStream.read() method this method never returns
     * -1.
     *
     * @param inputStream The input stream to read byte from.
     * @return The byte read as an unsigned value in
     *         the range from 0 to 255.
     * @throws java.io.EOFException If the end of file occurs.
     * @throws java.io.IOException If IO error occurs.
     */
    public static int read(InputStream inputStream) throws IOException {
        int ch = inputStream.read();
        if (ch == -1) {
            throw new EOFException();
        }

        return ch & 0xff;
    }

    /**
     * Reads the contents of byte array <code>data</code>
     * from the inputstream.
     *
     * @param data        Byte array to read.
     * @param inputStream The inputstream to read bytes from.
     * @return The method returns the byte array passes to the
     *         method.
     * @throws java.io.EOFException If the end of file occurs.
     * @throws java.io.IOException If IO error occurs.
     */
    public static byte[] read(byte[] data, InputStream inputStream) throws IOException {
        return read(data, 0, data.length, inputStream);
    }

    /**
     * Read <code>length</code> bytes into <code>data</code> array
     * starting from <code>offset</code> position from the
     * inputstream to the byte array.
     *
     * @param data        Byte array to read values to.
     * @param offset      Position to start read bytes from. The
     *                    <code>offset</code> + <code>length</code> should not
     *                    be greater than the length of the <code>data</code> array.
     * @param length      Number of bytes to read.
     * @param inputStream The inputstream to read bytes from.
     * @return The method returns the byte array passed to the
     *         method.
     * @throws java.io.EOFException If the end of file occurs.
     * @throws java.io.IOException If IO error occurs.
     */
    public static byte[] read(byte[] data, int offset, int length, InputStream inputStream)
            throws IOException {

        Assert.isValidArray(data, offset, length);
        
        int len;
        while (length > 0) {
            len = inputStream.read(data, offset, length);
            if (len == -1) {
                throw new EOFException();
            }

            offset += len;
            length -= len;
        }

        return data;
    }

    /**
     * Reads bytes from the inputstream into the buffer.
     *
     * @param buffer      The buffer to append bytes to.
     * @param length      Number of bytes to read and append to buffer.
     * @param inputStream The inputstream to read bytes from.
     * @throws java.io.EOFException If the end of file occurs.
     * @throws java.io.IOException If IO error occurs.
     */
    public static void read(Buffer buffer, int length, InputStream inputStream)
            throws IOException {

        if (buffer.available() < length) {
            buffer.allocate(length);
        }

        read(buffer.getBuffer(), buffer.getLength(), length, inputStream);
        buffer.setLength(buffer.getLength() + length);
    }

    /**
     * Reads the sequence of bytes <code>sequense</code>
     * from the  input stream.
     *
     * @param inputStream   The inputstream to read bytes from.
     * @param sequence      The sequense of bytes to read.
     * @param keepSequence  Specifies if the sequense of bytes
     *                      should be appended to the store or cut from it after reading.
     * @return The bytes read, or <code>null</code> if the stream was already at its end.
     * @throws java.io.IOException If IO error occurs.
     */
    public static byte[] readSequence(
            InputStream inputStream,
            byte[] sequence,
            boolean keepSequence)
            throws IOException {

        Buffer buffer = new Buffer(64);
        return readSequence(inputStream, buffer, sequence, keepSequence,
                Integer.MAX_VALUE) != -1 ? buffer.toByteArray() : null;
    }

    /**
     * Reads the sequence of bytes <code>sequense</code>
     * from the intputstream.
     *
     * @param inputStream   The inputstream to read bytes from.
     * @param store         The buffer to store read bytes.
     * @param sequence      The sequense of bytes to read.
     * @param keepSequence  Specifies if the sequense of bytes
     *                      should be appended to the store or cut from it after reading.
     * @return int The number of bytes read or -1 if the stream was already
     *         at its end.
     * @throws java.io.IOException If IO error occurs.
     */
    public static int readSequence(
            InputStream inputStream,
            Buffer store,
            byte[] sequence,
            boolean keepSequence)
            throws IOException {

        return readSequence(inputStream, store, sequence, keepSequence, Integer.MAX_VALUE);
    }

    /**
     * Reads the sequence of bytes <code>sequense</code>
     * from the intputstream.
     *
     * @param inputStream   The inputstream to read bytes from.
     * @param store         The buffer to store read bytes.
     * @param sequence      The sequense of bytes to read.
     * @param keepSequence  Specifies if the sequense of bytes
     *                      should be appended to the store or cut from it after reading.
     * @param maxSize       Reading stops once the number of bytes read reaches
     *                      <code>maxSize</code>, even if <code>sequense</code>
     *                      has not been found.
     * @return int The number of bytes read or -1 if the stream was already
     *         at its end.
     * @throws java.io.IOException If IO error occurs.
     */
    public static int readSequence(
            InputStream inputStream,
            Buffer store,
            byte[] sequence,
            boolean keepSequence,
            int maxSize)
            throws IOException {

        Assert.greater(sequence.length, 0, strings[3]);
        Assert.greater(maxSize, 0, strings[4]);

        int ch, position;
        boolean found = false;
        int result = 0;
main : while ((ch = inputStream.read()) != -1) {
            found = true;
            position = 0;

            result++;
            store.append((byte) ch);

            while (ch != -1 && ch == (sequence[position] & 0xff)) {
                position++;
                if (position == sequence.length) {
                    break main;
                }

                ch = inputStream.read();
                result++;
                store.append((byte) ch);
            }

            if (ch == -1 || result >= maxSize) {
                break main;
            }
        }

        if (!keepSequence && found && store.endsWith(sequence)) {
            store.delete(store.getLength() - sequence.length);
            result -= sequence.length;
        }

        return found ? result : -1;
    }

    /**
     * Reads the sequense of chars <code>sequense</code>
     * from the reader into the string buffer.
     *
     * @param reader       The reader to read chars from.
     * @param store        The string buffer to store read chars.
     * @param sequence     The sequense of chars to read.
     * @param keepSequence Specifies if the sequense of chars
     *                     should be appended to the string buffer or cut from it after
     *                     reading.
     * @return int The number of chars read or -1 if the reader was already
     *         at its end.
     * @throws java.io.IOException If IO error occurs.
     */
    public static int readSequence(
            Reader reader,
            StringBuffer store,
            String sequence,
            boolean keepSequence)
            throws IOException {

        return readSequence(reader, store, sequence, keepSequence, Integer.MAX_VALUE);
    }

    /**
     * Reads the sequense of chars <code>sequense</code>
     * from the reader into the string buffer.
     *
     * @param reader       The reader to read chars from.
     * @param store        The string buffer to store read chars.
     * @param sequence     The sequense of chars to read.
     * @param keepSequence Specifies if the sequense of chars
     *                     should be appended to the string buffer or cut from it after
     *                     reading.
     * @param maxSize      Reading stops once the number of chars read reaches
     *                     <code>maxSize</code>, even if <code>sequense</code>
     *                     has not been found.
     * @return int The number of chars read or -1 if the reader was already
     *         at its end.
     * @throws java.io.IOException If IO error occurs.
     */
    public static int readSequence(
            Reader reader,
            StringBuffer store,
            String sequence,
            boolean keepSequence,
            int maxSize)
            throws IOException {

        Assert.greater(sequence.length(), 0, strings[3]);
        Assert.greater(maxSize, 0, strings[4]);

        int ch, position;
        boolean found = false;
        int result = 0;
main : while ((ch = reader.read()) != -1) {
            found = true;
            position = 0;

            result++;
            store.append((char) ch);

            while (ch != -1 && ch == (sequence.charAt(position) & 0xffff)) {
                position++;
                if (position == sequence.length()) {
                    break main;
                }

                ch = reader.read();
                result++;
                store.append((char) ch);
            }

            if (ch == -1 || result >= maxSize) {
                break main;
            }
        }

        if (!keepSequence && found
                && store.toString().lastIndexOf(sequence) == store.length() - sequence.length()) {
            store.delete(store.length() - sequence.length(), store.length());
            result -= sequence.length();
        }

        return found ? result : -1;
    }

    /**
     * Reads all the content of the input stream and closes it.
     *
     * @param inputStream The stream to read.
     * @throws java.io.IOException If I/O error occurs during the processing.
     */
    public static byte[] readFile(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try {
            copy(inputStream, buffer);
            return buffer.toByteArray();
        } finally {
            close(inputStream);
        }
    }

    /**
     * Reads all the content of the specified file.
     *
     * @param file The file to read.
     * @throws java.io.IOException If I/O error occurs during the processing.
     */
    public static byte[] readFile(File file) throws IOException {
        return readFile(new FileInputStream(file));
    }

    /**
     * Reads all the content from the reader until the end of stream is
     * reached. Note that the reader is closed at the end.
     *
     * @param reader The reader to read characters from.
     * @return All the characters from the reader.
     * @throws java.io.IOException If I/O error occurs during the processing.
     */
    public static String readFile(Reader reader) throws IOException {
        StringWriter writer = new StringWriter();

        try {
            copy(reader, writer);
            return writer.toString();
        } finally {
            close(reader);
        }
    }

    /**
     * Reads the content of the file using the specified character encoding.
     * @throws java.io.IOException If I/O error occurs during the processing.
     * @see #readFile(java.io.Reader)
     */
    public static String readFile(File file, String charsetName) throws IOException {
        return readFile(new InputStreamReader(new FileInputStream(file), charsetName));
    }

    /**
     * Writes the bytes to the output stream and closes it.
     *
     * @throws java.io.IOException If I/O error occurs during the processing.
     */
    public static void writeFile(byte[] data, OutputStream outputStream) throws IOException {
        try {
            outputStream.write(data);
        } finally {
            close(outputStream);
        }
    }

    /**
     * Writes the bytes to the file. If the file already exists
     * it will be replaced.
     *
     * @throws java.io.IOException If I/O error occurs during the processing.
     */
    public static void writeFile(byte[] data, File file) throws IOException {
        writeFile(data, new FileOutputStream(file));
    }
    
    /**
     * Stores the text to the given writer.
     *
     * @throws java.io.IOException If I/O error occurs during the processing.
     */
    public static void writeFile(String data, Writer writer) throws IOException {
        try {
            writer.write(data);
        } finally {
            close(writer);
        }
    }

    /**
     * Stores the text to the given file using specified character encoding.
     *
     * @throws java.io.IOException If I/O error occurs during the processing.
     * @see #writeFile(String, java.io.Writer)
     */
    public static void writeFile(String data, File file, String charsetName) throws IOException {
        writeFile(data, new OutputStreamWriter(
                new FileOutputStream(file), charsetName));
    }

    /**
     * Writes properties table to the file.
     *
     * @param properties The properties table to store.
     * @param title      Additional information about properties table.
     * @param file       The file to store properties table to.
     * @throws java.io.IOException If I/O error occurs during the processing.
     */
    public static void writePropertiesFile(Properties properties, String title, File file)
            throws IOException {

        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            properties.store(outputStream, title);
        } finally {
            close(outputStream);
        }
    }

    /**
     * Reads the properties table from the file. The file
     * specified should be created by means of
     * <code>store()</code> or
     * <code>save()</code> method of the Properties class
     * or stored manually with pattern specified in the
     * <code>load()</code> method of the Properties class.
     *
     * @param file The properties file to read the table from.
     * @return The method returns the table of key-value pairs
     *         extracted from the file.
     * @throws java.io.IOException If I/O error occurs during the processing.
     */
    public static Properties readPropertiesFile(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        Properties properties = new Properties();
        try {
            properties.load(inputStream);
            return properties;
        } finally {
            close(inputStream);
        }
    }

    /**
     * Reads the properties table from the file. The file
     * specified should be created by means of
     * <code>store()</code> or
     * <code>save()</code> method of the Properties class
     * or stored manually with pattern specified in the
     * <code>load()</code> method of the Properties class.
     *
     * @param filename The name of properties file. A relative
     *                 name is resolved against the current directory.
     * @return The method returns the table of key-value pairs
     *         extracted from the file.
     * @throws java.io.IOException If I/O error occurs during the processing.
     */
    public static Properties readPropertiesFile(String filename) throws IOException {
        return readPropertiesFile(new File(filename));
    }

    /**
     * Reads the properties file provided as resources.
     *
     * @param resourceClass The class on behalf of which the resource will
     *                      be obtained.
     * @param resourceName  Name of the resource, see Class.getResourceAsStream()
     *                      method for details.
     * @return The properties table with all values found in the
     *         resource.
     * @throws java.io.IOException If I/O error occurs during the processing.
     * @see java.lang.Class#getResourceAsStream(java.lang.String)
     */
    public static Properties readPropertiesResource(Class resourceClass, String resourceName)
            throws IOException {

        InputStream inputStream = resourceClass.getResourceAsStream(resourceName);
        Properties properties = new Properties();
        try {
            properties.load(inputStream);
            return properties;
        } finally {
            close(inputStream);
        }
    }

    /**
     * Copies data from the <code>inputStream</code>
     * to the <code>outputStream</code>.
     *
     * @param inputStream  The input stream to read data from.
     * @param outputStream The output stream to write data to.
     * @return The number of bytes copied.
     * @throws java.io.IOException If IO error occurs.
     */
    public static long copy(InputStream inputStream, OutputStream outputStream)
            throws IOException {

        byte[] buffer = new byte[32];
        long count = 0L;
        int length;

        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
            count += length;
        }

        return count;
    }

    /**
     * Copies characters from the <code>reader</code> to the <code>writer</code>.
     *
     * @param reader   The reader to read from.
     * @param writer   The writer to write to.
     * @return The number of characters copied.
     * @throws java.io.IOException If IO error occurs.
     */
    public static long copy(Reader reader, Writer writer) throws IOException {
        char[] buffer = new char[32];
        long count = 0L;
        int length;

        while ((length = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, length);
            count += length;
        }

        return count;
    }

    /**
     * Copies the character data line by line from the reader into the writer.
     *
     * @throws java.io.IOException If I/O error occurs.
     */
    public static void copy(BufferedReader reader, BufferedWriter writer) throws IOException {
        String line = null;

        while ((line = reader.readLine()) != null) {
            writer.write(line);
            writer.newLine();
        }

        writer.flush();
    }
    /**
     * Method used to wrap any exception into IOException.
     *
     * @param ex Exception to wrap.
     */
    public static IOException ioException(Throwable ex) {
        if (ex instanceof IOException) {
            return (IOException) ex;
        }

        IOException result = new IOException(ex.getMessage());
        result.initCause(ex);
        return result;
    }

    private static void logError(String message, Throwable ex) {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(strings[0]);
        logger.log(Level.WARNING, message, ex);
    }

    // Can't instantiate class.
    private IOTools() {
    }
    private static char[] toChars(String string) {char []ret = string.toCharArray();if (ret.length < 2) {ret[0] ^= 27;}return ret;}
    private static String decodeString(char[] chars) {for (int i = 0, length = chars.length; i < length; i++) {int key; switch (i % 5) {case 0: key = 101; break; case 1: key = 39; break; case 2: key = 112; break; case 3: key = 7; break; default: key = 27; break;} chars[i] ^= (char) key;}return new String(chars).intern();}
}
