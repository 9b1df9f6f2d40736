package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileUtils;
import com.elrorio.util.NamePatternFileFilter;
import com.elrorio.util.NamePattern;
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

public class LogSearchStore
{
    private static final String DATA_SUFFIX;
    private static final String RESULT_SUFFIX;
    private static final String LOCK_SUFFIX;
    private static final NamePatternFileFilter searchFilter;
    private final File baseDir;
    private final String subDirName;
    private final DataCodec<LogSearch> codec;
    private final Logger log;
    private static final String[] strings;

    static
    {
        // decode the string table: each part is a sequence of length-prefixed, XOR-masked chunks
        String[] decoded = new String[11];
        int count = 0;
        String[] parts = { "", "" };
        int[] firstLengths = { 5, 30 };
        int[] keys = { 19, 120 };
        int[] mask = { 23, 115, 65, 101, 100, 60, 111 };
        for (int part = 0; part < parts.length; part++)
        {
            String str = parts[part];
            int len = firstLengths[part];
            int off = 0;
            while (true)
            {
                char[] chars = str.substring(off, off + len).toCharArray();
                for (int i = 0; i < chars.length; i++)
                {
                    chars[i] ^= keys[part] ^ mask[i % 7];
                }
                decoded[count++] = new String(chars).intern();
                off += len;
                if (off >= str.length())
                {
                    break;
                }
                len = str.charAt(off);
                off++;
            }
        }

        strings = decoded;
        RESULT_SUFFIX = strings[5];
        DATA_SUFFIX = strings[0];
        LOCK_SUFFIX = strings[10];
        searchFilter = new NamePatternFileFilter(new NamePattern(LogSearchStore.strings[8]));
    }

    public LogSearchStore(File baseDir, String subDirName, DataCodec<LogSearch> codec)
    {
        Parameters.assertNotNull(baseDir);
        this.baseDir = baseDir;
        Parameters.assertNotNull(subDirName);
        this.subDirName = subDirName;
        Parameters.assertNotNull(codec);
        this.codec = codec;
        log = Logger.getLogger(strings[1]);
    }

    public List<LogSearch> listSearches(String user)
    {
        List<LogSearch> result = new LinkedList<LogSearch>();

        File dir = searchDir(user);
        if (!dir.exists())
        {
            return result;
        }

        File[] files = dir.listFiles(searchFilter);
        if (files == null)
        {
            return result;
        }

        for (File file : files)
        {
            DataFile<LogSearch> searchFile = new ComponentFile<LogSearch>(new FileSource(file), codec);
            loadInto(searchFile, result);
        }
        return result;
    }

    public LogSearch readSearch(String user, String id) throws LogSearchException
    {
        try
        {
            DataFile<LogSearch> searchFile = searchFile(user, id);
            if (!searchFile.readAllowed())
            {
                throw new LogSearchAccessException();
            }

            return searchFile.read();
        }
        catch (Exception e)
        {
            throw LogSearchException.wrap(e);
        }
    }

    public String formatResults(String user, LogSearch search, int limit) throws LogSearchException
    {
        try
        {
            DataSource store = searchSource(user, search.getName());
            return formatRecords(store, Math.min(limit, search.getMaxResultRecords()));
        }
        catch (Exception e)
        {
            throw new LogSearchException(e);
        }
    }

    public RecordIterator openResults(String user, LogSearch search) throws LogSearchException
    {
        try
        {
            File target = resultFile(user, search.getName());
            return new FileRecordIterator(target);
        }
        catch (Exception e)
        {
            throw new LogSearchException(e);
        }
    }

    public void writeSearch(String user, LogSearch logSearch) throws LogSearchException
    {
        try
        {
            searchFile(user, logSearch.getName()).write(logSearch);
        }
        catch (Exception e)
        {
            throw new LogSearchException(e);
        }
    }

    public void deleteSearch(String user, String searchId)
    {
        File dir = searchDir(user);
        File data = childFile(dir, String.format(strings[6], searchId));
        File result = childFile(dir, String.format(strings[2], searchId));

        FileUtils.deleteRecursively(data, false);
        FileUtils.deleteRecursively(result, false);
    }

    public LogRecordWriter openWriter(String user, String searchId) throws LogSearchException
    {
        try
        {
            DataSource store = searchSource(user, searchId);
            return new OutputStreamLogRecordWriter(store.getOutputStream());
        }
        catch (Exception e)
        {
            throw new LogSearchException(e);
        }
    }

    @Override
    public String toString()
    {
        return strings[4] + baseDir + strings[7] + subDirName + '\'' + strings[3] + codec + '}';
    }

    private void loadInto(DataFile<LogSearch> searchFile, List<LogSearch> list)
    {
        try
        {
            list.add(searchFile.read());
        }
        catch (Exception e)
        {
            logWarning(e);
        }
    }

    private File searchDir(String user)
    {
        File userDir = childFile(baseDir, user);
        return new File(userDir, subDirName);
    }

    private static File childFile(File dir, String name)
    {
        File file = new File(dir, name);
        try
        {
            String parent = dir.getCanonicalPath();
            if (!parent.endsWith(File.separator))
            {
                parent = parent + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(parent))
            {
                throw new IllegalArgumentException(name);
            }
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(name, e);
        }
        return file;
    }

    private DataFile<LogSearch> searchFile(String user, String id) throws Exception
    {
        File dir = searchDir(user);
        ensureDirectory(dir);

        File myFile = childFile(dir, String.format(strings[5], id));
        return new ComponentFile<LogSearch>(new FileSource(myFile), codec);
    }

    private void ensureDirectory(File dir) throws Exception
    {
        if (!dir.isDirectory())
        {
            FileUtils.createDirectories(dir);
        }
    }

    private DataSource searchSource(String user, String searchId) throws Exception
    {
        File myFile = resultFile(user, searchId);
        return new FileSource(myFile);
    }

    private File resultFile(String user, String searchId) throws Exception
    {
        File dir = searchDir(user);
        ensureDirectory(dir);
        return childFile(dir, String.format(strings[10], searchId));
    }

    private String formatRecords(DataSource store, int limit) throws IOException
    {
        List<LogRecord> records = readRecords(store, limit);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (LogRecord record : records)
        {
            LogFileIo.writeRecord(record, out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private List<LogRecord> readRecords(DataSource store, int limit) throws IOException
    {
        InputStream content = store.getInputStream();
        try
        {
            List<LogRecord> result = new LinkedList<LogRecord>();
            LogRecord record;
            while ((record = readRecord(content)) != null)
            {
                result.add(record);
                if (result.size() > limit)
                {
                    result.remove(0);
                }
            }
            return result;
        }
        finally
        {
            IoUtils.closeQuietly(content);
        }
    }

    private LogRecord readRecord(InputStream content) throws IOException
    {
        try
        {
            return LogFileIo.readRecord(content);
        }
        catch (EOFException e)
        {
            return null;
        }
    }

    private void logWarning(Exception e)
    {
        if (log.isLoggable(Level.WARNING))
        {
            log.log(Level.WARNING, strings[9], e);
        }
    }
}
