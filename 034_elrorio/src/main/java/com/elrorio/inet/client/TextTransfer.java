package com.elrorio.inet.client;

import com.elrorio.inet.file.FileAccessMode;
import com.elrorio.inet.file.FileNode;
import com.elrorio.inet.file.FileOpenMode;
import com.elrorio.inet.file.FileStream;
import com.elrorio.inet.file.FileStreamInputStream;
import com.elrorio.inet.file.FileStreamOutputStream;
import com.elrorio.inet.util.LineReader;
import com.elrorio.inet.util.LineWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class TextTransfer extends FileTransfer {

    private static final int MODE_LINE = 1;
    final RemoteFileClient session;

    private static final String DEFAULT_SEPARATOR =
    		decodeString(decodeChars(""));

    private static final String PROPERTY_NAMES[] = {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public TextTransfer(RemoteFileClient session) {
    	super(session, 1);
        this.session = session;
    }

    @Override
    protected void copyLines(InputStream in, OutputStream out, byte buffer[]) throws RenameException {
        bytesTransferred = 0L;
        startTime = System.currentTimeMillis();
        LineReader reader = newLineReader(in);
        LineWriter writer = newLineWriter(out);
        try {
            for (String line = reader.readLine(); line != null && !session.isCancelled(); line = reader.readLine()) {
                if (reader.hasDelimiter()) {
                    writer.writeLine(line);
                } else {
                	writer.write(line);
                }
                bytesTransferred += line.length();
                notifyProgress();
            }
            endTime = System.currentTimeMillis();
        } catch (IOException e) {
            throw new RenameException(e.getMessage(), e);
        } finally {
            reader.safeClose();
            writer.safeClose();
        }
    }

    @Override
    protected InputStream openSource(FileNode file, long byteOffset) throws IOException {
        FileOpenMode openMode = new FileOpenMode();
        openMode.setRead(true);
        FileAccessMode accessMode = new FileAccessMode();
        accessMode.setReadData(true);
        accessMode.setReadAttributes(true);
        accessMode.setTextMode(true);
        FileStream fileStream = file.open(accessMode, openMode);
        fileStream.seek(byteOffset);
        return new FileStreamInputStream(fileStream);
    }

    @Override
    protected OutputStream openSink(FileNode file, long byteOffset) throws IOException {
        FileOpenMode openMode = new FileOpenMode();
        openMode.setWrite(true);
        openMode.setAppend(byteOffset != 0L);
        FileAccessMode accessMode = new FileAccessMode();
        accessMode.setAppendData(byteOffset != 0L);
        accessMode.setWriteData(true);
        accessMode.setTruncate(byteOffset == 0L);
        accessMode.setWriteAttributes(true);
        accessMode.setTextMode(true);
        FileStream fileStream = file.open(accessMode, openMode);
        fileStream.seek(byteOffset);
        return new FileStreamOutputStream(fileStream);
    }

    private String systemSeparator() {
        String separator = System.getProperty(PROPERTY_NAMES[0]);
        return separator == null ? DEFAULT_SEPARATOR : separator;
    }

    private LineReader newLineReader(InputStream in) {
        String lineSeparator = direction == 0 ? systemSeparator() : remoteSeparator();
        return new LineReader(new BufferedInputStream(in), lineSeparator);
    }

    private String remoteSeparator() {
        String separator = ((SessionInfo) RemoteFileClient.getSession(session)).getExtension(PROPERTY_NAMES[1]);
        if (separator != null)
            return separator;
        if (RemoteFileClient.getEncoding(session) != null)
            return RemoteFileClient.getEncoding(session);
        else
            return systemSeparator();
    }

    private LineWriter newLineWriter(OutputStream out) {
        String lineSeparator = direction == 0 ? remoteSeparator() : systemSeparator();
        return new LineWriter(new BufferedOutputStream(out), lineSeparator);
    }

    // Helpers that decode the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x24;
        return ac;
    }

    private static String decodeString(char ac[]) {
        int i = ac.length;
        char ac1[] = ac;
        for (int j = 0; i > j; j++) {
            char ac2[] = ac1;
            int k = j;
            char c = ac2[k];
            int l;
            switch (j % 5) {
            case 0: // '\0'
                l = 69;
                break;

            case 1: // '\001'
                l = 41;
                break;

            case 2: // '\002'
                l = 26;
                break;

            case 3: // '\003'
                l = 108;
                break;

            default:
                l = 36;
                break;
            }
            ac2[k] = (char)(c ^ l);
        }

        return (new String(ac1)).intern();
    }
}
