package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.inet.managedtransfer.LogSearch;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.regex.FileMatcherFilter;
import com.elrorio.util.regex.WildcardMatcherFactory;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSearchStore implements AuditStore {

    private static final String searchFileFormat;
    private static final String logFileFormat;
    private static final String searchDirectoryName;
    private static final FileMatcherFilter searchFileFilter;
    private final File baseDirectory;
    private final String subdirectory;
    private final DataCodec<LogSearch> searchCodec;
    private final DataCodec<LogRecord> recordCodec;
    private final Logger logger;
    private static final String[] strings;

    static {
        searchFileFormat = fromXorChars(toXorChars(""));
        searchDirectoryName = fromXorChars(toXorChars(""));
        logFileFormat = fromXorChars(toXorChars(""));
        strings = new String[]{
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))
        };
        searchFileFilter = new FileMatcherFilter(new WildcardMatcherFactory.WildcardMatcher(searchFileFormat));
    }

    public LogSearchStore(File baseDirectory, String subdirectory, DataCodec<LogSearch> searchCodec, DataCodec<LogRecord> recordCodec) {
        Assert.notNull(baseDirectory);
        this.baseDirectory = baseDirectory;
        Assert.notNull(subdirectory);
        this.subdirectory = subdirectory;
        Assert.notNull(searchCodec);
        this.searchCodec = searchCodec;
        Assert.notNull(recordCodec);
        this.recordCodec = recordCodec;
        logger = Logger.getLogger(strings[6]);
    }


    public List<LogSearch> listSearches(String username) {
        int flag = AuditException.abortFlag;
        List<LogSearch> searches = CollectionTools.newLinkedList();
        if (!isContained(baseDirectory, username)) {
            return searches;
        }
        File dir = resolveDirectory(username);
        if (!dir.exists()) {
            return searches;
        }
        File[] files = dir.listFiles(searchFileFilter);
        if (files == null) {
            return searches;
        }
        for (File file : files) {
            DataFile<LogSearch> searchFile = new ComponentFile<>(new FileSource(file), searchCodec);
            readSearchInto(searchFile, searches);
            if (flag != 0) {
                break;
            }
        }
        return searches;
    }


    public LogSearch findSearch(String username, String name) throws AuditNotFoundException, AuditException {
        try {
            DataFile<LogSearch> searchFile = resolveSearchFile(username, name);
            if (!searchFile.readAllowed()) {
                throw new AuditNotFoundException();
            }
            return searchFile.read();
        } catch (Exception e) {
            throw wrapException(e);
        }
    }


    public String exportSearch(String username, LogSearch search) throws AuditException {
        try {
            DataSource logSource = resolveLogSource(username, search.getName());
            return searchAsText(search, logSource);
        } catch (Exception e) {
            throw new AuditException(e);
        }
    }


    public void saveSearch(String username, LogSearch search) throws AuditException {
        try {
            DataFile<LogSearch> searchFile = resolveSearchFile(username, search.getName());
            searchFile.write(search);
        } catch (Exception e) {
            throw new AuditException(e);
        }
    }


    public void deleteSearch(String username, String name) {
        int flag = AuditException.abortFlag;
        if (!isContained(baseDirectory, username)) {
            return;
        }
        File dir = resolveDirectory(username);
        String searchFileName = String.format(logFileFormat, name);
        String logFileName = String.format(searchDirectoryName, name);
        if (!isContained(dir, searchFileName) || !isContained(dir, logFileName)) {
            return;
        }
        File searchFile = new File(dir, searchFileName);
        File logFile = new File(dir, logFileName);
        FileTools.delete(searchFile, false);
        FileTools.delete(logFile, false);
        if (flag != 0) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
    }


    public LogWriter openWriter(String username, String logName) throws AuditException {
        try {
            DataSource logSource = resolveLogSource(username, logName);
            return new StreamLogWriter(logSource.getOutputStream(), recordCodec);
        } catch (Exception e) {
            throw new AuditException(e);
        }
    }

    @Override
    public String toString() {
        return strings[4] + baseDirectory + strings[2] + subdirectory + '\'' + strings[3] + searchCodec + strings[1] + recordCodec + '}';
    }

    private void readSearchInto(DataFile<LogSearch> searchFile, List<LogSearch> searches) {
        try {
            searches.add(searchFile.read());
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private File resolveDirectory(String username) {
        File userDirectory = new File(baseDirectory, username);
        return new File(userDirectory, subdirectory);
    }

    private DataFile<LogSearch> resolveSearchFile(String username, String name) throws Exception {
        File dir = resolveContainedChild(baseDirectory, username);
        dir = new File(dir, subdirectory);
        File file = resolveContainedChild(dir, String.format(logFileFormat, name));
        ensureDirectory(dir);

        return new ComponentFile<>(new FileSource(file), searchCodec);
    }

    private File resolveContainedChild(File parent, String child) throws IOException {
        if (!isContained(parent, child)) {
            throw new IOException("Invalid path: " + child);
        }
        return new File(parent, child);
    }

    private static boolean isContained(File parent, String child) {
        try {
            Path parentPath = parent.toPath().toAbsolutePath().normalize();
            Path childPath = parentPath.resolve(child);
            return childPath.normalize().equals(childPath) && childPath.startsWith(parentPath);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    private void ensureDirectory(File dir) throws Exception {
        if (!dir.isDirectory()) {
            FileTools.createDirectory(dir);
        }
    }

    private DataSource resolveLogSource(String username, String name) throws Exception {
        File dir = resolveContainedChild(baseDirectory, username);
        dir = new File(dir, subdirectory);
        File file = resolveContainedChild(dir, String.format(searchDirectoryName, name));
        ensureDirectory(dir);

        return new FileSource(file);
    }

    private String searchAsText(LogSearch search, DataSource logSource) throws IOException {
        int flag = AuditException.abortFlag;
        List<LogRecord> records = searchRecords(search, logSource);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (LogRecord record : records) {
            recordCodec.write(record, output);
            if (flag != 0) {
                break;
            }
        }

        return output.toString(strings[5]);
    }

    // Keeps only the last maxResultRecords records of the log.
    private List<LogRecord> searchRecords(LogSearch search, DataSource logSource) throws IOException {
        int flag = AuditException.abortFlag;
        InputStream input = logSource.getInputStream();

        List<LogRecord> searchResults = new LinkedList<>();
        int maxResults = search.getMaxResultRecords();
        try {
            LogRecord logRecord;
            while ((logRecord = readRecord(input)) != null) {
                searchResults.add(logRecord);
                if (searchResults.size() > maxResults) {
                    searchResults.remove(0);
                    if (flag != 0) {
                        return searchResults;
                    }
                }
            }
        } finally {
            IOTools.close(input);
        }

        return searchResults;
    }

    private LogRecord readRecord(InputStream input) throws IOException {
        try {
            return recordCodec.read(input);
        } catch (EOFException e) {
            return null;
        }
    }

    private AuditException wrapException(Exception e) {
        return e instanceof AuditException ? (AuditException) e : new AuditException(e);
    }

    private void logWarning(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }


    // Single-character strings get an extra XOR with a fixed value.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u007f');
        }
        return chars;
    }

    // Decodes a string by XOR-ing each character with a key cycling over five values.
    private static String fromXorChars(char[] pacData) {
        for (int _i = 0, _len = pacData.length; _i < _len; _i++) {
            int key;
            switch (_i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 127;
                    break;
            }
            pacData[_i] = ((char) (pacData[_i] ^ key));
        }
        return new String(pacData).intern();
    }
}
