package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.FileRotationType;
import com.elrorio.inet.gateway.operation.log.LogRecord;
import com.elrorio.inet.gateway.operation.log.LogRecordRepository;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Checks;
import com.elrorio.util.OperationException;
import com.elrorio.util.TimeUtils;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class RotatingFileLogRepository
        implements LogRecordRepository {

    private static final String pattern;
    private static final String separator;

    private final Path directory;
    private final FileRotationType rotationType;
    private final long maxFileSize;

    private Path currentFile;
    private Date currentDate;
    private OutputStream output;

    public RotatingFileLogRepository(Path directory, FileRotationType rotationType, long maxFileSize) {
        Checks.checkArgument(Files.isDirectory(directory), messages[2]);
        this.directory = directory;
        Checks.checkNotNull(rotationType);
        this.rotationType = rotationType;
        Checks.checkLowerBound(maxFileSize, 0L, messages[3]);
        this.maxFileSize = maxFileSize;
    }

    public static RotatingFileLogRepository create(Path directory, FileRotationType rotationType, long maxFileSize)
            throws Exception {
        Files.createDirectories(directory);
        return new RotatingFileLogRepository(directory, rotationType, maxFileSize);
    }

    @Override
    public void open()
            throws OperationException {
        try {
            if (output == null) {
                createCurrentFile();
                openOutput();
            }
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public List<LogRecord> readRecords(int limit)
            throws OperationException {
        open();
        try {
            return LogRecordCodec.readRecords(currentFile, limit);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void writeRecord(LogRecord record)
            throws OperationException {
        open();
        try {
            LogRecordCodec.writeRecord(record, output);
            output.flush();
            if (needsRotation()) {
                rotate();
            }
        } catch (Throwable e) {
            IoUtils.closeQuietly(output);
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(output);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[4]).append(directory)
                .append(messages[9]).append(rotationType)
                .append(messages[11]).append(maxFileSize)
                .append(messages[5]).append(currentFile)
                .append(messages[6]).append(currentDate)
                .append('}')
                .toString();
    }

    private void createCurrentFile() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(messages[8]);
        currentDate = new Date(TimeUtils.now());
        String fileName = dateFormat.format(currentDate) + messages[0];
        currentFile = directory.resolve(fileName);
    }

    private void openOutput()
            throws Exception {
        output = new BufferedOutputStream(Files.newOutputStream(
                currentFile,
                StandardOpenOption.CREATE,
                StandardOpenOption.APPEND));
    }

    private boolean needsRotation()
            throws Exception {
        switch (rotationType) {
            case DAILY:
                return isDue(Calendar.DAY_OF_YEAR);
            case WEEKLY:
                return isDue(Calendar.WEEK_OF_YEAR);
            case MONTHLY:
                return isDue(Calendar.MONTH);
            case MAX_SIZE:
                return Files.size(currentFile) > maxFileSize;
            default:
                return false;
        }
    }

    private boolean isDue(int calendarField) {
        Calendar calendarDate = GregorianCalendar.getInstance();
        calendarDate.setTime(currentDate);
        calendarDate.add(calendarField, 1);
        return TimeUtils.isPast(TimeUtils.toZone(calendarDate.getTimeInMillis(), TimeZone.getDefault()));
    }

    private void rotate()
            throws Exception {
        IoUtils.closeQuietly(output);
        createCurrentFile();
        if (Files.exists(currentFile)) {
            archiveCurrentFile();
        }
        openOutput();
    }

    private void archiveCurrentFile()
            throws Exception {
        Path archive = Files.createTempFile(
                directory,
                messages[7],
                currentFile.getFileName().toString());
        Files.move(currentFile, archive, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    private static final String[] messages;

    static {
        String[] localMessages = new String[12];
        localMessages[0] = "";
    localMessages[1] = "";
    localMessages[2] = "";
    localMessages[3] = "";
    localMessages[4] = "";
    localMessages[5] = "";
    localMessages[6] = "";
    localMessages[7] = "";
    localMessages[8] = "";
    localMessages[9] = "";
    localMessages[10] = "";
    localMessages[11] = "";
        messages = localMessages;
        pattern = messages[10];
        separator = messages[1];
    }

}
