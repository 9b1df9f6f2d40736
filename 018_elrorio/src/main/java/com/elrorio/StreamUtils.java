package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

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
 * Utility class for generic stream operations.
 */
public class StreamUtils {

    public static final int EOF = -1;

    private static final String[] strings;
    private static Message[] messages;

    // Decodes the string table.
    static {
        String[] table = new String[12];
        int index = 0;
        setMessages((Message[]) null);
        String encoded = "";
        int encodedLength = ""
                .length();
        char blockLength = '\u0015';
        int offset = -1;
        outer:
        while (true) {
            int key = 67;
            offset++;
            String block = encoded.substring(offset, offset + blockLength);
            int state = -1;
            while (true) {
                String decoded = decodeString(key, toCharArray(block));
                switch (state) {
                    case 0:
                        table[index++] = decoded;
                        if ((offset += blockLength) < encodedLength) {
                            blockLength = encoded.charAt(offset);
                            break;
                        }
                        strings = table;
                        break outer;
                    default:
                        table[index++] = decoded;
                        if ((offset += blockLength) < encodedLength) {
                            blockLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        blockLength = '\u0015';
                        offset = -1;
                        break;
                }
                key = 90;
                offset++;
                block = encoded.substring(offset, offset + blockLength);
                state = 0;
            }
        }
    }

    public static IOException asIOException(Throwable cause) {
        return IOExceptionConverter.toIOException(cause);
    }

    public static void closeQuietly(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            inputStream.close();
        } catch (Throwable e) {
            logWarning(strings[4], e);
        }
    }

    public static void closeQuietly(OutputStream outputStream) {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.close();
        } catch (Throwable e) {
            logWarning(strings[6], e);
        }
    }

    public static void closeQuietly(InputStream inputStream, OutputStream outputStream) {
        closeQuietly(inputStream);
        closeQuietly(outputStream);
    }

    public static void closeQuietly(Reader reader) {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (Throwable e) {
            logWarning(strings[0], e);
        }
    }

    public static void closeQuietly(Writer writer) {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (Throwable e) {
            logWarning(strings[10], e);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
            logWarning(strings[2], e);
        }
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
            logWarning(strings[5], e);
        }
    }

    public static void closeQuietly(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (Throwable e) {
            logWarning(strings[7], e);
        }
    }

    public static void closeQuietly(ServerSocket serverSocket) {
        if (serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
        } catch (Throwable e) {
            logWarning(strings[11], e);
        }
    }

    public static void closeQuietly(DatagramSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (Throwable e) {
            logWarning(strings[11], e);
        }
    }

    /**
     * Disconnect the specified HttpURLConnection, if not null.
     *
     * @param httpURLConnection the HttpURLConnection to disconnect
     */
    public static void disconnectQuietly(HttpURLConnection httpURLConnection) {
        if (httpURLConnection == null) {
            return;
        }
        try {
            httpURLConnection.disconnect();
        } catch (Throwable e) {
            logWarning(strings[3], e);
        }
    }

    public static void closeQuietly(RandomAccessFile randomAccessFile) {
        if (randomAccessFile == null) {
            return;
        }
        try {
            randomAccessFile.close();
        } catch (Throwable e) {
            logWarning(strings[8], e);
        }
    }

    public static void closeQuietly(Channel channel) {
        if (channel == null) {
            return;
        }
        try {
            channel.close();
        } catch (Throwable e) {
            logWarning(strings[9], e);
        }
    }

    public static long copy(InputStream input, OutputStream output, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long totalCount = 0;
        for (String[] messages = Preconditions.getMessageTable(); ; ) {
            int count = input.read(buffer);
            if (EOF == count) {
                break;
            }
            output.write(buffer, 0, count);
            totalCount += count;
            if (messages != null) {
                break;
            }
        }
        return totalCount;
    }

    public static long copy(InputStream input, OutputStream output) throws IOException {
        return copy(input, output, 1024);
    }

    public static long copyToFile(InputStream input, File file, int bufferSize) throws IOException {

        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            return copy(input, out, bufferSize);
        }
    }

    public static long copyToFile(InputStream input, File file) throws IOException {
        return copyToFile(input, file, 1024);
    }

    public static long copyFromFile(File file, OutputStream output, int bufferSize) throws IOException {

        try (InputStream inputStream = Files.newInputStream(file.toPath())) {
            return copy(inputStream, output, bufferSize);
        }
    }

    public static long copyFromFile(File file, OutputStream output) throws IOException {
        return copyFromFile(file, output, 1024);
    }

    public static long copy(Reader reader, Writer writer, int bufferSize) throws IOException {
        char[] buffer = new char[bufferSize];
        long totalCount = 0;
        for (String[] messages = Preconditions.getMessageTable(); ; ) {
            int count = reader.read(buffer);
            if (EOF == count) {
                break;
            }
            writer.write(buffer, 0, count);
            totalCount += count;
            if (messages != null) {
                break;
            }
        }
        return totalCount;
    }

    public static void copyLines(BufferedReader bufferedReader, BufferedWriter bufferedWriter) throws IOException {
        for (String[] messages = Preconditions.getMessageTable(); ; ) {
            String line = bufferedReader.readLine();
            if (null == line) {
                break;
            }
            bufferedWriter.write(line);
            bufferedWriter.newLine();
            if (messages != null) {
                break;
            }
        }
        bufferedWriter.flush();
    }

    public static long copyFile(File src, File dst) throws IOException {

        try (InputStream inputStream = Files.newInputStream(src.toPath());
             OutputStream outputStream = Files.newOutputStream(dst.toPath())) {
            return copy(inputStream, outputStream);
        }
    }

    public static File copyFileChannel(File src, File dst) throws IOException {
        FileChannel inputChannel = null;
        WritableByteChannel outputChannel = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(src);
            inputChannel = fileInputStream.getChannel();
            outputChannel = Channels.newChannel(Files.newOutputStream(dst.toPath()));
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            return dst;
        } finally {
            closeQuietly(inputChannel);
            closeQuietly(outputChannel);
        }
    }

    public static long downloadTo(URL url, File destinationFile) throws IOException {
        try (InputStream urlInputStream = url.openStream();
             OutputStream outputStream = Files.newOutputStream(destinationFile.toPath())) {
            return copy(urlInputStream, outputStream);
        }
    }

    public static long uploadTo(File file, URL url) throws IOException {
        try (InputStream fileInputStream = Files.newInputStream(file.toPath());
             OutputStream outputStream = url.openConnection().getOutputStream()) {
            return copy(fileInputStream, outputStream);
        }
    }

    public static int readUnsignedByte(InputStream inputStream) throws IOException {
        int b = inputStream.read();
        if (b == -1) {
            throw new EOFException();
        }
        return b & 0xff;
    }

    public static byte[] readFully(byte[] buffer, InputStream inputStream) throws IOException {
        return readFully(buffer, 0, buffer.length, inputStream);
    }

    public static byte[] readFully(byte[] buffer, int offset, int maxLength, InputStream inputStream) throws IOException {
        int len = maxLength;
        String[] messages = Preconditions.getMessageTable();
        while (len > 0) {
            int count = inputStream.read(buffer, offset, len);
            if (count == EOF) {
                throw new EOFException();
            }
            offset += count;
            len -= count;
            if (messages != null) {
                break;
            }
        }
        return buffer;
    }

    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        String[] message = Preconditions.getMessageTable();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int value = 0;
        while (EOF != ((value = inputStream.read()))) {
            outputStream.write(value);
            if (null != message) {
                break;
            }
        }
        return outputStream.toByteArray();
    }

    public static String readString(InputStream inputStream, Charset charset) throws IOException {
        byte[] data = readAllBytes(inputStream);
        return new String(data, charset);
    }

    public static String readAllChars(Reader reader) throws IOException {
        String[] messages = Preconditions.getMessageTable();
        int value = 0;
        StringBuilder sb = new StringBuilder();
        while (EOF != (value = reader.read())) {
            sb.append((char) value);
            if (messages != null) {
                break;
            }
        }
        return sb.toString();
    }

    public static byte[] readUntilSequence(InputStream inputStream, byte[] sequence, boolean includeSequenceInOutput) throws IOException {
        GrowableBytes ret = new GrowableBytes(64);
        int len = readUntilSequenceInto(inputStream, ret, sequence, includeSequenceInOutput, Integer.MAX_VALUE);
        return (len != -1) ? ret.toByteArray() : null;
    }

    public static int readUntilSequenceInto(InputStream inputStream, GrowableBytes output, byte[] sequence, boolean includeSequenceInOutput, int maxReadLen) throws IOException {
        int count = 0;
        boolean hasRead = false;
        String[] messages = Preconditions.getMessageTable();
        int value = 0;
        while ((value = inputStream.read()) != EOF) {
            hasRead = true;
            output.append((byte) value);
            count += 1;
            boolean found = false;
            int matchLength = 0;
            do {
                if ((value == EOF) || (value != (sequence[matchLength] & 0xff))) {
                    break;
                }
                matchLength++;
                if (matchLength == sequence.length) {
                    found = true;
                    if (messages == null) {
                        break;
                    }
                }
                value = inputStream.read();
                count += 1;
                output.append((byte) value);

            } while (messages == null);
            if (value == EOF) {
                break;
            }
            if (found) {
                break;
            }
            if (count >= maxReadLen) {
                break;
            }
            if (messages != null) {
                break;
            }
        }
        if (!includeSequenceInOutput && hasRead && output.endsWith(sequence)) {
            output.setSize(output.getSize() - sequence.length);
            count -= sequence.length;
        }
        return hasRead ? count : -1;
    }

    public static int readUntilText(Reader reader, StringBuffer output, String text, boolean includeTextInOutput) throws IOException {
        return readUntilText(reader, output, text, includeTextInOutput, Integer.MAX_VALUE);
    }

    public static int readUntilText(Reader reader, StringBuffer output, String text, boolean includeTextInOutput, int maxReadLen) throws IOException {
        int count = 0;
        boolean hasRead = false;
        String[] messages = Preconditions.getMessageTable();
        int value = 0;
        while ((value = reader.read()) != EOF) {
            hasRead = true;
            output.append((char) value);
            count += 1;
            boolean found = false;
            int matchLength = 0;
            do {
                if ((value == EOF) || (value != (text.charAt(matchLength) & 0xffff))) {
                    break;
                }
                matchLength++;
                if (matchLength == text.length()) {
                    found = true;
                    if (messages == null) {
                        break;
                    }
                }
                value = reader.read();
                count += 1;
                output.append((char) value);

            } while (messages == null);
            if (value == EOF) {
                break;
            }
            if (found) {
                break;
            }
            if (count >= maxReadLen) {
                break;
            }
            if (messages != null) {
                break;
            }
        }
        if (!includeTextInOutput && hasRead && (output.toString().lastIndexOf(text) == (output.length() - text.length()))) {
            output.delete(output.length() - text.length(), output.length());
            count -= text.length();
        }
        return hasRead ? count : -1;
    }

    public static Properties loadProperties(InputStream inputStream, Properties defaultProperties) throws IOException {
        Properties properties = new Properties(defaultProperties);
        properties.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        return properties;
    }

    public static void storeProperties(Properties properties, String comments, OutputStream outputStream) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
        properties.store(writer, comments);
        writer.flush();
    }

    public static byte[] readBytesAndClose(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream dos = new ByteArrayOutputStream();
            copy(inputStream, dos);
            return dos.toByteArray();
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static String readStringAndClose(Reader reader) throws IOException {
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

    public static String readFileString(File file, Charset charset) throws IOException {
        try (InputStream inputStream = Files.newInputStream(file.toPath())) {
            return readStringAndClose(new InputStreamReader(inputStream, charset));
        }
    }

    public static Properties loadPropertiesAndClose(InputStream inputStream, Properties defaultProperties) throws IOException {
        try {
            return loadProperties(inputStream, defaultProperties);
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static Properties loadProperties(File propertyFile, Properties defaultProperties) throws IOException {
        return loadPropertiesAndClose(Files.newInputStream(propertyFile.toPath()), defaultProperties);
    }

    public static Properties loadPropertiesResource(Class rootClass, String resourceFileName, Properties defaultProperties) throws IOException {
        return loadPropertiesAndClose(rootClass.getResourceAsStream(resourceFileName), defaultProperties);
    }

    public static void writeBytes(final byte[] data, final OutputStream dataOutputStream) throws IOException {
        try {
            dataOutputStream.write(data);
            dataOutputStream.flush();
        } finally {
            closeQuietly(dataOutputStream);
        }
    }

    public static void writeString(String data, Writer stringWriter) throws IOException {
        try {
            stringWriter.write(data);
        } finally {
            closeQuietly(stringWriter);
        }
    }

    public static void copyAndClose(InputStream inputStream, OutputStream outputStream) throws IOException {
        try {
            copy(inputStream, outputStream, 1024);
            outputStream.flush();
        } finally {
            closeQuietly(inputStream, outputStream);
        }
    }

    public static File writeFile(byte[] data, File file) throws IOException {
        writeBytes(data, Files.newOutputStream(file.toPath()));
        return file;
    }

    public static File writeStreamToFile(InputStream inputStream, File file) throws IOException {
        try {
            try (OutputStream os = Files.newOutputStream(file.toPath())) {
                copy(inputStream, os, 1024);
                return file;
            }
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static void pipeFileToStream(File file, final OutputStream outputStream) throws IOException {
        try {
            try (InputStream fis = Files.newInputStream(file.toPath())) {
                copy(fis, outputStream, 1024);
                outputStream.flush();
            }
        } finally {
            closeQuietly(outputStream);
        }
    }

    public static void writeStringToFile(String string, File file, Charset charset) throws IOException {
        try (OutputStream os = Files.newOutputStream(file.toPath())) {
            writeString(string, new OutputStreamWriter(os, charset));
        }
    }

    public static void storePropertiesAndClose(Properties properties, String comments, OutputStream outputStream) throws IOException {
        try {
            storeProperties(properties, comments, outputStream);
            outputStream.flush();
        } finally {
            closeQuietly(outputStream);
        }
    }

    public static void storeProperties(Properties properties, String comments, File file) throws IOException {
        storePropertiesAndClose(properties, comments, Files.newOutputStream(file.toPath()));
    }

    private static void logWarning(String message, Throwable e) {
        Logger.getLogger(strings[1]).log(Level.WARNING, message, e);
    }

    private StreamUtils() {
    }

    public static void setMessages(Message[] messages) {
        StreamUtils.messages = messages;
    }

    public static Message[] getMessages() {
        return StreamUtils.messages;
    }

    private static char[] toCharArray(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x45;
        }
        return result;
    }

    private static String decodeString(final int key, final char[] encodedChars) {
        char[] blockChars = encodedChars;
        for (int index = 0; index < blockChars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 69;
                    break;
            }
            blockChars[index] = (char) (blockChars[index] ^ (key ^ mask));
        }
        return new String(blockChars).intern();
    }
}
