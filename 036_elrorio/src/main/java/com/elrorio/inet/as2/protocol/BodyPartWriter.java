package com.elrorio.inet.as2.protocol;

import com.elrorio.util.FileUtils;
import com.elrorio.util.io.ComponentOutputStream;
import com.elrorio.util.io.ComponentOutputStream.Entry;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.mail.Header;
import javax.mail.internet.MimeBodyPart;

public class BodyPartWriter {

    private static final String charset = decode("");
    private static final byte[] lineEnd = new byte[]{(byte) 13, (byte) 10};
    private static final long maxInlineSize = 104857600;
    private static final int chunkSize = 4096;
    private static final int copyBufferSize = 1024;

    public static BodyPartWriter create(File directory, File workingDirectory) throws Exception {
        FileUtils.createDirectories(workingDirectory);
        return new BodyPartWriter(FileStore.open(directory), workingDirectory);
    }

    private final FileStore store;
    private final File directory;

    public BodyPartWriter(FileStore store, File directory) {
        Preconditions.checkNotNull(store);
        this.store = store;
        Preconditions.checkArgument(directory.isDirectory(), strings[0]);
        this.directory = directory;
    }

    public void writeIfUnderLimit(MimeBodyPart bodyPart, Long size, PartSink partSink) throws IOException {
        if (size != null && size > 0 && size < maxInlineSize) {
            writeBuffered(bodyPart, partSink);
            if (Flags.state == 0) {
                return;
            }
        }
        writeChunked(bodyPart, partSink);
    }

    public void writeBuffered(MimeBodyPart bodyPart, PartSink partSink) throws IOException {
        FileOutputStream fileOutputStream = null;
        String attachmentName = null;
        try {
            attachmentName = MessageIdField.MESSAGE_ID.of(bodyPart);
            File attachmentFile = store.resolve(attachmentName);
            fileOutputStream = new FileOutputStream(attachmentFile);
            writeHeaderBlock(bodyPart, fileOutputStream);
            writeHeaders(bodyPart, partSink);
            copyBody(bodyPart, partSink, fileOutputStream);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
    }

    public void writeWithTempFile(MimeBodyPart bodyPart, PartSink partSink) throws IOException {
        FileOutputStream fileOutputStream = null;
        File tempFile = null;
        String attachmentName = null;
        try {
            attachmentName = MessageIdField.MESSAGE_ID.of(bodyPart);
            File attachmentFile = store.resolve(attachmentName);
            fileOutputStream = new FileOutputStream(attachmentFile);
            writeHeaderBlock(bodyPart, fileOutputStream);
            tempFile = copyToTempFile(bodyPart, fileOutputStream);
            partSink.setLength(tempFile.length());
            writeHeaders(bodyPart, partSink);
            copyFileTo(tempFile, partSink);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
            FileUtils.deleteQuietly(tempFile);
        }
    }

    public void writeChunked(MimeBodyPart bodyPart, PartSink partSink) throws IOException {
        FileOutputStream fileOutputStream = null;
        String attachmentName = null;
        try {
            attachmentName = MessageIdField.MESSAGE_ID.of(bodyPart);
            File attachmentFile = store.resolve(attachmentName);
            fileOutputStream = new FileOutputStream(attachmentFile);
            partSink.setChunkSize(chunkSize);
            writeHeaderBlock(bodyPart, fileOutputStream);
            writeHeaders(bodyPart, partSink);
            copyBody(bodyPart, partSink, fileOutputStream);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
    }

    public void writeStreamed(MimeBodyPart bodyPart, PartSink partSink) throws IOException {
        FileOutputStream fileOutputStream = null;
        String attachmentName = null;
        try {
            attachmentName = MessageIdField.MESSAGE_ID.of(bodyPart);
            File attachmentFile = store.resolve(attachmentName);
            fileOutputStream = new FileOutputStream(attachmentFile);
            writeHeaderBlock(bodyPart, fileOutputStream);
            writeHeaders(bodyPart, partSink);
            copyBody(bodyPart, partSink, fileOutputStream);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
    }

    private void writeHeaders(MimeBodyPart bodyPart, PartSink partSink) throws Exception {
        int state = Flags.state;
        for (Enumeration<Header> iterator = bodyPart.getAllHeaders(); iterator.hasMoreElements(); ) {
            Header header = iterator.nextElement();
            partSink.writeHeader(header.getName(), header.getValue());
            if (state != 0) break;
        }
    }

    private void writeHeaderBlock(MimeBodyPart bodyPart, OutputStream outputStream) throws Exception {
        int state = Flags.state;
        for (Enumeration<Header> iterator = bodyPart.getAllHeaders(); iterator.hasMoreElements(); ) {
            writeHeader(iterator.nextElement(), outputStream);
            if (state != 0) return;
            if (state != 0) break;
        }
        writeLineEnd(outputStream);
    }

    private File copyToTempFile(MimeBodyPart bodyPart, OutputStream headerOutputStream) throws Exception {
        File tempFile;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            tempFile = File.createTempFile(strings[2], strings[1], directory);
            inputStream = bodyPart.getInputStream();
            fileOutputStream = new FileOutputStream(tempFile);
            Entry fileEntry = new Entry(fileOutputStream, false);
            Entry headerEntry = new Entry(headerOutputStream, true);
            ComponentOutputStream componentOutputStream = new ComponentOutputStream(fileEntry, headerEntry);
            IoUtils.copy(inputStream, componentOutputStream, copyBufferSize);
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(fileOutputStream);
        }
        return tempFile;
    }

    private void copyBody(MimeBodyPart bodyPart, PartSink partSink, OutputStream headerOutputStream) throws Exception {
        OutputStream bodyOutputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = bodyPart.getInputStream();
            bodyOutputStream = partSink.open();
            Entry bodyEntry = new Entry(bodyOutputStream, false);
            Entry headerEntry = new Entry(headerOutputStream, true);
            ComponentOutputStream componentOutputStream = new ComponentOutputStream(bodyEntry, headerEntry);
            IoUtils.copy(inputStream, componentOutputStream, copyBufferSize);
            bodyOutputStream.flush();
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(bodyOutputStream);
        }
    }

    private void copyFileTo(File file, PartSink partSink) throws Exception {
        FileInputStream fileInputStream = null;
        OutputStream bodyOutputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bodyOutputStream = partSink.open();
            IoUtils.copy(fileInputStream, bodyOutputStream, copyBufferSize);
            bodyOutputStream.flush();
        } finally {
            IoUtils.closeQuietly(fileInputStream);
            IoUtils.closeQuietly(bodyOutputStream);
        }
    }

    private void writeHeader(Header header, OutputStream outputStream) {
        try {
            byte[] encodedHeader = HeaderFormatter.formatLine(header.getName(), header.getValue()).getBytes(charset);
            outputStream.write(encodedHeader);
        } catch (Exception ignored) {
        }
    }

    private void writeLineEnd(OutputStream outputStream) {
        try {
            outputStream.write(lineEnd);
        } catch (Exception ignored) {
        }
    }

    private static final String[] strings = new String[]{decode(""), decode(""), decode("")};

    // Reverses the XOR masking applied to the embedded string constants.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
