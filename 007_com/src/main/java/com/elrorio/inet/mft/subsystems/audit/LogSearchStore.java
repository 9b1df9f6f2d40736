package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mftserver.adapter.LogRecordCodec;
import com.elrorio.inet.mftserver.adapter.MultiFileRecordIterator;
import com.elrorio.util.FileNamePattern;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.SelectionStatements2;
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

public class LogSearchStore {
	private static final String dataFileNamePattern;
	private static final String indexFileNamePattern;
	private static final String backupFileNamePattern;
	private static final SelectionStatements2 searchFileFilter;
	private final File baseDirectory;
	private final String subdirectoryName;
	private final DataCodec<LogSearch> searchCodec;
	private final Logger logger;
	private static boolean loggingDisabled;
	private static final String[] stringTable;
	static {
		String[] table = new String[11];
		setLoggingDisabled(true);
		int count = decodeStrings("", 6, 46, table, 0);
		decodeStrings("", 39, 2, table, count);
		stringTable = table;
		dataFileNamePattern = stringTable[6];
		indexFileNamePattern = stringTable[4];
		backupFileNamePattern = stringTable[5];
		searchFileFilter = new SelectionStatements2(new FileNamePattern(stringTable[7]));
	}

	// Reads length-prefixed chunks from the encoded text and decodes each into the table
	private static int decodeStrings(String encoded, int firstLength, int key, String[] target, int count) {
		int chunkLength = firstLength;
		int position = 0;
		while (true) {
			target[count++] = decodeChunk(encoded.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position >= encoded.length()) {
				return count;
			}
			chunkLength = encoded.charAt(position);
			position++;
		}
	}

	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 119;
				break;
			case 1:
				mask = 53;
				break;
			case 2:
				mask = 6;
				break;
			case 3:
				mask = 58;
				break;
			case 4:
				mask = 109;
				break;
			case 5:
				mask = 39;
				break;
			default:
				mask = 22;
				break;
			}
			chars[index] ^= key ^ mask;
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public LogSearchStore(File baseDirectory, String subdirectoryName, DataCodec<LogSearch> searchCodec) {
		Parameters.assertNotNull(baseDirectory);
		this.baseDirectory = baseDirectory;
		Parameters.assertNotNull(subdirectoryName);
		this.subdirectoryName = subdirectoryName;
		Parameters.assertNotNull(searchCodec);
		this.searchCodec = searchCodec;
		this.logger = Logger.getLogger(stringTable[2]);
	}

	public List<LogSearch> listSearches(String realmName) {
		File realmRoot = getSearchDirectory(realmName);
		boolean loggingEnabled = isLoggingEnabled();
		List<LogSearch> searches = new LinkedList<LogSearch>();
		if (!realmRoot.exists()) {
			return searches;
		}
		File[] files = realmRoot.listFiles(searchFileFilter);
		if (files == null) {
			return searches;
		}
		for (File file : files) {
			DataFile<LogSearch> searchFile = new ComponentFile<LogSearch>(new FileSource(file), searchCodec);
			addSearchTo(searchFile, searches);
			if (loggingEnabled) {
				break;
			}
		}
		return searches;
	}

	public LogSearch readSearch(String realmName, String searchName) throws AuditException {
		try {
			DataFile<LogSearch> searchFile = getSearchFile(realmName, searchName);
			try {
                if (!searchFile.readAllowed()) {
                    throw new AuditAccessException();
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
			return searchFile.read();
		} catch (Exception ex) {
			throw AuditException.wrap(ex);
		}
	}

	public String exportSearchResults(String userRealm, LogSearch search, int maxRecords) throws AuditException {
		try {
			DataSource dataSource = getSearchSource(userRealm, search.getName());
		    int searchMaxRecords = search.getMaxResultRecords();
		    int recordCount = Math.min(maxRecords, searchMaxRecords);
			return readRecordsAsText(dataSource, recordCount);
		} catch (Exception ex) {
			throw new AuditException(ex);
		}
	}
	public RecordIterator iterateSearchResults(String userRealm, LogSearch search) throws AuditException {
		try {
			File dataFile = getSearchDataFile(userRealm, search.getName());
			return new MultiFileRecordIterator(dataFile);
		} catch (Exception ex) {
			throw new AuditException(ex);
		}
	}

	public void writeSearch(String userRealm, LogSearch search) throws AuditException {
		try {
			DataFile<LogSearch> searchFile = getSearchFile(userRealm, search.getName());
			searchFile.write(search);
		} catch (Exception ex) {
			throw new AuditException(ex);
		}
	}

	public void deleteSearch(String realmName, String searchName) {
		File root = getSearchDirectory(realmName);
		File dataFile = resolveChild(root, String.format(dataFileNamePattern, searchName));
		boolean loggingEnabled = isLoggingEnabled();
		File indexFile = resolveChild(root, String.format(indexFileNamePattern, searchName));
		FileUtil.delete(dataFile, false);
		FileUtil.delete(indexFile, false);
		if (loggingEnabled) {
			Parameters.setFlag(!Parameters.isFlagSet());
		}
	}

	public LogRecordWriter openSearchWriter(String userRealm, String searchResultsFileName) throws AuditException {
		try {
			DataSource dataSource = getSearchSource(userRealm, searchResultsFileName);
			return new OutputStreamLogRecordWriter(dataSource.getOutputStream());
		} catch (Exception ex) {
			throw new AuditException(ex);
		}
	}

	@Override
	public String toString() {
		boolean loggingDisabled = isLoggingDisabled();
		StringBuilder sb = new StringBuilder();
		sb.append(stringTable[9]);
		sb.append(baseDirectory);
		sb.append(stringTable[3]);
		sb.append(subdirectoryName);
		sb.append('\'');
		sb.append(stringTable[10]);
		sb.append(searchCodec);
		sb.append('}');
		String ret = sb.toString();
		if (Parameters.isFlagSet()) {
            setLoggingDisabled(!loggingDisabled);
        }
		return ret;
	}


	private void addSearchTo(DataFile<LogSearch> searchFile, List<LogSearch> target) {
		try {
			LogSearch search = searchFile.read();
			target.add(search);
		} catch (Exception ex) {
			logWarning(ex);
		}
	}

	private File getSearchDirectory(String realm) {
		File realmRoot = resolveChild(baseDirectory, realm);
		return new File(realmRoot, subdirectoryName);
	}

	private static File resolveChild(File parent, String name) {
		File child = new File(parent, name);
		Path parentPath = parent.toPath().toAbsolutePath().normalize();
		Path childPath = child.toPath().toAbsolutePath().normalize();
		if (!childPath.startsWith(parentPath) || childPath.equals(parentPath)) {
			throw new IllegalArgumentException(name);
		}
		return child;
	}

	private DataFile<LogSearch> getSearchFile(String userRealm, String name) throws Exception {
		File searchDir = getSearchDirectory(userRealm);
		ensureDirectory(searchDir);
		File searchFile = resolveChild(searchDir, String.format(stringTable[8], name));
		return new ComponentFile<LogSearch>(new FileSource(searchFile), searchCodec);
	}

	private void ensureDirectory(File dir) throws Exception {
		try {
			if (!dir.isDirectory()) {
				FileUtil.makeDirectories(dir);
			}
		} catch (Exception ex) {
			throw wrapException(ex);
		}
	}

	private DataSource getSearchSource(String realm, String name) throws Exception {
		File dataFile = getSearchDataFile(realm, name);
		return new FileSource(dataFile);
	}

	private File getSearchDataFile(String realm, String name) throws Exception {
		File searchDir = getSearchDirectory(realm);
		ensureDirectory(searchDir);
		return resolveChild(searchDir, String.format(stringTable[0], name));
	}

	private String readRecordsAsText(DataSource dataSource, int maxRecords) throws IOException {
		boolean loggingEnabled = isLoggingEnabled();
		List<LogRecord> list = readRecentRecords(dataSource, maxRecords);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Iterator<LogRecord> iterator = list.iterator();
		Iterator<LogRecord> it = iterator;
		while (iterator.hasNext()) {
			LogRecord logRecord = it.next();
			LogRecordCodec.writeRecord(logRecord, out);
			Iterator<LogRecord> it2 = iterator;
			if (loggingEnabled) {
                it = it2;
                break;
            }
			it = it2;
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	// Keeps only the last maxRecords records of the source
	private List<LogRecord> readRecentRecords(DataSource dataSource, int maxRecords) throws IOException {
		try {
			InputStream inputStream = dataSource.getInputStream();
			boolean loggingEnabled = isLoggingEnabled();
			List<LogRecord> list = new LinkedList<LogRecord>();
			try {
				while (true) {
					try {
					LogRecord logRecord = readNextRecord(inputStream);
					if (logRecord == null) {
						break;
					}
					boolean z = loggingEnabled;
					list.add(logRecord);
					if (z) {
						break;
					}
					if (list.size() > maxRecords) {
						list.remove(0);
						if (z) {
							break;
						}
					}

				} catch (IOException e1) {
					throw (IOException) wrapException(e1);
				}
			}
			return list;
			} finally {
				IoUtils.closeQuietly(inputStream);
			}
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	private LogRecord readNextRecord(InputStream inputStream) throws IOException {
		try {
			return LogRecordCodec.readRecord(inputStream);
		} catch (EOFException e) {
			return null;
		}
	}

	private void logWarning(Exception ex) {
	    boolean loggable = logger.isLoggable(Level.WARNING);
	    if (loggable) {
			logger.log(Level.WARNING, stringTable[1], ex);
		}
	}
	public static void setLoggingDisabled(boolean val) {
		loggingDisabled = val;
	}
    public static boolean isLoggingDisabled() {
        return loggingDisabled;
    }
    public static boolean isLoggingEnabled() {
        return !isLoggingDisabled();
    }
    private static Exception wrapException(Exception ex) {
        return ex;
    }
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
