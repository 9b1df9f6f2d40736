package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.ListUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileUtils;
import com.elrorio.util.PatternFileFilter;
import com.elrorio.util.PatternMatcher;
import com.elrorio.util.Preconditions;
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
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileLogSearchStore implements LogSearchStore {

    private final File baseDirectory;
    private final String subdirectory;
    private final DataCodec<LogSearch> searchCodec;
    private final Logger logger;

    public FileLogSearchStore(File baseDirectory, String subdirectory, DataCodec<LogSearch> searchCodec) {
        Preconditions.checkNotNull(baseDirectory);
        this.baseDirectory = baseDirectory;

        Preconditions.checkNotNull((Object) subdirectory);
        this.subdirectory = subdirectory;

        Preconditions.checkNotNull(searchCodec);
        this.searchCodec = searchCodec;

        logger = Logger.getLogger(strings[5]);
    }

    @Override
    public List<LogSearch> listSearches(String group) {
        File dir = getSearchDir(group);
        List<LogSearch> searches = ListUtils.newList();
        if (!dir.exists()) { return searches; }

        File[] files = dir.listFiles(searchFileFilter);
        if (files == null) { return searches; }

        for (File searchFile : files) {
            readInto(new ComponentFile<>(new FileSource(searchFile), searchCodec), searches);
        }

        return searches;
    }

    @Override
    public LogSearch getSearch(String group, String name) throws AuditException {
        try {
            DataFile<LogSearch> searchFile = getSearchFile(group, name);
            if (searchFile.readAllowed()){
                return searchFile.read();
            }else{
                throw new InvalidSearchException();
            }

        } catch (Exception ex) {
            throw AuditException.wrap(ex);
        }
    }

    @Override
    public void saveSearch(String group, LogSearch search) throws AuditException {
        try {
            getSearchFile(group, search.getName()).write(search);
        } catch (Exception ex) {
            throw new AuditException(ex);
        }
    }

    @Override
    public void deleteSearch(String group, String name) {
        File dir = getSearchDir(group);
        File searchFile = childFile(dir, String.format(searchFileFormat, name));
        File recordsFile = childFile(dir, String.format(recordsFileFormat, name));

        FileUtils.deleteRecursively(searchFile, false);
        FileUtils.deleteRecursively(recordsFile, false);
    }

    @Override
    public String getResults(String group, LogSearch search, int lastRecords) throws AuditException {
        try {
            DataSource recordSource = getRecordSource(group, search.getName());
            int maxResultRecords = search.getMaxResultRecords();
            int records = Math.min(lastRecords, maxResultRecords);
            return readRecordsText(recordSource, records);
        } catch (Exception ex) {
            throw new AuditException(ex);
        }
    }

    @Override
    public RecordIterator openIterator(String group, LogSearch search) throws AuditException {
        try {
            File recordFile = getRecordFile(group, search.getName());
            return new FileRecordIterator(recordFile);
        } catch (Exception ex) {
            throw new AuditException(ex);
        }
    }

    @Override
    public LogRecordWriter openWriter(String group, String name) throws AuditException {
        try {
            DataSource source = getRecordSource(group, name);
            return new StreamLogRecordWriter(source.getOutputStream());
        } catch (Exception ex) {
            throw new AuditException(ex);
        }
    }

    @Override
    public String toString() {
        return strings[3] +
                baseDirectory +
                strings[2] +
                subdirectory +
                '\'' +
                strings[1] +
                searchCodec +
                '}';
    }
    private void readInto(DataFile<LogSearch> file, List<LogSearch> searches) {
        try {
            searches.add(file.read());
        } catch (Exception ex) {
            logWarning(ex);
        }
    }

    private File getSearchDir(String group) {
        File groupDir = childFile(baseDirectory, group);
        return new File(groupDir, subdirectory);
    }

    private static File childFile(File dir, String child) {
        File file = new File(dir, child);
        Path base = dir.getAbsoluteFile().toPath().normalize();
        Path path = file.getAbsoluteFile().toPath().normalize();
        if (!path.startsWith(base) || path.equals(base)) {
            throw new IllegalArgumentException(child);
        }
        return file;
    }

    private DataFile<LogSearch> getSearchFile(String group, String name) throws Exception {
        File dir = getSearchDir(group);
        ensureDirectory(dir);
        File searchFile = childFile(dir, String.format(searchFileFormat, name));

        return new ComponentFile<>(new FileSource(searchFile), searchCodec);
    }

    private void ensureDirectory(File dir) throws Exception {
        if (!dir.isDirectory()) {
            FileUtils.createDirectories(dir);
        }
    }

    private DataSource getRecordSource(String group, String name) throws Exception {
        File recordFile = getRecordFile(group, name);
        return new FileSource(recordFile);
    }

    private File getRecordFile(String group, String name) throws Exception {
        File dir = getSearchDir(group);
        ensureDirectory(dir);

        return childFile(dir, String.format(recordsFileFormat, name));
    }

    private String readRecordsText(DataSource recordSource, int lastRecords) throws IOException {
        List<LogRecord> records = readRecords(recordSource, lastRecords);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (LogRecord record : records) {
            LogRecordCodec.writeRecord(record, baos);
        }

        return baos.asString(strings[0]);
    }

    // Keeps only the last lastRecords records of the source.
    private List<LogRecord> readRecords(DataSource recordSource, int lastRecords) throws IOException {
        InputStream is = recordSource.getInputStream();
        List<LogRecord> records = new LinkedList<LogRecord>();
        try {
            LogRecord current;
            while ((current = readRecord(is)) != null) {
                records.add(current);
                if (records.size() > lastRecords) {
                    records.remove(0);
                }
            }

        } finally {
            IoUtils.closeQuietly(is);
        }

        return records;
    }

    private LogRecord readRecord(InputStream is) throws IOException {
        try {
            return LogRecordCodec.readRecord(is);
        } catch (EOFException ex) {

        }

        return null;
    }

    private void logWarning(Exception ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[4], ex);
        }
    }

    // Decodes a string stored XOR-ed with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String filterPattern = decode("");
    private static final String recordsFileFormat = decode("");
    private static final String searchFileFormat = decode("");
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
    private static final PatternFileFilter searchFileFilter = new PatternFileFilter(new PatternMatcher(filterPattern));
}
