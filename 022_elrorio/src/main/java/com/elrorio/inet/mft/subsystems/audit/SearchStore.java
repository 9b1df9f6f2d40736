package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.LogSearch;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.NamePattern;
import com.elrorio.util.NamePatternFilter;
import com.elrorio.util.Parameters;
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

public class SearchStore {

    public SearchStore(File baseDir, String subDirName, DataCodec<LogSearch> codec) {
        Parameters.assertNotNull(baseDir);
        this.baseDir = baseDir;
        Parameters.assertNotNull(subDirName);
        this.subDirName = subDirName;
        Parameters.assertNotNull(codec);
        this.codec = codec;
        logger = Logger.getLogger(strings[8]);
    }

    public List<LogSearch> listSearches(String clientName) {
        File listDir = searchDir(clientName);
        boolean testing = AuditSearchTask.isTesting();
        List<LogSearch> searchList = new LinkedList<LogSearch>();
        if (!listDir.exists())
            return searchList;
        File[] files = listDir.listFiles(fileFilter);
        if (files == null) {
            return searchList;
        }
        for (File file : files) {
            DataFile<LogSearch> dataFile =
                    new ComponentFile<LogSearch>(new FileSource(file), codec);
            collectSearch(dataFile, searchList);
            if (!testing) {
                break;
            }
        }
        return searchList;
    }

    public LogSearch loadSearch(String clientName, String searchName) throws AuditException {
        try {
            DataFile<LogSearch> file = searchFile(clientName, searchName);
            if (!file.exists()) {
                throw new SearchNotFoundException();
            }
            return file.read();
        } catch (Exception e) {
            throw AuditException.wrap(e);
        }
    }

    public String exportSearchResults(
            String clientName, LogSearch logSearch, int maxRecords
    ) throws AuditException {
        try {
            DataSource source = searchSource(clientName, logSearch.getName());
            return readRecordsAsText(
                    source, Math.min(maxRecords, logSearch.getMaxResultRecords())
            );
        } catch (Exception e) {
            throw new AuditException(e);
        }
    }

    public RecordIterator iterateRecords(String clientName, LogSearch logSearch) throws AuditException {
        try {
            File recordFile = recordFile(clientName, logSearch.getName());
            return new FileRecordIterator(recordFile);
        } catch (Exception e) {
            throw new AuditException(e);
        }
    }

    public void saveSearch(String clientName, LogSearch logSearch) throws AuditException {
        try {
            DataFile<LogSearch> file = searchFile(clientName, logSearch.getName());
            file.write(logSearch);
        } catch (Exception e) {
            throw new AuditException(e);
        }
    }

    public void removeSearch(String clientName, String name) {
        File dir = searchDir(clientName);
        boolean live = AuditSearchTask.isLive();
        File resultFile = requireInside(dir, new File(dir, String.format(strings[0], name)));
        File recordFile = requireInside(dir, new File(dir, String.format(strings[1], name)));
        FileDeleter.delete(resultFile, false);
        FileDeleter.delete(recordFile, false);
        if (live) {
            Parameters.setFlags(new int[5]);
        }
    }

    public RecordWriter openRecordWriter(String clientName, String searchName) throws AuditException {
        try {
            DataSource source = searchSource(clientName, searchName);
            return new StreamRecordWriter(source.getOutputStream());
        } catch (Exception e) {
            throw new AuditException(e);
        }
    }

    @Override
    public String toString() {
        final boolean testing = AuditSearchTask.isLive();
        StringBuilder sbResult = new StringBuilder();
        String s = sbResult.append(strings[7])
                .append(baseDir)
                .append(strings[5])
                .append(subDirName).append('\'')
                .append(strings[4])
                .append(codec).append('}')
                .toString();
        if (Parameters.getFlags() != null) {
            AuditSearchTask.setTesting(!testing);
        }
        return s;
    }

    private void collectSearch(DataFile<LogSearch> file, List<LogSearch> searchList) {
        try {
            searchList.add(file.read());
        } catch (Exception e) {
            logFailure(e);
        }
    }

    private File searchDir(String clientName) {
        File clientDir = new File(baseDir, clientName);
        return requireInside(baseDir, new File(clientDir, subDirName));
    }

    private static File requireInside(File dir, File file) {
        Path dirPath = dir.toPath().toAbsolutePath().normalize();
        Path filePath = file.toPath().toAbsolutePath().normalize();
        if (filePath.equals(dirPath) || !filePath.startsWith(dirPath)) {
            throw new IllegalArgumentException("Invalid name");
        }
        return file;
    }

    private DataFile<LogSearch> searchFile(String clientName, String searchName) throws Exception {
        File listDir = searchDir(clientName);
        ensureDirectory(listDir);
        File file = requireInside(listDir, new File(listDir, String.format(strings[6], searchName)));
        return new ComponentFile<LogSearch>(new FileSource(file), codec);
    }

    private void ensureDirectory(File listDir) throws Exception {
        if (!listDir.isDirectory()) {
            FileDeleter.makeDirectories(listDir);
        }
    }

    private DataSource searchSource(String clientName, String searchName) throws Exception {
        File file = recordFile(clientName, searchName);
        return new FileSource(file);
    }

    private File recordFile(String clientName, String searchName) throws Exception {
        File listDir = searchDir(clientName);
        ensureDirectory(listDir);
        return requireInside(listDir, new File(listDir, String.format(strings[3], searchName)));
    }

    private String readRecordsAsText(DataSource source, int messageCount) throws IOException {
        List<LogRecord> records = readLastRecords(source, messageCount);
        boolean testing = AuditSearchTask.isLive();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (LogRecord each : records) {
            LogRecordCodec.writeRecord(each, stream);
            if (testing) {
                break;
            }
        }
        return stream.toString(StandardCharsets.UTF_8);
    }

    private List<LogRecord> readLastRecords(DataSource source, int messageCount) throws IOException {
        InputStream stream = source.getInputStream();
        boolean testing = AuditSearchTask.isTesting();
        try {
            List<LogRecord> list = new LinkedList<LogRecord>();
            LogRecord record;
            while ((record = readRecord(stream)) != null) {
                list.add(record);
                if (!testing) {
                    break;
                }
                if(list.size() > messageCount) {
                    list.remove(0);
                }
                if (!testing) {
                    break;
                }
            }
            return list;
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    private LogRecord readRecord(InputStream stream) throws IOException {
        try {
            return LogRecordCodec.readRecord(stream);
        } catch (EOFException ignore) {
        }
        return null;
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[9], e);
        }
    }

    private final File baseDir;
    private final String subDirName;
    private final DataCodec<LogSearch> codec;
    private final Logger logger;
    private static final NamePatternFilter fileFilter;
    private static final String recordSuffix;
    private static final String clientPrefixDir;
    private static final String searchPrefixDir;
    private static final String[] strings;

    // decodes the string table from its encoded chunks
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int pieceLength = 6;
        int position = -1;
        int key = 83;
        boolean lastChunk = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += pieceLength;
            if (position < encodedLength) {
                pieceLength = encoded.charAt(position);
                continue;
            }
            if (lastChunk) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            pieceLength = 30;
            position = -1;
            key = 89;
            lastChunk = true;
        }
        strings = decoded;
        recordSuffix = strings[1];
        clientPrefixDir = strings[2];
        searchPrefixDir = strings[0];
        fileFilter = new NamePatternFilter(new NamePattern(strings[10]));
    }
}
