package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mftserver.adapter.LogFileRecordIterator;
import com.elrorio.inet.mftserver.adapter.LogRecordCodec;
import com.elrorio.util.FileNameFilter;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.PatternPredicate;
import com.elrorio.util.StreamUtils;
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

public class LogSearchStore {

    private static final String recordFileFormat;
    private static final String searchFileFormat;
    private static final String dataFileFormat;
    private static final FileNameFilter fileFilter;

    private final File baseDir;
    private final String subDirName;
    private final DataCodec<LogSearch> codec;
    private final Logger logger;
    private static int suppressFlag;
    private static final String[] strings;

    static {
        // Decodes the packed string table.
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setSuppressFlag(123);
        char chunkLength = '\u0006';
        int position = -1;
        outer:
        while (true) {
            int key = 51;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 50;
                            break;
                        case 1:
                            mask = 56;
                            break;
                        case 2:
                            mask = 50;
                            break;
                        case 3:
                            mask = 86;
                            break;
                        case 4:
                            mask = 18;
                            break;
                        case 5:
                            mask = 110;
                            break;
                        default:
                            mask = 114;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 116;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                mode = 0;
            }
        }
        strings = decoded;
        searchFileFormat = strings[10];
        recordFileFormat = strings[7];
        dataFileFormat = strings[3];
        fileFilter = new FileNameFilter(new PatternPredicate(strings[2]));
    }

    public LogSearchStore(File baseDir, String subDirName, DataCodec<LogSearch> codec) {
        Parameters.assertNotNull(baseDir);
        this.baseDir = baseDir;
        Parameters.assertNotNull(subDirName);
        this.subDirName = subDirName;
        Parameters.assertNotNull(codec);
        this.codec = codec;
        this.logger = Logger.getLogger(strings[6]);
    }

    public List<LogSearch> loadSearches(String serverName) {

        File serverSearchDir = searchDir(serverName);

        int std = getSuppressFlag();
        List<LogSearch> searches = new LinkedList<>();
        if (!serverSearchDir.exists()) {
            return searches;
        }
        File[] searchFiles = serverSearchDir.listFiles(fileFilter);
        if (searchFiles == null) {
            return searches;
        }
        File[] files = searchFiles;
        int fileCount = searchFiles.length;

        for(int index = 0; index < fileCount; ++index) {
            File searchFile = files[index];
            DataFile<LogSearch> dataFile = new ComponentFile<>(new FileSource(searchFile), codec);
            readSearchInto(dataFile, searches);
            if (std == 0) {
                break;
            }
        }

        return searches;
    }

    public LogSearch getSearch(String serverName, String searchName) throws AuditException {
        try {
            DataFile<LogSearch> searchFile = searchFile(serverName, searchName);
            try {
                if (!searchFile.readAllowed()) {
                    throw new AuditAccessException();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            return searchFile.read();
        } catch (Exception e) {
            throw AuditException.wrap(e);
        }
    }

    public String readResults(String serverName, LogSearch search, int maxRecords) throws AuditException {
        try {
            DataSource dataSource = dataSource(serverName, search.getName());
            return renderRecords(dataSource, Math.min(maxRecords, search.getMaxResultRecords()));
        } catch (Exception e) {
            throw new AuditException(e);
        }
    }

    public RecordIterator openRecords(String serverName, LogSearch search) throws AuditException {
        try {
            File recordFile = resultFile(serverName, search.getName());
            return new LogFileRecordIterator(recordFile);
        } catch (Exception e) {
            throw new AuditException(e);
        }
    }

    public void saveSearch(String serverName, LogSearch search) throws AuditException {
        try {
            DataFile<LogSearch> searchFile = searchFile(serverName, search.getName());
            searchFile.write(search);
        } catch (Exception e) {
            throw new AuditException(e);
        }
    }

    public void deleteSearch(String serverName, String searchName) {
        File searchDir = searchDir(serverName);
        File searchFile = childFile(searchDir, String.format(searchFileFormat, searchName));
        File dataFile = childFile(searchDir, String.format(dataFileFormat, searchName));
      int ranks = getSkipCount();
        FileUtils.delete(searchFile, false);
      int age = ranks;
        FileUtils.delete(dataFile, false);
        if (age != 0) {
            Parameters.setFlags(new int[2]);
        }

    }

    public LogRecordSink createWriter(String serverName, String searchName) throws AuditException {
        try {
            DataSource dataSource = dataSource(serverName, searchName);
            return new LogRecordWriter(dataSource.getOutputStream());
        } catch (Exception e) {
            throw new AuditException(e);
        }
    }

    @Override
    public String toString() {
      int ranks = getSkipCount();
        StringBuilder builder = (new StringBuilder()).append(strings[5]).append(baseDir)
                .append(strings[1]).append(subDirName).append('\'')
                .append(strings[8]).append(codec).append('}');

        String text = builder.toString();
        if (Parameters.getFlags() != null) {
            suppressFlag = 1 + ranks;
        }

        return text;
    }

    private void readSearchInto(DataFile<LogSearch> dataFile, List<LogSearch> searches) {
        try {
            searches.add(dataFile.read());
        } catch (Exception e) {
            logWarning(e);
        }

    }

    private File searchDir(String serverName) {
        File serverDir = childFile(baseDir, serverName);
        return new File(serverDir, subDirName);
    }

    private static File childFile(File dir, String name) {
        Path base = dir.toPath().toAbsolutePath().normalize();
        Path target = base.resolve(name).normalize();
        if (!target.startsWith(base)) {
            throw new IllegalArgumentException(name);
        }
        return new File(dir, name);
    }

    private DataFile<LogSearch> searchFile(String serverName, String searchName) throws Exception {
        File searchDir = searchDir(serverName);
        ensureDirectory(searchDir);
        File searchFile = childFile(searchDir, String.format(strings[9], searchName));
        return new ComponentFile<>(new FileSource(searchFile), codec);
    }

    private void ensureDirectory(File file) throws Exception {
        try {
            if (!file.isDirectory()) {
                FileUtils.makeDirectories(file);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private DataSource dataSource(String serverName, String searchName) throws Exception {
        File dataFile = resultFile(serverName, searchName);
        return new FileSource(dataFile);
    }

    private File resultFile(String serverName, String searchName) throws Exception {
        File searchDir = searchDir(serverName);
        ensureDirectory(searchDir);
        return childFile(searchDir, String.format(strings[0], searchName));
    }

    private String renderRecords(DataSource source, int maxRecords) throws IOException {
        List<LogRecord> records = readRecordList(source, maxRecords);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int std = getSuppressFlag();

        for (LogRecord record : records) {
            LogRecordCodec.writeRecord(record, baos);
            if (std == 0) {
                break;
            }
        }

        return baos.toString(StandardCharsets.UTF_8);
    }

    private List<LogRecord> readRecordList(DataSource source, int maxRecords) throws IOException {
        InputStream in = source.getInputStream();
        int std = getSuppressFlag();
        List<LogRecord> records = new LinkedList<>();
        try {
            LogRecord record;
            while((record = readRecord(in)) != null) {
                records.add(record);
                if (std == 0) {
                    return records;
                }
                if (records.size() > maxRecords) {
                    records.remove(0);
                    if (std == 0) {
                        break;
                    }
                }
            }

            return records;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    private LogRecord readRecord(InputStream in) throws IOException {
        try {
            return LogRecordCodec.readRecord(in);
        } catch (EOFException e) {
            return null;
        }
    }

    private void logWarning(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[4], e);
        }

    }

    public static void setSuppressFlag(int flag) {
        suppressFlag = flag;
    }

    public static int getSuppressFlag() {
        return suppressFlag;
    }

    public static int getSkipCount() {
        return getSuppressFlag() == 0 ? 2 : 0;
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

}
