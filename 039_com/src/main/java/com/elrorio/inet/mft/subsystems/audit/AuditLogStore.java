package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.FileUtils;
import com.elrorio.util.NamePatternFilter;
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
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides access to the audit log resources backing audit log operations.
 */
public class AuditLogStore {

    private static final String resultFileFormat;
    private static final String indexFileFormat;
    private static final String recordFileFormat;
    private static final NamePatternFilter searchFilter;

    private final File rootDirectory;
    private final String dirName;
    private final DataCodec<LogSearch> codec;
    private final Logger logger;
    private static Parameters[] parameters;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0006';
        setParameters(new Parameters[3]);
        int position = -1;
        int key = 116;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0005';
            position = -1;
            key = 45;
            lastBlock = true;
        }
        strings = decoded;
        indexFileFormat = strings[3];
        resultFileFormat = strings[9];
        recordFileFormat = strings[8];
        searchFilter = new NamePatternFilter(new NamePattern(strings[10]));
    }

    /**
     * Creates an audit log store.
     *
     * @param rootDirectory directory containing the audit logs.
     * @param store audit log directory name.
     * @param codec codec used to serialize audit log searches.
     */
    public AuditLogStore(File rootDirectory, String store, DataCodec<LogSearch> codec) {
        Parameters.assertNotNull(rootDirectory);
        this.rootDirectory = rootDirectory;
        Parameters.assertNotNull(store);
        dirName = store;
        Parameters.assertNotNull(codec);
        this.codec = codec;
        logger = Logger.getLogger(strings[7]);
    }

    /**
     * Lists saved searches.
     *
     * @param contextName audit log context name.
     *
     * @return list of saved searches.
     */
    public List<LogSearch> listSearches(String contextName) {
        File dir = searchDirectory(contextName);
		Parameters[] params = getParameters();
		List<LogSearch> result = new LinkedList<LogSearch>();
		if (!dir.exists()) {
			return result;
		}

		File[] files = dir.listFiles(searchFilter);
		if (files == null) {
			return result;
		}

		for (File file : files) {
			addSearch(new ComponentFile<LogSearch>(new FileSource(file), codec), result);
			if (params == null) {
				break;
			}

		}

		return result;
    }

    /**
     * Loads a saved search from disk if it is readable.
     *
     * @param contextName audit log context name.
     * @param searchName saved search name.
     *
     * @return loaded search.
     *
     * @throws AuditLogException if loading fails.
     */
    public LogSearch loadSearch(String contextName, String searchName) throws AuditLogException {
        DataFile<LogSearch> file;
        try {
			file = searchFile(contextName, searchName);
			if (!file.readAllowed()) {
				throw new NotAllowedException();
			}

		} catch (Exception e) {
			throw AuditLogException.wrap(passThrough(e));
		}

		try {
			return file.read();
		} catch (Exception e) {
			throw AuditLogException.wrap(passThrough(e));
		}
    }

    /**
     * Exports matching audit log records as text.
     *
     * @param contextName audit log context name.
     * @param search saved audit log search.
     * @param limit maximum number of search results to return, subject to the saved search limit.
     *
     * @return exported audit log records as text.
     *
     * @throws AuditLogException if export fails.
     */
    public String exportRecords(String contextName, LogSearch search, int limit) throws AuditLogException {
        try {
            return formatRecords(resultSource(contextName, search.getName()), Math.min(limit, search.getMaxResultRecords()));
        } catch (Exception e) {
            throw new AuditLogException(e);
        }
    }

    /**
     * Opens an iterator over matching audit log records.
     *
     * @param contextName audit log context name.
     * @param search saved audit log search.
     *
     * @return iterator over matching audit log records.
     *
     * @throws AuditLogException if opening records fails.
     */
    public RecordIterator openRecords(String contextName, LogSearch search) throws AuditLogException {
        try {
			File recordFile = resultFile(contextName, search.getName());
			return new FileRecordIterator(recordFile);
		} catch (Exception e) {
			throw new AuditLogException(e);
		}
    }

    /**
     * Saves an audit log search.
     *
     * @param contextName audit log context name.
     * @param search search to save.
     *
     * @throws AuditLogException if saving fails.
     */
    public void saveSearch(String contextName, LogSearch search) throws AuditLogException {
        try {
			searchFile(contextName, search.getName()).write(search);
		} catch (Exception e) {
			throw new AuditLogException(e);
		}
    }

    /**
     * Deletes saved search files.
     *
     * @param contextName audit log context name.
     * @param searchName saved search name.
     */
    public void deleteSearch(String contextName, String searchName) {
        File dir = searchDirectory(contextName);
		Parameters[] params30 = getParameters();
		File dataFile = childFile(dir, String.format(strings[3], searchName));
		Parameters[] params = params30;
		File resultsFile = childFile(dir, String.format(strings[5], searchName));
		FileUtils.deleteRecursively(dataFile, false);
		FileUtils.deleteRecursively(resultsFile, false);
		if (params == null) {
			Parameters.setFlags(new int[5]);
		}

    }

    /**
     * Opens a writer for search result records.
     *
     * @param contextName audit log context name.
     * @param searchName saved search name.
     *
     * @return writer for search result records.
     *
     * @throws AuditLogException if opening the writer fails.
     */
    public LogRecordWriter openRecordWriter(String contextName, String searchName) throws AuditLogException {
        try {
			DataSource source = resultSource(contextName, searchName);
			return new StreamLogRecordWriter(source.getOutputStream());
		} catch (Exception e) {
			throw new AuditLogException(e);
		}
    }

    @Override
    public String toString() {
		getParameters();

		String result = new StringBuilder()
                .append(strings[2]).append(rootDirectory)
			.append(strings[4]).append(dirName).append('\'')
			.append(strings[1]).append(codec).append('}')
        .toString();
		if (Parameters.getFlags() != null) {
			setParameters(new Parameters[1]);
		}

		return result;
    }

    private void addSearch(DataFile<LogSearch> file, List<LogSearch> searches) {
        try {
			searches.add(file.read());
		} catch (Exception e) {
			logWarning(e);
		}
    }

    private File searchDirectory(String contextName) {
        File contextDir = childFile(rootDirectory, contextName);
		return new File(contextDir, dirName);
    }

    private static File childFile(File base, String name) {
        Path basePath = base.getAbsoluteFile().toPath().normalize();
        File file = new File(base, name);
        Path path = file.getAbsoluteFile().toPath().normalize();
        if (!path.startsWith(basePath)) {
            throw new IllegalArgumentException(name);
        }
        return file;
    }

    private DataFile<LogSearch> searchFile(String contextName, String searchName) throws Exception {
		File dir = searchDirectory(contextName);
		ensureDirectory(dir);
		File dataFile = childFile(dir, String.format(strings[0], searchName));
		return new ComponentFile<LogSearch>(new FileSource(dataFile), codec);
    }

    private void ensureDirectory(File dir) throws Exception {
        try {
			if (!dir.isDirectory()) {
				FileUtils.createDirectories(dir);
			}

		} catch (Exception e) {
			throw passThrough(e);
		}
		return;
    }

    private DataSource resultSource(String contextName, String searchName) throws Exception {
		File recordFile = resultFile(contextName, searchName);
		return new FileSource(recordFile);
    }

    private File resultFile(String contextName, String searchName) throws Exception {
        File dir = searchDirectory(contextName);
		ensureDirectory(dir);
		return childFile(dir, String.format(recordFileFormat, searchName));
    }

    private String formatRecords(DataSource source, int limit) throws IOException {
		List<LogRecord> records = tailRecords(source, limit);
		Parameters[] params = getParameters();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Iterator<LogRecord> iterator = records.iterator();
		Parameters[] paramsCopy = params;
		while (iterator.hasNext()) {
			LogRecord record = iterator.next();
			AuditLogCodec.writeRecord(record, out);
			if (paramsCopy == null) {
				break;
			}

		}

		return out.toString(StandardCharsets.UTF_8);
    }

    private List<LogRecord> tailRecords(DataSource source, int limit) throws IOException {
        try {
			InputStream stream = source.getInputStream();
			Parameters[] params = getParameters();
			List<LogRecord> result = new LinkedList<LogRecord>();
			Parameters[] paramsCopy = params;
try {
			LogRecord record;
			while ((record = readRecord(stream)) != null) {
				result.add(record);
				if (paramsCopy == null) {
					return result;
				}

				if (!(result.size() > limit)) {
					continue;
				}

				result.remove(0);
				if (paramsCopy == null) {
					break;
				}

			}

			return result;
		} finally {
			StreamUtils.closeQuietly(stream);
		}
		} catch (Throwable e) {
			throw rethrow(e);
		}
    }

    private LogRecord readRecord(InputStream in) throws IOException {
        try {
            return AuditLogCodec.readRecord(in);
        } catch (EOFException e) {
            return null;
        }
    }

    private void logWarning(Exception cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6], cause);
        }

    }

    public static void setParameters(Parameters[] tmp) {
        parameters = tmp;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Exception passThrough(Exception cause) {
        return cause;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
		throw (T) cause;
	}

}
