/*
 * Stores each user's saved log searches and their result records as files under
 * baseDirectory/userId/storeFolderName, with one search file and one records file per search id,
 * both named by applying a format string to the id. Searches are encoded with searchCodec and
 * records with recordCodec. Listing reads every file that matches the wildcard filter and skips
 * any it cannot decode. Every path goes through childFile, which rejects ids that would land
 * outside their parent directory, and the write paths create the search directory on demand. Load,
 * save, export and writer opening surface their failures as SearchNotFoundException, while listing
 * and deletion return quietly when an id is rejected.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.LogSearch;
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
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileLogSearchStore
        implements LogSearchStore {
    private static final String searchFileFormat;
    private static final String recordFileFormat;
    private static final String searchFilePattern;
    private static final String[] messages;
    private static final FileMatcherFilter searchFileFilter;
    private final File baseDirectory;
    private final String storeFolderName;
    private final DataCodec<LogSearch> searchCodec;
    private final DataCodec<LogRecord> recordCodec;
    private final Logger logger;

    /**
     * All four arguments must be non-null, and each Assert.notNull runs before its assignment, so
     * a bad argument fails construction. The logger name is read from the message table, which the
     * static block has already filled because class initialization runs first.
     */
    public FileLogSearchStore(File baseDirectory, String storeFolderName, DataCodec<LogSearch> searchCodec, DataCodec<LogRecord> recordCodec) {
        Assert.notNull(baseDirectory);
        this.baseDirectory = baseDirectory;
        Assert.notNull(storeFolderName);
        this.storeFolderName = storeFolderName;
        Assert.notNull(searchCodec);
        this.searchCodec = searchCodec;
        Assert.notNull(recordCodec);
        this.recordCodec = recordCodec;
        this.logger = Logger.getLogger(messages[0]);
    }

    @Override
    public List<LogSearch> listSearches(String userId) {
        List<LogSearch> searches = CollectionTools.newLinkedList();
        File directory;
        // An empty list is returned instead of an error in three cases: the user id escapes the
        // base directory, the directory has not been created yet, or listFiles returns null.
        try {
            directory = this.getSearchDirectory(userId);
        }
        catch (IllegalArgumentException e) {
            return searches;
        }
        if (!directory.exists()) {
            return searches;
        }
        File[] files = directory.listFiles(searchFileFilter);
        if (files == null) {
            return searches;
        }
        for (File file : files) {
            // Each matching file is decoded on its own, so one corrupt file is logged and dropped
            // without hiding the rest. The result follows listFiles order, which File does not
            // guarantee to be sorted.
            this.readSearchInto(new ComponentFile<LogSearch>(new FileSource(file), this.searchCodec), searches);
            if (SearchNotFoundException.flag == 0) continue;
            return searches;
        }
        return searches;
    }

    @Override
    public LogSearch loadSearch(String userId, String searchId) throws SearchMissingException, SearchNotFoundException {
        try {
            DataFile<LogSearch> searchFile = this.getSearchDataFile(userId, searchId);
            // A search file that cannot be read is reported as SearchMissingException. The catch
            // below passes it through toStoreException, so it reaches the caller unchanged only if
            // it is a SearchNotFoundException and is wrapped otherwise.
            if (!searchFile.readAllowed()) {
                throw new SearchMissingException();
            }
            return searchFile.read();
        }
        catch (Exception e) {
            throw this.toStoreException(e);
        }
    }

    @Override
    public String exportSearch(String userId, LogSearch search) throws SearchNotFoundException {
        try {
            // Records are looked up by search.getName(), the same key saveSearch uses, so a search
            // and its records stay paired only while the name is unchanged.
            DataSource recordSource = this.getRecordSource(userId, search.getName());
            return this.readRecordsAsText(search, recordSource);
        }
        catch (Exception e) {
            throw new SearchNotFoundException(e);
        }
    }

    @Override
    public void saveSearch(String userId, LogSearch search) throws SearchNotFoundException {
        try {
            // The file is keyed by search.getName(), and the user's search directory is created
            // first if it is missing.
            DataFile<LogSearch> file = this.getSearchDataFile(userId, search.getName());
            file.write(search);
        }
        catch (Exception e) {
            throw new SearchNotFoundException(e);
        }
    }

    @Override
    public void deleteSearch(String userId, String searchId) {
        File searchFile;
        File recordsFile;
        try {
            File searchDir = this.getSearchDirectory(userId);
            // Both paths pass through childFile, so an id that would escape the directory makes
            // the method return before anything is deleted.
            searchFile = FileLogSearchStore.childFile(searchDir, String.format(searchFileFormat, searchId));
            recordsFile = FileLogSearchStore.childFile(searchDir, String.format(recordFileFormat, searchId));
        }
        catch (IllegalArgumentException e) {
            return;
        }
        FileTools.delete(searchFile, false);
        FileTools.delete(recordsFile, false);
        if (SearchNotFoundException.flag != 0) {
            AbstractEvent.flag = ++AbstractEvent.flag;
        }
    }

    @Override
    public SearchHandler openRecordWriter(String userId, String searchId) throws SearchNotFoundException {
        try {
            DataSource recordSource = this.getRecordSource(userId, searchId);
            // The writer wraps the records file's output stream and encodes with recordCodec.
            // Nothing here closes that stream, so closing is left to the returned writer.
            return new RecordStreamWriter(recordSource.getOutputStream(), this.recordCodec);
        }
        catch (Exception e) {
            throw new SearchNotFoundException(e);
        }
    }

    public String toString() {
        return messages[5] + this.baseDirectory + messages[6] + this.storeFolderName + '\'' + messages[3] + this.searchCodec + messages[4] + this.recordCodec + '}';
    }

    /**
     * Appends the decoded search, or logs a warning and leaves the list unchanged if reading
     * fails.
     */
    private void readSearchInto(DataFile<LogSearch> searchFile, List<LogSearch> searches) {
        try {
            searches.add(searchFile.read());
        }
        catch (Exception e) {
            this.logWarning(e);
        }
    }

    private File getSearchDirectory(String userId) {
        // Only the user id is confined by childFile. storeFolderName is appended unchecked because
        // it comes from the constructor rather than from each call.
        File userDirectory = FileLogSearchStore.childFile(this.baseDirectory, userId);
        return new File(userDirectory, this.storeFolderName);
    }

    /**
     * Resolves name under parent and throws IllegalArgumentException with the name when the
     * normalized absolute child path does not start with the parent's. For example, with parent
     * /data the name ../etc normalizes to /etc and is rejected, while a/b becomes /data/a/b and
     * passes. Path.startsWith compares whole name elements, so /data2 does not count as inside
     * /data.
     */
    private static File childFile(File parent, String name) {
        File child = new File(parent, name);
        Path parentPath = parent.toPath().toAbsolutePath().normalize();
        Path childPath = child.toPath().toAbsolutePath().normalize();
        if (!childPath.startsWith(parentPath)) {
            throw new IllegalArgumentException(name);
        }
        return child;
    }

    private DataFile<LogSearch> getSearchDataFile(String userId, String searchId) throws Exception {
        File searchDirectory = this.getSearchDirectory(userId);
        this.ensureDirectory(searchDirectory);
        File searchFile = FileLogSearchStore.childFile(searchDirectory, String.format(searchFileFormat, searchId));
        return new ComponentFile<LogSearch>(new FileSource(searchFile), this.searchCodec);
    }

    /**
     * The directory is created only when the path is not already a directory, so repeated saves or
     * exports for the same user skip creation.
     */
    private void ensureDirectory(File dir) throws Exception {
        if (!dir.isDirectory()) {
            FileTools.createDirectory(dir);
        }
    }

    private DataSource getRecordSource(String userId, String searchId) throws Exception {
        File searchDirectory = this.getSearchDirectory(userId);
        this.ensureDirectory(searchDirectory);
        File recordsFile = FileLogSearchStore.childFile(searchDirectory, String.format(recordFileFormat, searchId));
        return new FileSource(recordsFile);
    }

    /**
     * Re-encodes the retained records with recordCodec into one in-memory buffer, then converts
     * the bytes to a String using the second message-table entry.
     */
    private String readRecordsAsText(LogSearch search, DataSource dataSource) throws IOException {
        boolean flagSet = SearchNotFoundException.flag != 0;
        List<LogRecord> records = this.readRecords(search, dataSource);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (LogRecord record : records) {
            this.recordCodec.write(record, out);
            if (!flagSet) continue;
            return out.toString(messages[1]);
        }
        return out.toString(messages[1]);
    }

    // Keeps only the last maxResultRecords records of the stream.
    private List<LogRecord> readRecords(LogSearch search, DataSource dataSource) throws IOException {
        boolean flagSet = SearchNotFoundException.flag != 0;
        InputStream inputStream = dataSource.getInputStream();
        List<LogRecord> records = new LinkedList<LogRecord>();
        // At most maxResultRecords + 1 records are held at once, because the oldest is dropped as
        // soon as the limit is passed. With a limit of 3 and records r1 to r5, the list ends as
        // r3, r4, r5. A limit of zero or less leaves the list empty. The finally block closes the
        // stream even when decoding fails.
        int maxResultRecords = search.getMaxResultRecords();
        try {
            LogRecord record;
            while ((record = this.readRecord(inputStream)) != null) {
                records.add(record);
                if (records.size() > maxResultRecords) {
                    records.remove(0);
                    if (!flagSet) continue;
                    return records;
                }
            }
        }
        finally {
            IOTools.close(inputStream);
        }
        return records;
    }

    /**
     * The codec signals end of stream by throwing EOFException, which becomes null here so the
     * read loop stops. Any other IOException propagates to the caller.
     */
    private LogRecord readRecord(InputStream inputStream) throws IOException {
        try {
            return this.recordCodec.read(inputStream);
        }
        catch (EOFException e) {
            return null;
        }
    }

    /**
     * A SearchNotFoundException is returned as is so it is not wrapped twice; anything else
     * becomes its cause.
     */
    private SearchNotFoundException toStoreException(Exception e) {
        return e instanceof SearchNotFoundException ? (SearchNotFoundException)e : new SearchNotFoundException(e);
    }

    private void logWarning(Exception e) {
        // The isLoggable check skips building the log record when warnings are disabled.
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messages[2], e);
        }
    }

    static {
        // Fills the file-name formats, the wildcard pattern and the message table at class load.
        // searchFileFilter is built last because it needs searchFilePattern to be assigned first.
        String[] strings = new String[7];
        searchFileFormat = FileLogSearchStore.decodeString(FileLogSearchStore.decodeChars(""));
        recordFileFormat = FileLogSearchStore.decodeString(FileLogSearchStore.decodeChars(""));
        searchFilePattern = FileLogSearchStore.decodeString(FileLogSearchStore.decodeChars(""));
        strings[0] = FileLogSearchStore.decodeString(FileLogSearchStore.decodeChars(""));
        strings[1] = FileLogSearchStore.decodeString(FileLogSearchStore.decodeChars(""));
        strings[2] = FileLogSearchStore.decodeString(FileLogSearchStore.decodeChars(""));
        strings[3] = FileLogSearchStore.decodeString(FileLogSearchStore.decodeChars(""));
        strings[4] = FileLogSearchStore.decodeString(FileLogSearchStore.decodeChars(""));
        strings[5] = FileLogSearchStore.decodeString(FileLogSearchStore.decodeChars(""));
        strings[6] = FileLogSearchStore.decodeString(FileLogSearchStore.decodeChars(""));
        messages = strings;
        searchFileFilter = new FileMatcherFilter(new WildcardMatcherFactory.WildcardMatcher(searchFilePattern));
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x77);
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        int i = 0;
        while (length > i) {
            char[] target = result;
            int index = i;
            target[index] = (char)(target[index] ^ (char)(i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 119 : 87) : 28) : 77) : 35));
            ++i;
        }
        return new String(result).intern();
    }
}
