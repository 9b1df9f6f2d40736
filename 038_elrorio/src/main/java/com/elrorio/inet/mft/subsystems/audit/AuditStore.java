package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.FileNamePattern;
import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.PatternFileFilter;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.FileSource;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AuditStore {

    private static final String strings1;
    private static final String strings2;
    private static final String strings3;
    private static final PatternFileFilter fileFilter;

    private final File baseDir;
    private final String searchDirName;
    private final DataCodec<LogSearch> codec;
    private final Logger logger;
    private static int[] guard;
    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        setGuard(null);
        char segmentLength = '\u0006';
        int position = -1;
        int key = 84;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u001e';
            position = -1;
            key = 24;
            lastPart = true;
        }
        strings = decoded;
        strings3 = strings[0];
        strings2 = strings[3];
        strings1 = strings[1];
        fileFilter = new PatternFileFilter(new FileNamePattern(strings[7]));
    }

    public AuditStore(File baseDir, String searchDirName, DataCodec<LogSearch> codec) {
        super();

        Parameters.assertNotNull(baseDir);
        this.baseDir = baseDir;
        Parameters.assertNotNull(searchDirName);
        this.searchDirName = searchDirName;
        Parameters.assertNotNull(codec);
        this.codec = codec;
        logger = Logger.getLogger(strings[6]);
    }

    public List<LogSearch> loadAllSearches(String applicationInstanceId) {
        List<LogSearch> searches;
        File searchDir;
        File[] files;
        DataFile searchFile;

        searchDir = searchDir(applicationInstanceId);
        int[] guardValue = getGuard();
        searches = new LinkedList<LogSearch>();

        if (!searchDir.exists()) {
            return searches;
        }

        files = searchDir.listFiles(fileFilter);
        if (files == null) {
            return searches;
        }

        for (File file : files) {
            searchFile = new ComponentFile(new FileSource(file), codec);
            readInto(searchFile, searches);
            if (guardValue != null) {
                break;
            }
        }

        return searches;
    }

    public LogSearch readSearch(String applicationInstanceId, String searchName) throws AuditException {
        try {
            DataFile<LogSearch> searchFile = searchDataFile(applicationInstanceId, searchName);
            if (!searchFile.readAllowed()) {
                throw new SearchNotReadableException();
            }
            return searchFile.read();
        } catch (Exception ex) {
            throw AuditException.wrap(ex);
        }
    }

    public String exportRecords(String applicationInstanceId, LogSearch search, int maxRecords) throws AuditException {
        try {
            DataSource source = searchSource(applicationInstanceId, search.getName());
            return recordsAsString(source, Math.min(maxRecords, search.getMaxResultRecords()));
        } catch (Exception ex) {
            throw new AuditException(ex);
        }
    }

    public RecordIterator openIterator(String applicationInstanceId, LogSearch search) throws AuditException {
        try {
            File file = searchFile(applicationInstanceId, search.getName());
            return new AuditLogIterator(file);
        } catch (Exception ex) {
            throw new AuditException(ex);
        }
    }

    public void saveSearch(String applicationInstanceId, LogSearch search) throws AuditException {
        try {
            searchDataFile(applicationInstanceId, search.getName()).write(search);
        } catch (Exception ex) {
            throw new AuditException(ex);
        }
    }

    public void deleteSearch(String applicationInstanceId, String searchName) {
        File searchDir = searchDir(applicationInstanceId);
        File searchFile = within(searchDir, new File(searchDir, String.format(strings[4], searchName)));
        File logFile = within(searchDir, new File(searchDir, String.format(strings[8], searchName)));
        int[] guardValue = getGuard();

        FileUtil.delete(searchFile, false);
        FileUtil.delete(logFile, false);
        if (guardValue != null) {
            int guardCode = Parameters.getGuardCounter();
            Parameters.setGuardCounter(++guardCode);
        }
    }

    public RecordWriter openWriter(String applicationInstanceId, String searchName) throws AuditException {
        try {
            DataSource source = searchSource(applicationInstanceId, searchName);
            return new StreamRecordWriter(source.getOutputStream());
        } catch (Exception ex) {
            throw new AuditException(ex);
        }
    }

    @Override
    public String toString() {
        String toString;
        getGuard();
        toString = new StringBuilder()
                .append(strings[2])
                .append(baseDir)
                .append(strings[5])
                .append(searchDirName)
                .append('\'')
                .append(strings[10])
                .append(codec)
                .append('}').toString();

        if (Parameters.getGuardCounter() == 0) {
            setGuard(new int[1]);
        }

        return toString;
    }

    private void readInto(DataFile<LogSearch> searchFile, List<LogSearch> searches) {
        try {
            searches.add(searchFile.read());
        } catch (Exception ex) {
            logError(ex);
        }
    }

    private File searchDir(String applicationInstanceId) {
        File appInstance = within(baseDir, new File(baseDir, applicationInstanceId));
        return within(baseDir, new File(appInstance, searchDirName));
    }

    private static File within(File base, File file) {
        Path basePath = base.toPath().toAbsolutePath().normalize();
        if (!file.toPath().toAbsolutePath().normalize().startsWith(basePath)) {
            throw new IllegalArgumentException(file.getName());
        }
        return file;
    }

    private DataFile<LogSearch> searchDataFile(String applicationInstanceId, String searchName) throws Exception {
        File searchDir;
        File searchFile;

        searchDir = searchDir(applicationInstanceId);
        ensureDirectory(searchDir);
        searchFile = within(searchDir, new File(searchDir, String.format(strings[3], searchName)));
        return new ComponentFile<LogSearch>(new FileSource(searchFile), codec);
    }

    private void ensureDirectory(File dir) throws Exception {
        try {
            if (!dir.isDirectory()) {
                FileUtil.createDirectories(dir);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }
    }

    private DataSource searchSource(String applicationInstanceId, String searchName) throws Exception {
        File logFile = searchFile(applicationInstanceId, searchName);
        return new FileSource(logFile);
    }

    private File searchFile(String applicationInstanceId, String searchName) throws Exception {
        File searchDir = searchDir(applicationInstanceId);
        ensureDirectory(searchDir);
        return within(searchDir, new File(searchDir, String.format(strings[0], searchName)));
    }

    private String recordsAsString(DataSource source, int maxRecords) throws IOException {
        List<LogRecord> records = readRecords(source, maxRecords);
        int[] guardValue = AuditStore.getGuard();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (LogRecord record : records) {
            LogRecordCodec.writeRecord(record, bos);
            if (guardValue != null) {
                break;
            }
        }
        return bos.toString(StandardCharsets.UTF_8);
    }

    private List<LogRecord> readRecords(DataSource source, int maxRecords) throws IOException {
        try {
            InputStream inputStream = source.getInputStream();

            int[] guardValue = AuditStore.getGuard();
            List<LogRecord> recordList = new LinkedList<LogRecord>();
            try {
                for (LogRecord logRecord; (logRecord = readRecord(inputStream)) != null; ) {
                    recordList.add(logRecord);
                    if (guardValue != null) {
                        break;
                    }
                    if (recordList.size() > maxRecords) {
                        recordList.remove(0);
                        if (guardValue != null) {
                            break;
                        }

                    }
                }
            } finally {
                IoUtils.closeQuietly(inputStream);
            }

            return recordList;
        } catch (IOException e) {
            throw (IOException) wrapException(e);
        }
    }

    private LogRecord readRecord(InputStream inputStream) throws IOException {
        try {
            return LogRecordCodec.readRecord(inputStream);
        } catch (EOFException ex) {
            return null;
        }
    }

    private void logError(Exception ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[9], ex);
        }
    }

    public static void setGuard(int[] aGuard) {
        guard = aGuard;
    }

    public static int[] getGuard() {
        return guard;
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }

}
