package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.DirectoryFilters;
import com.elrorio.util.MatcherFileFilter;
import com.elrorio.util.NameMatcher;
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
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSearchRepository {

    private static final String[] STRINGS;

    private static final MatcherFileFilter searchFileFilter;

    static {
        String[] decoded = new String[11];
        int count = decode("", '\'', 108, decoded, 0);
        decode("", '\u0018', 84, decoded, count);
        STRINGS = decoded;
        searchFileFilter = new MatcherFileFilter(new NameMatcher(STRINGS[4]));
    }

    private final File baseDir;
    private final String subDirName;
    private final DataCodec<LogSearch> searchCodec;
    private final Logger logger = Logger.getLogger(STRINGS[5]);

    public LogSearchRepository(File baseDir, String subDirName, DataCodec<LogSearch> searchCodec) {
        Parameters.assertNotNull(baseDir);
        this.baseDir = baseDir;
        Parameters.assertNotNull(subDirName);
        this.subDirName = subDirName;
        Parameters.assertNotNull(searchCodec);
        this.searchCodec = searchCodec;
    }

    // Decodes the length-prefixed, XOR-masked chunks of packed into target from index on; returns the next free index.
    private static int decode(String packed, int firstLength, int key, String[] target, int index) {
        int[] mask = {35, 116, 37, 62, 90, 94, 72};
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
                k++;
            } while (k < chars.length);
            target[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                return index;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    public List<LogSearch> listSearches(String userName) {
        List<LogSearch> result = new LinkedList<LogSearch>();
        File dir = searchDir(userName);
        if (!dir.exists()) {
            return result;
        }
        File[] files = dir.listFiles(searchFileFilter);
        if (files == null) {
            return result;
        }
        for (File searchFile : files) {
            DataFile<LogSearch> searchFileHandle = new ComponentFile<LogSearch>(new FileSource(searchFile), searchCodec);
            loadSearchInto(searchFileHandle, result);
        }
        return result;
    }

    private void loadSearchInto(DataFile<LogSearch> searchFileHandle, List<LogSearch> searches) {
        try {
            LogSearch search = searchFileHandle.read();
            searches.add(search);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private File searchDir(String userName) {
        File dir = new File(baseDir, userName);
        return new File(dir, subDirName);
    }

    public LogSearch loadSearch(String userName, String searchName) throws LogSearchException {
        try {
            DataFile<LogSearch> searchFileHandle = searchFile(userName, searchName);
            if (!searchFileHandle.readAllowed()) {
                throw new ReadNotAllowedException();
            }
            return searchFileHandle.read();
        } catch (Exception e) {
            throw LogSearchException.wrap(e);
        }
    }

    private DataFile<LogSearch> searchFile(String userName, String searchName) throws Exception {
        File dir = searchDir(userName);
        ensureDirectory(dir);

        File searchFile = fileInDirectory(dir, String.format(STRINGS[10], searchName));
        return new ComponentFile<LogSearch>(new FileSource(searchFile), searchCodec);
    }

    private static File fileInDirectory(File dir, String name) {
        File file = new File(dir, name);
        try {
            String dirPath = dir.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            if (!file.getCanonicalPath().startsWith(prefix)) {
                throw new IllegalArgumentException(name);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(name, e);
        }
        return file;
    }

    private void ensureDirectory(File dir) throws Exception {
        if (!dir.isDirectory()) {
            DirectoryFilters.makeDirectories(dir);
        }
    }

    public String exportRecords(String userName, LogSearch search, int maxRecords) throws LogSearchException {
        try {
            DataSource source = searchSource(userName, search.getName());
            return readRecordsAsString(source, Math.min(maxRecords, search.getMaxResultRecords()));
        } catch (Exception e) {
            throw new LogSearchException(e);
        }
    }

    private DataSource searchSource(String userName, String searchName) throws Exception {
        File file = searchRecordFile(userName, searchName);
        return new FileSource(file);
    }

    private File searchRecordFile(String userName, String searchName) throws Exception {
        File dir = searchDir(userName);
        ensureDirectory(dir);
        return fileInDirectory(dir, String.format(STRINGS[2], searchName));
    }

    private String readRecordsAsString(DataSource source, int maxRecords) throws IOException {
        List<LogRecord> records = readTail(source, maxRecords);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (LogRecord record : records) {
            LogRecordCodec.writeRecord(record, out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private List<LogRecord> readTail(DataSource source, int maxRecords) throws IOException {
        InputStream in = source.getInputStream();
        try {
            List<LogRecord> records = new LinkedList<LogRecord>();
            LogRecord record;
            while ((record = readRecord(in)) != null) {
                records.add(record);
                if (records.size() > maxRecords) {
                    records.remove(0);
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

    public RecordIterator iterateRecords(String userName, LogSearch search) throws LogSearchException {
        try {
            File file = searchRecordFile(userName, search.getName());
            return new LogFileIterator(file);
        } catch (Exception e) {
            throw new LogSearchException(e);
        }
    }

    public void saveSearch(String userName, LogSearch search) throws LogSearchException {
        try {
            DataFile<LogSearch> searchFile = searchFile(userName, search.getName());
            searchFile.write(search);
        } catch (Exception e) {
            throw new LogSearchException(e);
        }
    }

    public void deleteSearch(String userName, String searchName) {
        File dir = searchDir(userName);
        File searchFileHandle = fileInDirectory(dir, String.format(STRINGS[8], searchName));
        File recordsFile = fileInDirectory(dir, String.format(STRINGS[3], searchName));
        DirectoryFilters.delete(searchFileHandle, false);
        DirectoryFilters.delete(recordsFile, false);
    }

    public RecordWriter openSearchWriter(String userName, String searchName) throws LogSearchException {
        try {
            DataSource searchRecordSource = searchSource(userName, searchName);
            return new StreamRecordWriter(searchRecordSource.getOutputStream());
        } catch (Exception e) {
            throw new LogSearchException(e);
        }
    }

    private void logWarning(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[7], e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[0]
                + baseDir
                + STRINGS[9] + subDirName + '\''
                + STRINGS[1] + searchCodec
                + '}';
    }
}
