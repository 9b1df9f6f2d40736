package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.Clock;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Preconditions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RotatingLogFile {

    private final File directory;
    private final RotationStrategy rotationStrategy;
    private final long maxFileSize;

    private FileRotationListener listener;

    private File currentFile;
    private Date currentDate;
    private OutputStream stream;

    // Obfuscated string constants, decoded at class load.
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    public static RotatingLogFile create(File directory, RotationStrategy rotationStrategy, final long maxFileSize) throws Exception {
        FileUtils.createDirectories(directory);
        return new RotatingLogFile(directory, rotationStrategy, maxFileSize);
    }

    public RotatingLogFile(File directory, RotationStrategy rotationStrategy, long maxFileSize) {
    	Preconditions.checkArgument(directory.isDirectory(), strings[6]);
        this.directory = directory;

        Preconditions.checkNotNull(rotationStrategy);
        this.rotationStrategy = rotationStrategy;

        Preconditions.checkMinimum(maxFileSize, 0L, strings[5]);
        this.maxFileSize = maxFileSize;
    }

    public void start(FileRotationListener listener) throws LogFileException {
        Preconditions.checkNotNull(listener);
        this.listener = listener;

        try {
            updateCurrentFile();
            openStream();
        } catch (Throwable e) {
            throw LogFileException.wrap(e);
        }
    }
    
    public void close() {
    	IoUtils.closeQuietly(stream);
    }

    public void write(LogRecord record) throws LogFileException {
        try {
            if (rotationStrategy.changeFileRequired(currentFile, currentDate, maxFileSize))
                rotate();

            LogRecordCodec.writeRecord(record, stream);
            stream.flush();
        } catch (Throwable e) {
        	IoUtils.closeQuietly(stream);
            throw LogFileException.wrap(e);
        }
    }

    public String readContent(int verboseLevel) throws Exception {
        byte[] bytes = FileUtils.readTailMatch(currentFile.getAbsolutePath(), verboseLevel, LogRecordCodec.lineSeparator);
        return new String(bytes, strings[7]);
    }

    public RecordIterator recordsBetween(Date startDate, Date endDate) throws LogFileException {
        FileFilter filter = new LogFileDateFilter(startDate, endDate);
        File[] files = directory.listFiles(filter);
        return new FileRecordIterator(files);
    }

    @Override
    public String toString() {
        return strings[1] + directory + strings[2] +
                       rotationStrategy + strings[4] +
                       maxFileSize + strings[3] +
                       currentFile + strings[0] +
                       currentDate +
               '}';
    }

    private void rotate() throws Exception {
        IoUtils.closeQuietly(stream);
        String oldFile = currentFile.getAbsolutePath();

        updateCurrentFile();

        if (currentFile.exists())
            archiveCurrentFile();

        openStream();
        listener.fireLogRotated(this, oldFile, currentFile.getAbsolutePath());
    }

    private void updateCurrentFile() throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);

        String fileName = dateFormat.format(new Date(Clock.now()));
        currentFile = new File(directory, fileName + fileSuffix);
        currentDate = dateFormat.parse(fileName);
    }

    private void openStream() throws Exception {
        stream = new BufferedOutputStream(new FileOutputStream(currentFile, true));
    }

    private void archiveCurrentFile() throws Exception {
        File oldFile = File.createTempFile(strings[8], currentFile.getName(), currentFile.getParentFile());
        FileUtils.deleteOrThrow(oldFile);

        if (!currentFile.renameTo(oldFile))
            currentFile.delete();
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String dateFormatPattern = decode("");
    private static final String fileSuffix = decode("");
}
