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

import javax.naming.Context;

public class StreamUtils {

    public static final int END_OF_STREAM = -1;
    private static String[] stringTable;
    private static final String[] strings;

    static {
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0015';
        StreamUtils.setStringTable(new String[1]);
        int key = 81;
        boolean lastBlock = false;
        int index = -1;
        // Decodes two blocks of length-prefixed, XOR-masked chunks into the message table
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '4';
            index = -1;
            key = 52;
            lastBlock = true;
        }
        strings = decoded;
    }

    public static IOException toIOException(Throwable throwable) {
        return ThrowableUtil.toIOException(throwable);
    }

    public static InputStream skipFully(InputStream inputStream, long count) throws IOException {
        String[] flags = StreamUtils.getStringTable();
        while (count > 0L) {
            if (flags == null) {
                return inputStream;
            }
            long skipped = inputStream.skip(count);
            if (skipped > 0L) {
                count -= skipped;
            } else if (skipped == 0L) {
                if (inputStream.read() == -1) {
                    break;
                }
                --count;
            } else {
                throw new IOException(strings[12]);
            }
        }
        return inputStream;
    }

    public static void closeQuietly(AutoCloseable autoCloseable) {
        if (autoCloseable != null) {
            try {
                autoCloseable.close();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[13], throwable);
            }
        }
    }

    public static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[3], throwable);
            }
        }
    }

    public static void closeQuietly(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[9], throwable);
            }
        }
    }

    public static void closeQuietly(InputStream inputStream, OutputStream outputStream) {
        StreamUtils.closeQuietly(inputStream);
        StreamUtils.closeQuietly(outputStream);
    }

    public static void closeQuietly(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[4], throwable);
            }
        }
    }

    public static void closeQuietly(Writer writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[1], throwable);
            }
        }
    }

    public static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[0], throwable);
            }
        }
    }

    public static void closeQuietly(ServerSocket serverSocket) {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[2], throwable);
            }
        }
    }

    public static void closeQuietly(DatagramSocket datagramSocket) {
        if (datagramSocket != null) {
            try {
                datagramSocket.close();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[2], throwable);
            }
        }
    }

    public static void closeQuietly(HttpURLConnection httpURLConnection) {
        if (httpURLConnection != null) {
            try {
                httpURLConnection.disconnect();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[5], throwable);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[6], throwable);
            }
        }
    }

    public static void closeQuietly(RandomAccessFile randomAccessFile) {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[8], throwable);
            }
        }
    }

    public static void closeQuietly(Channel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[7], throwable);
            }
        }
    }

    public static void closeQuietly(Context context) {
        if (context != null) {
            try {
                context.close();
            } catch (Throwable throwable) {
                StreamUtils.logWarning(strings[11], throwable);
            }
        }
    }

    public static long copy(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        String[] flags = StreamUtils.getStringTable();
        long total = 0L;
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
            total += read;
            if (flags == null) break;
        }
        return total;
    }

    public static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        return StreamUtils.copy(inputStream, outputStream, 1024);
    }

    public static long copyToFile(InputStream inputStream, File file, int bufferSize) throws IOException {
        try (OutputStream outputStream = Files.newOutputStream(file.toPath())) {
            return StreamUtils.copy(inputStream, outputStream, bufferSize);
        }
    }

    public static long copyToFile(InputStream inputStream, File file) throws IOException {
        return StreamUtils.copyToFile(inputStream, file, 1024);
    }

    public static long copyFileToStream(File file, OutputStream outputStream, int bufferSize) throws IOException {
        try (InputStream inputStream = Files.newInputStream(file.toPath())) {
            return StreamUtils.copy(inputStream, outputStream, bufferSize);
        }
    }

    public static long copyFileToStream(File file, OutputStream outputStream) throws IOException {
        return StreamUtils.copyFileToStream(file, outputStream, 1024);
    }

    public static long copy(Reader reader, Writer writer, int bufferSize) throws IOException {
        char[] buffer = new char[bufferSize];
        String[] flags = StreamUtils.getStringTable();
        long total = 0L;
        int read;
        while ((read = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, read);
            total += read;
            if (flags == null) break;
        }
        return total;
    }

    public static void copyLines(BufferedReader bufferedReader, BufferedWriter bufferedWriter) throws IOException {
        String[] flags = StreamUtils.getStringTable();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            bufferedWriter.write(line);
            bufferedWriter.newLine();
            if (flags == null) {
                return;
            }
        }
        bufferedWriter.flush();
    }

    public static long copyFile(File source, File target) throws IOException {
        try (InputStream inputStream = Files.newInputStream(source.toPath())) {
            try (OutputStream outputStream = Files.newOutputStream(target.toPath())) {
                return StreamUtils.copy(inputStream, outputStream);
            }
        }
    }

    public static File transferFile(File source, File target) throws IOException {
        FileChannel fileChannel = null;
        WritableByteChannel writableByteChannel = null;
        try {
            fileChannel = new FileInputStream(source).getChannel();
            writableByteChannel = Channels.newChannel(Files.newOutputStream(target.toPath()));
            fileChannel.transferTo(0L, fileChannel.size(), writableByteChannel);
            return target;
        }
        finally {
            StreamUtils.closeQuietly(fileChannel);
            StreamUtils.closeQuietly(writableByteChannel);
        }
    }

    public static long downloadToFile(URL url, File file) throws IOException {
        try (InputStream inputStream = url.openStream()) {
            try (OutputStream outputStream = Files.newOutputStream(file.toPath())) {
                return StreamUtils.copy(inputStream, outputStream);
            }
        }
    }

    public static long uploadToUrl(File file, URL url) throws IOException {
        try (InputStream inputStream = Files.newInputStream(file.toPath())) {
            try (OutputStream outputStream = url.openConnection().getOutputStream()) {
                return StreamUtils.copy(inputStream, outputStream);
            }
        }
    }

    public static int readUnsignedByte(InputStream inputStream) throws IOException {
        int value = inputStream.read();
        if (value == -1) {
            throw new EOFException();
        }
        return value & 0xFF;
    }

    public static byte[] readFully(byte[] buffer, InputStream inputStream) throws IOException {
        return StreamUtils.readFully(buffer, 0, buffer.length, inputStream);
    }

    public static byte[] readFully(byte[] buffer, int offset, int length, InputStream inputStream) throws IOException {
        String[] flags = StreamUtils.getStringTable();
        while (length > 0) {
            int read = inputStream.read(buffer, offset, length);
            if (read == -1) {
                throw new EOFException();
            }
            offset += read;
            length -= read;
            if (flags == null) break;
        }
        return buffer;
    }

    public static int readUpTo(byte[] buffer, int offset, int length, InputStream inputStream) throws IOException {
        String[] flags = StreamUtils.getStringTable();
        int total = 0;
        while (length > 0) {
            int read = inputStream.read(buffer, offset, length);
            if (flags == null) {
                return read;
            }
            if (read == -1) break;
            offset += read;
            length -= read;
            total += read;
        }
        return total;
    }

    public static int readUpTo(byte[] buffer, InputStream inputStream) throws IOException {
        return StreamUtils.readUpTo(buffer, 0, buffer.length, inputStream);
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        String[] flags = StreamUtils.getStringTable();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int value;
        while ((value = inputStream.read()) != -1) {
            if (flags == null) break;
            byteArrayOutputStream.write(value);
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static String readString(InputStream inputStream, Charset charset) throws IOException {
        return new String(StreamUtils.readBytes(inputStream), charset);
    }

    public static String readString(Reader reader) throws IOException {
        String[] flags = StreamUtils.getStringTable();
        StringBuilder stringBuilder = new StringBuilder();
        int value;
        while ((value = reader.read()) != -1) {
            stringBuilder.append((char) value);
            if (flags == null) break;
        }
        return stringBuilder.toString();
    }

    public static byte[] readUntil(InputStream inputStream, byte[] delimiter, boolean includeDelimiter) throws IOException {
        ByteBuffer byteBuffer = new ByteBuffer(64);
        int count = StreamUtils.readUntil(inputStream, byteBuffer, delimiter, includeDelimiter, Integer.MAX_VALUE);
        return count != -1 ? byteBuffer.toByteArray() : null;
    }

    public static int readUntil(InputStream inputStream, ByteBuffer byteBuffer, byte[] delimiter, boolean includeDelimiter, int maxLength) throws IOException {
        boolean anyRead = false;
        String[] flags = StreamUtils.getStringTable();
        int count = 0;
        boolean stripDelimiter = !includeDelimiter;
        int value;
        while ((value = inputStream.read()) != -1) {
            anyRead = true;
            ++count;
            byteBuffer.append((byte) value);
            boolean matched = false;
            if (flags == null) {
                stripDelimiter = true;
                break;
            }
            int matchIndex = 0;
            while (value != -1 && value == (delimiter[matchIndex] & 0xFF)) {
                ++matchIndex;
                if (matchIndex == delimiter.length) {
                    matched = true;
                    break;
                }
                value = inputStream.read();
                if (value == -1) break;
                ++count;
                byteBuffer.append((byte) value);
            }
            if (value != -1 && !matched && count < maxLength) continue;
            break;
        }
        if (stripDelimiter && anyRead && byteBuffer.endsWith(delimiter)) {
            byteBuffer.setCount(byteBuffer.getLength() - delimiter.length);
            count -= delimiter.length;
        }
        return anyRead ? count : -1;
    }

    public static int readUntil(Reader reader, StringBuffer stringBuffer, String delimiter, boolean includeDelimiter) throws IOException {
        return StreamUtils.readUntil(reader, stringBuffer, delimiter, includeDelimiter, Integer.MAX_VALUE);
    }

    public static int readUntil(Reader reader, StringBuffer stringBuffer, String delimiter, boolean includeDelimiter, int maxLength) throws IOException {
        boolean anyRead = false;
        String[] flags = StreamUtils.getStringTable();
        int count = 0;
        boolean stripDelimiter = !includeDelimiter;
        int value;
        while ((value = reader.read()) != -1) {
            anyRead = true;
            ++count;
            stringBuffer.append((char) value);
            boolean matched = false;
            if (flags == null) {
                stripDelimiter = true;
                break;
            }
            int matchIndex = 0;
            while (value != -1 && value == (delimiter.charAt(matchIndex) & 0xFFFF)) {
                ++matchIndex;
                if (matchIndex == delimiter.length()) {
                    matched = true;
                    break;
                }
                value = reader.read();
                if (value == -1) break;
                ++count;
                stringBuffer.append((char) value);
            }
            if (value != -1 && !matched && count < maxLength) continue;
            break;
        }
        if (stripDelimiter && anyRead && stringBuffer.length() >= delimiter.length()
                && stringBuffer.toString().lastIndexOf(delimiter) == stringBuffer.length() - delimiter.length()) {
            stringBuffer.delete(stringBuffer.length() - delimiter.length(), stringBuffer.length());
            count -= delimiter.length();
        }
        return anyRead ? count : -1;
    }

    public static Properties loadProperties(InputStream inputStream, Properties defaults) throws IOException {
        Properties properties = new Properties(defaults);
        properties.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        return properties;
    }

    public static void storeProperties(Properties properties, String comments, OutputStream outputStream) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
        properties.store(outputStreamWriter, comments);
        outputStreamWriter.flush();
    }

    public static byte[] readAllAndClose(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            StreamUtils.copy(inputStream, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        }
        finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    public static String readAllAndClose(Reader reader) throws IOException {
        try {
            StringWriter stringWriter = new StringWriter();
            StreamUtils.copy(reader, stringWriter, 1024);
            return stringWriter.toString();
        }
        finally {
            StreamUtils.closeQuietly(reader);
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        InputStream inputStream = Files.newInputStream(file.toPath());
        return StreamUtils.readAllAndClose(inputStream);
    }

    public static String readString(File file, Charset charset) throws IOException {
        try (InputStream inputStream = Files.newInputStream(file.toPath())) {
            return StreamUtils.readAllAndClose(new InputStreamReader(inputStream, charset));
        }
    }

    public static Properties loadPropertiesAndClose(InputStream inputStream, Properties defaults) throws IOException {
        try {
            return StreamUtils.loadProperties(inputStream, defaults);
        }
        finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    public static Properties loadProperties(File file, Properties defaults) throws IOException {
        InputStream inputStream = Files.newInputStream(file.toPath());
        return StreamUtils.loadPropertiesAndClose(inputStream, defaults);
    }

    public static Properties loadProperties(Class<?> clazz, String resourceName, Properties defaults) throws IOException {
        InputStream inputStream = clazz.getResourceAsStream(resourceName);
        return StreamUtils.loadPropertiesAndClose(inputStream, defaults);
    }

    public static void writeAndClose(byte[] data, OutputStream outputStream) throws IOException {
        try {
            outputStream.write(data);
            outputStream.flush();
        }
        finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    public static void writeAndClose(String text, Writer writer) throws IOException {
        try {
            writer.write(text);
        }
        finally {
            StreamUtils.closeQuietly(writer);
        }
    }

    public static void copyAndClose(InputStream inputStream, OutputStream outputStream) throws IOException {
        try {
            StreamUtils.copy(inputStream, outputStream, 1024);
            outputStream.flush();
        }
        finally {
            StreamUtils.closeQuietly(inputStream, outputStream);
        }
    }

    public static File writeFile(byte[] data, File file) throws IOException {
        OutputStream outputStream = Files.newOutputStream(file.toPath());
        StreamUtils.writeAndClose(data, outputStream);
        return file;
    }

    public static File copyToFileAndClose(InputStream inputStream, File file) throws IOException {
        try (OutputStream outputStream = Files.newOutputStream(file.toPath())) {
            StreamUtils.copy(inputStream, outputStream, 1024);
            return file;
        }
        finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    public static void copyFileAndClose(File file, OutputStream outputStream) throws IOException {
        try (InputStream inputStream = Files.newInputStream(file.toPath())) {
            StreamUtils.copy(inputStream, outputStream, 1024);
            outputStream.flush();
        }
        finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    public static void writeFile(String text, File file, Charset charset) throws IOException {
        try (OutputStream outputStream = Files.newOutputStream(file.toPath())) {
            StreamUtils.writeAndClose(text, new OutputStreamWriter(outputStream, charset));
        }
    }

    public static void storePropertiesAndClose(Properties properties, String comments, OutputStream outputStream) throws IOException {
        try {
            StreamUtils.storeProperties(properties, comments, outputStream);
            outputStream.flush();
        }
        finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    public static void storeProperties(Properties properties, String comments, File file) throws IOException {
        OutputStream outputStream = Files.newOutputStream(file.toPath());
        StreamUtils.storePropertiesAndClose(properties, comments, outputStream);
    }

    private static void logWarning(String message, Throwable throwable) {
        Logger.getLogger(strings[10]).log(Level.WARNING, message, throwable);
    }

    private StreamUtils() {
    }

    public static void setStringTable(String[] table) {
        StreamUtils.stringTable = table;
    }

    public static String[] getStringTable() {
        return stringTable;
    }
}
