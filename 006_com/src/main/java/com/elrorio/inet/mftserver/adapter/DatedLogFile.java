package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mftserver.operation.log.LogFormat;
import com.elrorio.util.IoUtils;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.io.BufferedOutputStream;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.TimeZone;

/**
 * Log file whose name is made of its date, category and instance id.
 */
public class DatedLogFile {

    private static final String  DATE_PATTERN ;
    private static final String  FILE_SUFFIX ;
    private static final String[] STRINGS;

    private final Path          directory;
    private final Date          date;
    private final String        category;
    private final String        instanceId;
    private final File          file;
    private       OutputStream  output;

    public static DatedLogFile createLogFile(Path directory, String category, String instanceId) {
        return new DatedLogFile(directory, new Date(TimeUtils.currentTimeMillis()), category, instanceId);
    }

    public static DatedLogFile fromFile(File file, Optional<String> category) throws Exception {
        String name = file.getName();
        // length of the formatted date at the start of the name
        int dateLength = STRINGS[2].length();
        String datePart = name.substring(0, dateLength);
        Date date = new Date(TimeUtils.adjustToTimeZone(new SimpleDateFormat(DATE_PATTERN).parse(datePart).getTime(), TimeZone.getDefault()));
        String logCategory = name.substring(dateLength + 1, dateLength + 1 + category.map(String::length).orElse(36));
        String logInstanceId = name.substring(dateLength + 1 + logCategory.length() + 1, name.length() - STRINGS[10].length());
        return new DatedLogFile(file.getParentFile().toPath(), date, logCategory, logInstanceId);
    }

    private static File resolveFile(Path directory, Date date, String category, String instanceId) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        return directory.resolve(String.format(STRINGS[11], format.format(date), category,  instanceId, FILE_SUFFIX)).toFile();
    }

    public DatedLogFile(Path directory, Date date, String category, String instanceId) {
        this.directory = directory;
        this.date = date;
        this.category = category;
        this.instanceId = instanceId;
        file = resolveFile(directory, date, category, instanceId);
    }

    public OutputStream getOutputStream() throws Exception {
        if (output == null) {
            OutputStream stream = Files.newOutputStream(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            output = new BufferedOutputStream(stream);
            writeHeaderIfEmpty();
        }
        return output;
    }

    public void close() {
        IoUtils.closeQuietly(output);
    }

    public void write(LogRecord record) throws Exception {
        LogRecordSerializer.write(record, getOutputStream());
        output.flush();
    }

    public List<LogRecord> readRecords(int count) throws Exception {
        List<LogRecord> records = Collections.emptyList();
        if (file.exists()) {
            records = LogRecordSerializer.readRecords(file, count);
        }
        return records;
    }

    public boolean isSameLog(File another) {
        if (!another.getName().endsWith(FILE_SUFFIX)) {
            return false;
        }
        try {
            DatedLogFile logFile = fromFile(another, Optional.ofNullable(category));
            return Objects.equals(category, logFile.category) &&
                    Objects.equals(instanceId, logFile.instanceId);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean checkChangeRequired(LogChangeChecker checker, long now) {
        return checker.changeFileRequired(this.file, this.date, now);
    }

    public DatedLogFile archive(LogFormat format) throws Exception {
        close();
        String source = file.toPath().toAbsolutePath().toString();
        DatedLogFile newCurrent = createLogFile(directory, category, instanceId);
        if (Files.exists(newCurrent.file.toPath())) {
            newCurrent.moveToTempFile();
        }
        format.fileArchived(source, file.toPath().toAbsolutePath().toString());
        return newCurrent;
    }

    @Override
    public String toString() {
        return STRINGS[7] + directory + STRINGS[3]
            + date + STRINGS[9]
            + category + '\'' + STRINGS[5]
            + instanceId + '\'' + STRINGS[4]
            + file + STRINGS[6]
            + output + '}';
    }

    private void writeHeaderIfEmpty() throws Exception {
        if (Files.size(file.toPath()) == 0) {
            LogRecordSerializer.writeHeader(output);
        }
    }

    private void moveToTempFile() throws Exception {
        Path tempFile = Files.createTempFile(file.toPath().getParent(), file.getName(), STRINGS[1]);
        IoUtils.copy(file, tempFile.toFile());
        Files.delete(file.toPath());
    }

    static Date dateOf(DatedLogFile logFile) {
        return logFile.date;
    }

    /**
     * Decodes XOR-masked chunks of {@code data} into {@code target}; every chunk after the first
     * is preceded by a character holding its length.
     *
     * @return index in {@code target} after the last decoded string
     */
    private static int decode(String data, int firstLength, int key, String[] target, int offset) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            target[offset++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return offset;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 76;
            case 1:
                return 33;
            case 2:
                return 61;
            case 3:
                return 123;
            case 4:
                return 95;
            case 5:
                return 48;
            default:
                return 1;
        }
    }

    static {
        String[] strings = new String[12];
        int count = decode("", '\u0004', 111, strings, 0);
        decode("", '\u0004', 32, strings, count);
        STRINGS = strings;
        DATE_PATTERN = STRINGS[8];
        FILE_SUFFIX = STRINGS[0];
    }
}
