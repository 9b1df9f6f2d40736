/*
 * Keeps connection entries read from definition files, indexed first by connection type and then
 * by name, and hands out connections for them, reusing pooled ones where an entry allows it. The
 * constructor reads the main definition file, plus every readable .acx file when a directory is
 * given. One shared listener keeps the type map in step when structs are added to or removed from
 * those files. Lookups recheck the main file at most every five seconds and reload it if it
 * changed, while listing a type rechecks every file. A timestamp stamps each load and is bumped on
 * pool clears, and putConnection pools only connections whose created time still equals it.
 */
package com.pelvonia.asteria.connection;

import com.pelvonia.asteria.connection.resource.ConnectionInfo;
import com.pelvonia.asteria.definition.DefinitionException;
import com.pelvonia.asteria.definition.DefinitionFile;
import com.pelvonia.asteria.definition.DefinitionFileWithResourceManager;
import com.pelvonia.asteria.definition.DefinitionListener;
import com.pelvonia.asteria.definition.Struct;
import com.pelvonia.asteria.definition.StructFactory;
import com.pelvonia.asteria.flowengine2.FlowEngine;
import com.pelvonia.asteria.iframework.PathManager;
import com.pelvonia.asteria.iframework.res.ResourceManager;
import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;
import com.pelvonia.asteria.log.ILogger;
import com.pelvonia.asteria.log.NullLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ConnectionManager implements ConnectionInfo {
    static {
        try {
            // SQLServerDriver 클래스를 미리 로드한다.
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        } catch (Exception e) {
            // 로드 실패는 무시한다.
        }
    }

    /**
     * Resource name of the definition for connection entry structs; it feeds both the entry struct
     * factory and the default connection factory.
     */
    public static final String CONNECTION_ENTRY_CONF_NAME = "FLOW_CONF_CONNECTIONS_CONNECTIONENTRY_XCONF";

    /**
     * Subdirectory under a user's home directory that holds that user's connection files.
     */
    public static final String USER_CONNECTION_DIR = "_connections";

    /**
     * Monitor for the type map, the pool and the timestamp; code that also needs the flow engine
     * lock takes that lock first, as in readConnectionFiles, getEntry and getConnectionList.
     */
    protected final Object _lockObject = new Object();

    /**
     * Selectors for writeExceptionLog that choose warn or error level.
     */
    private static final int LOG_WARNING = 1;
    private static final int LOG_ERROR = 2;

    /**
     * Resource name of the main connection file; when a directory is given it is turned into a
     * deploy file name inside that directory.
     */
    private static final String CONF_NAME = "FLOW_CONF_CONNECTIONS_ASCONNECTION_XCONF";

    /**
     * Extension of the additional connection files scanned in the directory.
     */
    private static final String FILE_EXT = ".acx";

    /**
     * Shared by every instance; a pool receives whatever logger is set at the moment init creates
     * it.
     */
    private static ILogger log = NullLogger.getInstance();

    /**
     * Created lazily by getConnectionEntryFactory or set explicitly, and shared by every instance.
     */
    private static StructFactory _structFactory = null;

    private static StructFactory createDefaultConnectionEntryFactory()
            throws IOException, DefinitionException {
        return new StructFactory(CONNECTION_ENTRY_CONF_NAME);
    }

    /**
     * Creates the default factory on first use without locking; if creation throws, the exception
     * is dropped, null is returned, and the next call tries again.
     */
    public static StructFactory getConnectionEntryFactory() {
        if (_structFactory == null) {
            try {
                _structFactory = createDefaultConnectionEntryFactory();
            } catch (IOException e) {
            } catch (DefinitionException e) {
            }
        }
        return _structFactory;
    }

    /**
     * Affects only DefinitionFile objects created after the call, since each one receives the
     * factory at construction.
     */
    public static void setConnectionEntryFactory(StructFactory factory) {
        _structFactory = factory;
    }

    /**
     * Builds a file-driven connection factory from the entry definition; any load failure is
     * printed and rethrown as an unchecked IllegalStateException, so the constructors that use it
     * fail at once.
     */
    static ConnectionFactory getDefaultConnectionFactory() {
        try {
            return new ConnectionFactoryByFile(CONNECTION_ENTRY_CONF_NAME);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e.toString());
        } catch (DefinitionException e) {
            e.printStackTrace();
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Process-wide instance, created lazily by getCachedInstance or installed by
     * GeneralConnectionManager through setInstance.
     */
    private static ConnectionManager _instance;

    /**
     * 1개의 인스턴스를 반환한다. Lazy instantiation을 지원한다.
     * 
     * @return ConnectionManager 객체
     * @throws ResourceNotFoundException
     */

    public static synchronized ConnectionManager getCachedInstance()
            throws ResourceNotFoundException {
        if (_instance == null) {
            _instance = new ConnectionManager();
        }

        return _instance;
    }

    /**
     * ConnectionManager의 인스턴스를 지정한다.
     * 
     * @param instance
     */
    static void setInstance(ConnectionManager instance) {
        _instance = instance;
    }

    /**
     * ConnectionManager에서 logging을 위해 사용할 logger를 설정한다. 기본 값은 NullLogger이다.
     * 
     * @param log
     */
    public static void setLogger(ILogger log) {
        ConnectionManager.log = log;
    }

    public static ILogger getLogger() {
        return log;
    }

    /**
     * Null means the main file is resolved through the ResourceManager and no extra .acx files are
     * scanned.
     */
    private File _dir = null;
    private ConnectionFactory _factory = null;
    /**
     * Maps a connection type to a map from entry name to ConnectionEntry; a later entry with the
     * same type and name replaces the earlier one.
     */
    private Map _typeMap = new HashMap();
    /**
     * Null until init is called with a positive size; while null, every connection is created
     * fresh and closed when returned.
     */
    private ConnectionPool _pool = null;
    /**
     * Set to the load time in milliseconds after the files are read, and incremented by clearPool
     * and incTimestamp.
     */
    private long _timestamp = 0;
    /**
     * Holds every DefinitionFile that was actually read, with the main file first when it was
     * read.
     */
    private ArrayList _fileList = new ArrayList(); // <DefinitionFile>
    private DefinitionFile _mainDefinition = null;
    /**
     * Time of the last throttled check in getEntry; it starts at zero, so the first lookup checks.
     */
    private long _lastChecked;

    public ConnectionManager() throws ResourceNotFoundException {
        this(null, getDefaultConnectionFactory());
    }

    public ConnectionManager(File dir) throws ResourceNotFoundException {
        this(dir, getDefaultConnectionFactory());
    }

    protected ConnectionManager(ConnectionFactory factory)
            throws ResourceNotFoundException {
        this(null, factory);
    }

    /**
     * Reads all connection files before returning, so the entry map is filled, but no pool exists
     * until init is called.
     */
    protected ConnectionManager(File dir, ConnectionFactory factory)
            throws ResourceNotFoundException {
        _dir = dir;
        _factory = factory;

        readConnectionFiles();
    }

    /**
     * Applies default pool settings; the observe value 300 is nonzero, so auto release is switched
     * on.
     */
    public void init() {
        init(7200, 20, 300); // 2시간, 20개
    }

    /**
     * Ignored while no pool exists; init carries a positive value over to any pool it creates.
     */
    public void setReuseCount(int value) {
        if (_pool != null) {
            _pool.setReuseCount(value);
        }
    }

    public int getReuseCount() {
        return (_pool == null) ? 0 : _pool.getReuseCount();
    }

    /**
     * Replaces any existing pool: the old one is cleared and stopped through term, and its reuse
     * count is kept only when positive. A poolSize of zero or less leaves no pool, so pooling is
     * off, and a poolObserve of 0 skips auto release. Example: init(600, 5, 0) after a pool with
     * reuse count 3 gives a 5-slot pool with reuse count 3 and no auto release.
     */
    public void init(int poolLifeTime, int poolSize, int poolObserve) {
        synchronized (_lockObject) {
            int reuse = -1;
            if (_pool != null) {
                reuse = _pool.getReuseCount();
                term();
            }

            if (poolSize > 0) {
                _pool = new ConnectionPool(poolLifeTime, poolSize);
                _pool.setLogger(log);

                if (poolObserve != 0) {
                    _pool.setAutoRelease(poolObserve);
                }

                if (reuse > 0) {
                    _pool.setReuseCount(reuse);
                }
            }
        }
    }

    /**
     * Clears the pooled connections and bumps the timestamp through clearPool, then stops auto
     * release and drops the pool, so every later putConnection closes the connection.
     */
    public void term() {
        synchronized (_lockObject) {
            clearPool();
            if (_pool != null) {
                _pool.termAutoRelease();
            }
            _pool = null;
        }
    }

    /**
     * True when the main definition file lives in a directory other than the system data path;
     * false when its file or parent directory is unknown. The constructor has already read the
     * files, so _mainDefinition is set.
     */
    public boolean isUserDefined() {
        File systemDataDir = new File(PathManager.getSystemDataPath());
        assert _mainDefinition != null;
        File target = _mainDefinition.getFile();
        if (target != null && target.getParentFile() != null) {
            target = target.getParentFile();
            assert target != null;
            return !target.equals(systemDataDir);
        }
        return false;
    }

    /**
     * Connection 파일들이 있는 디렉토리를 반환한다.
     * 
     * @return 디렉토리의 File 객체
     */
    public File getDir() {
        return _dir;
    }

    /**
     * ConnectionMnager에서 사용하는 메인 Connection 파일의 DefinitionFile 객체를 반환한다.
     * 
     * @return DefinitionFile 객체
     * @see DefinitionFile
     */
    public DefinitionFile getMainDefinitionFile() {
        return _mainDefinition;
    }

    /**
     * Connection 파일들을 읽어들인다.
     * 
     * @throws ResourceNotFoundException
     */
    private void readConnectionFiles() throws ResourceNotFoundException {
        // Takes the flow engine lock before _lockObject, the same order that getEntry and
        // getConnectionList use.
        synchronized (FlowEngine.getLock()) {
            synchronized (_lockObject) {
                if (_dir != null) {
                    _mainDefinition = new DefinitionFile(new File(_dir,
                            ResourceManager.getInstance().getDeployFileName(
                                    CONF_NAME)),
                            getConnectionEntryFactory());
                } else {
                    _mainDefinition = new DefinitionFileWithResourceManager(
                            CONF_NAME, getConnectionEntryFactory());
                }

                Listener listener = new Listener();
                _mainDefinition.addListener(listener);
                File mf = _mainDefinition.getFile();
                // Without a directory the main file is always read; with one, it is read only if
                // it exists and is readable. Otherwise it stays out of _fileList but remains the
                // file that setConnectionEntry adds new entries to.
                if (_dir == null
                        || (mf != null && mf.exists() && mf.canRead())) {
                    log.debug(103,
                            _mainDefinition.getFile());
                    readConnectionFile(_mainDefinition);
                    _fileList.add(_mainDefinition);
                }
                if (_dir != null) {
                    // listFiles returns null when the directory cannot be listed, which is checked
                    // below.
                    File[] list = _dir.listFiles(new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return name.endsWith(FILE_EXT);
                        }
                    });
                    if (list != null) {
                        for (int i = 0; i < list.length; i++) {
                            // Unreadable files are skipped without logging and are not added to
                            // _fileList.
                            if (list[i].canRead()) {
                                DefinitionFile df = new DefinitionFile(list[i],
                                        getConnectionEntryFactory());
                                df.addListener(listener);
                                log.debug(103,
                                        df.getFile());
                                readConnectionFile(df);
                                _fileList.add(df);
                            }
                        }
                    }
                }
                // Stamps this load; putConnection pools only connections whose created time equals
                // the current stamp.
                _timestamp = System.currentTimeMillis();
            }
        }
    }

    /**
     * Loads the file and registers each ConnectionEntry struct, logging structs of any other type.
     * A load or cast failure ends the loop and is logged, and the count of entries added so far is
     * logged at the end; for example, three entries with one failing init log a count of 2.
     */
    private void readConnectionFile(DefinitionFile df) {
        int cnt = 0;
        try {
            df.load();
            for (int j = 0; j < df.size(); j++) {
                Struct s = df.getStruct(j);
                if (!(s instanceof ConnectionEntry)) {
                    log.error(2101,
                            s.getStructType() + '.' + s.getName());
                } else {
                    ConnectionEntry entry = (ConnectionEntry) s;
                    if (addEntry(entry)) {
                        Object[] args = { entry.getConnectionType(),
                                entry.getName() };
                        log.debug(101, args);
                        cnt++;
                    }
                }
            }
        } catch (ClassCastException e) {
            log.error(2101, e.toString());
        } catch (IOException e) {
            log.error(2101, e.getMessage());
        } catch (DefinitionException e) {
            log.error(2101, e.getMessage());
        }

        Object[] args = { Integer.toString(cnt), df.getFile() };
        log.info(102, args);
    }

    /**
     * Sets the owner and runs init before inserting; an entry whose init throws is logged at error
     * level and left out, so it cannot be looked up.
     */
    private boolean addEntry(ConnectionEntry entry) {
        synchronized (_lockObject) {
            entry.setOwner(this);
            try {
                entry.init();
            } catch (ConnectionException e) {
                writeExceptionLog(e, e.getCode(), LOG_ERROR);
                return false;
            }
            // Creates the per-type name map the first time a type is seen.
            Map map = (Map) _typeMap.get(entry.getConnectionType());
            if (map == null) {
                map = new HashMap();
                _typeMap.put(entry.getConnectionType(), map);
            }
            map.put(entry.getName(), entry);
            return true;
        }
    }

    /**
     * Returns true only when more than 5000 ms have passed since the last true result, and records
     * the current time when it does.
     */
    private boolean isNeedCheckFile() {
        long t = System.currentTimeMillis();
        if (t - _lastChecked > 5000L) {
            _lastChecked = t;
            return true;
        }
        return false;
    }

    /**
     * When the file changed on disk, removes the entries it currently holds from the type map,
     * clears the pool and reloads the file; returns whether a reload happened. Removing before the
     * load means that entries dropped from the file also disappear from lookups.
     */
    private boolean checkFile(DefinitionFile df) {
        if (!df.isFileChanged()) {
            return false;
        }

        log.info(103, df.getFile());
        int len = df.size();
        for (int i = 0; i < len; i++) {
            Struct s = df.getStruct(i);

            if (s instanceof ConnectionEntry) {
                ConnectionEntry entry = (ConnectionEntry) s;
                removeEntry(entry);
            }
        }
        clearPool();
        readConnectionFile(df);
        return true;
    }

    /**
     * Matches by type and name only, so whatever entry holds that key is removed, even if it is a
     * different object.
     */
    private boolean removeEntry(ConnectionEntry entry) {
        synchronized (_lockObject) {
            Map map = (Map) _typeMap.get(entry.getConnectionType());
            if (map == null) {
                return false;
            }
            return map.remove(entry.getName()) != null;
        }
    }

    /**
     * ConnectionManager가 읽은 Connection 파일들의 로딩 시간을 반환한다.
     * 
     * @return 로딩 시간
     */
    long getLoadTime() {
        return _timestamp;
    }

    /**
     * Connection 유형과 이름으로 connection의 설정 객체가 존재하는 검사한다.
     * 
     * @return boolean 설정 객체의 존재 여부
     * @see ConnectionEntry
     */
    public boolean exists(String type, String name) {
        return getEntry(type, name) != null;
    }

    /**
     * Connection 유형과 이름으로 connection의 설정 객체를 반환한다.
     * 
     * @return 설정 객체
     * @see ConnectionEntry
     */
    public ConnectionEntry getEntry(String type, String name) {
        // Only the main file is checked here, at most once every 5 seconds; the other .acx files
        // are rechecked only by getConnectionList.
        if (isNeedCheckFile() && _mainDefinition.isFileChanged()) {
            synchronized (FlowEngine.getLock()) {
                synchronized (_lockObject) {
                    checkFile(_mainDefinition);
                    return getEntryFromTypeMap(type, name);
                }
            }
        } else {
            synchronized (_lockObject) {
                return getEntryFromTypeMap(type, name);
            }
        }
    }

    private ConnectionEntry getEntryFromTypeMap(String type, String name) {
        Map map = (Map) _typeMap.get(type);
        if (map == null) {
            return null;
        }
        return (ConnectionEntry) map.get(name);
    }

    /**
     * Connection 유형과 이름으로 connection을 반환한다.
     * 
     * @return Connection 객체
     * @throws ConnectionException
     * 
     */
    public Connection getConnection(String type, String name)
            throws ConnectionException {
        ConnectionEntry entry = getEntry(type, name);
        if (entry == null) {
            // An unknown type or name raises an exception rather than returning null.
            throw new ConnectionException(2002,
                    type, name);
        }
        return getConnection(entry);
    }

    /**
     * For pooled entries, a pooled connection is tried first and reopened if it is not alive. If
     * reopening throws, the failure is dropped and a fresh connection is created and opened
     * through the factory. Non-pooled entries, or any entry while there is no pool, always go to
     * the factory.
     */
    protected Connection getConnection(ConnectionEntry entry)
            throws ConnectionException {
        Connection ret = null;
        if (entry.isPool()) {
            synchronized (_lockObject) {
                if (_pool != null) {
                    ret = _pool.getConnection(entry);
                }
            }
            if (ret != null) {
                try {
                    if (!ret.isAlive()) {
                        ret.open();
                    }
                    return ret;
                } catch (ConnectionException e) {
                }
            }
        }
        ret = _factory.createConnection(entry);
        ret.open();
        return ret;
    }

    /**
     * Takes the connection back into the pool only if pooling is on, the entry is pooled, the
     * created time equals the current timestamp, and the value returned by incUseCount is below
     * the reuse count. In every other case the connection is closed, and close failures are logged
     * as warnings. Example: with reuse count 3, a returned value of 3 closes the connection.
     */
    public void putConnection(Connection con) {
        synchronized (_lockObject) {
            if (_pool != null && con.getEntry().isPool()) {
                if (_timestamp == con.getCreatedTime()) {
                    if (con.incUseCount() < _pool.getReuseCount()) {
                        _pool.putConnection(con);
                        return;
                    } else if (log.isDebugEnabled()) {
                        log.debug(
                                204,
                                new Object[] { con.getEntry().getName(),
                                        Integer.toString(_pool.getReuseCount()) });
                    }
                }
            }
            try {
                con.close();
            } catch (ConnectionException e) {
                writeExceptionLog(e, 1001,
                        LOG_WARNING);
            }
        }
    }

    /**
     * Connection 유형으로 설정 객체의 리스트를 반환한다.
     * 
     * @return ConnectionEntry 배열
     */
    public ConnectionEntry[] getConnectionList(String type) {
        // Rechecks every loaded file, not just the main one, before listing; the array follows
        // HashMap iteration order, which is not fixed.
        synchronized (FlowEngine.getLock()) {
            synchronized (_lockObject) {
                for (int i = 0; i < _fileList.size(); i++) {
                    checkFile((DefinitionFile) _fileList.get(i));
                }
                Map map = (Map) _typeMap.get(type);
                if (map == null) {
                    // An unknown type gives an empty array, never null.
                    return new ConnectionEntry[0];
                }
                Collection values = map.values();
                ConnectionEntry[] ret = new ConnectionEntry[values.size()];
                return (ConnectionEntry[]) values.toArray(ret);
            }
        }
    }

    /**
     * Connection Pool을 모두 초기화한다.
     */
    public void clearPool() {
        // The timestamp is bumped even without a pool, so connections already handed out are
        // closed rather than pooled when they come back.
        synchronized (_lockObject) {
            if (_pool != null) {
                _pool.clear();
            }
            _timestamp++;
        }
    }

    /**
     * Connection Pool 목록을 반환한다.
     */
    public ConnectionPool.PoolItem[] dumpPool() {
        return dumpPool(false);
    }

    /**
     * Reads the pool reference under the lock but dumps outside it; bAll selects dumpAll over
     * dump, and no pool gives an empty array.
     */
    public ConnectionPool.PoolItem[] dumpPool(boolean bAll) {
        ConnectionPool pool;
        synchronized (_lockObject) {
            pool = _pool;
        }
        if (pool == null) {
            return new ConnectionPool.PoolItem[0];
        } else if (bAll) {
            return pool.dumpAll();
        } else {
            return pool.dump();
        }
    }

    /**
     * ConnectionManager의 타임스탬프를 1 증가시킨다.
     * <p>
     * 타임스탬프가 다른 Connection객체들은 풀로 반환되지 않으며 닫혀진다.
     */
    void incTimestamp() {
        synchronized (_lockObject) {
            _timestamp++;
        }
    }

    public String[] getSupportConnectionTypes() {
        return _factory.getSupportConnectionTypes();
    }

    public boolean isSupportConnectionType(String type) {
        return _factory.isSupportConnectionType(type);
    }

    /**
     * A code of -1 is replaced by 3001, with the exception message as the argument; any other code
     * logs the exception hints instead. The full exception always goes to debug, and a method
     * value other than the two constants logs only there.
     */
    private void writeExceptionLog(ConnectionException e, int code, int method) {
        Object o = null;
        if (code == -1) {
            code = 3001;
            o = e.getMessage();
        } else {
            o = e.getHints();
        }
        switch (method) {
        case LOG_WARNING:
            log.warn(code, o);
            break;
        case LOG_ERROR:
            log.error(code, o);
            break;
        }
        log.debug(e.getMessage(), e);
    }

    /**
     * Updates an existing entry with the same type and name in place, re-initialises it and saves
     * the file that owns it; otherwise adds the entry to the main file and saves that file. An
     * init failure after assign is thrown before anything is saved.
     */
    public void setConnectionEntry(ConnectionEntry entry) throws IOException,
            ConnectionException {
        ConnectionEntry old = getEntry(entry.getConnectionType(),
                entry.getName());
        if (old != null) {
            old.assign(entry);
            old.init();
            old.getOwnerFile().save();
        } else {
            getMainDefinitionFile().addStruct(entry);
            getMainDefinitionFile().save();
        }
    }

    /**
     * Returns false when no such entry is known; otherwise removes it from its owning file and
     * saves only if the removal succeeded.
     */
    public boolean removeConnectionEntry(String type, String name)
            throws IOException {
        ConnectionEntry entry = getEntry(type, name);
        if (entry == null) {
            return false;
        }
        DefinitionFile df = entry.getOwnerFile();
        boolean ret = df.removeStruct(type, name);
        if (ret) {
            df.save();
        }
        return ret;
    }

    /**
     * Attaches to the files already in _fileList; checkFile reloads those same objects, so the
     * listeners stay attached across reloads.
     */
    public void addDefinitionListener(DefinitionListener l) {
        for (int i = 0; i < _fileList.size(); i++) {
            DefinitionFile df = (DefinitionFile) _fileList.get(i);
            df.addListener(l);
        }
    }

    public void removeDefinitionListener(DefinitionListener l) {
        for (int i = 0; i < _fileList.size(); i++) {
            DefinitionFile df = (DefinitionFile) _fileList.get(i);
            df.removeListener(l);
        }
    }

    public int getDefinitionFileCount() {
        return _fileList.size();
    }

    public DefinitionFile getDefinitionFile(int idx) {
        return (DefinitionFile) _fileList.get(idx);
    }

    /**
     * Lets GeneralConnectionManager hand the system pool to user managers.
     */
    ConnectionPool getConnectionPool() {
        return _pool;
    }

    /**
     * Replaces the reference without term, so the previous pool is neither cleared nor stopped
     * here.
     */
    void setConnectionPool(ConnectionPool pool) {
        _pool = pool;
    }

    /**
     * Keeps the type map in step with struct additions and removals in a watched file; a single
     * instance is shared by all files read at construction.
     */
    private class Listener implements DefinitionListener {

        /**
         * Logs at info level, unlike the debug log used for entries during the initial read.
         */
        public void onAddStruct(Struct struct) {
            if (!(struct instanceof ConnectionEntry)) {
                return;
            }
            ConnectionEntry entry = (ConnectionEntry) struct;
            if (addEntry(entry)) {
                Object[] args = { entry.getConnectionType(), entry.getName() };
                log.info(101, args);
            }
        }

        public void onRemoveStruct(Struct struct) {
            if (!(struct instanceof ConnectionEntry)) {
                return;
            }
            ConnectionEntry entry = (ConnectionEntry) struct;
            if (removeEntry(entry)) {
                Object[] args = { entry.getConnectionType(), entry.getName() };
                log.info(104, args);
            }
        }

        /**
         * Nothing to do here, because readConnectionFile registers entries itself after load.
         */
        public void onLoad(DefinitionFile df) {
        }

        public void onSave(DefinitionFile df) {
            log.info(105, df.getFile());
        }
    }
}
