/*
 * Owns one system ConnectionManager and lazily builds per-user managers from each user's home
 * connection directory, handing each one the system manager's pool. Only one instance may exist:
 * the constructor registers itself as the static instance, fails on a second construction, and
 * installs its system manager as the ConnectionManager cached instance. Connection types are
 * registered from XCN documents into both the connection factory and the entry struct factory. A
 * user without a connection directory falls back to the workgroup repository master and finally to
 * the system manager.
 */
package com.pelvonia.asteria.connection;

import com.pelvonia.asteria.definition.DefinitionException;
import com.pelvonia.asteria.definition.StructFactory;
import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;
import com.pelvonia.asteria.repository.RepositoryUtil;
import com.pelvonia.asteria.security.aac.User;
import com.pelvonia.asteria.security.aac.client.AACException;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 시스템 및 사용자별 ConnectionManager를 관리하는 클래스
 */
public class GeneralConnectionManager {
    /**
     * Set by the constructor; getInstance only asserts that a construction has already happened.
     */
    private static GeneralConnectionManager _instance = null;

    /**
     * GeneralConnectionManager의 인스턴스를 반환한다.
     * @return GeneralConnectionManager의 인스턴스
     */
    public synchronized static GeneralConnectionManager getInstance() {
        assert _instance != null;
        return _instance;
    }

    private ConnectionManager _system;
    private ConnectionFactory _factory;
    /**
     * Keyed by the user's canonical name.
     */
    private Map _map = new HashMap(); // <ID, Info>
    private int _poolLifeTime = 7200; // 2시간
    /**
     * Zero until init; these fields hold the last pool settings passed to the system manager.
     */
    private int _poolSize = 0;
    private int _poolObserve = 0;

    public GeneralConnectionManager() throws ResourceNotFoundException {
        this(ConnectionManager.getDefaultConnectionFactory());
    }

    public GeneralConnectionManager(ConnectionFactory factory)
            throws ResourceNotFoundException {
        this(factory, null);
    }

    /**
     * GeneralConnectionManager의 생성자
     * @param factory connection entry를 실제 connection 객체로 만드는 메소드를 갖는 ConnectionFactory 객체
     * @param dir connections directory. 기본값은 null
     * @throws ResourceNotFoundException
     */
    public GeneralConnectionManager(ConnectionFactory factory, File dir)
            throws ResourceNotFoundException {
        // Claims the singleton slot before building the system manager and releases it if that
        // fails, so a later construction can be tried.
        synchronized (GeneralConnectionManager.class) {
            if (_instance != null) {
                throw new IllegalStateException();
            }
            _instance = this;
        }
        _factory = factory;
        try {
            _system = new ConnectionManager(dir, factory);
        } catch (ResourceNotFoundException e) {
            synchronized (GeneralConnectionManager.class) {
                _instance = null;
            }
            throw e;
        }
        ConnectionManager.setInstance(_system);
    }

    public synchronized void init(int poolLifeTime, int poolSize,
            int poolObserve) {
        // Refuses once any user has been looked up, since user managers created so far hold the
        // pool object that init would replace.
        if (_map.size() != 0) {
            throw new IllegalStateException();
        }

        _poolLifeTime = poolLifeTime;
        _poolSize = poolSize;
        _poolObserve = poolObserve;
        _system.init(_poolLifeTime, _poolSize, _poolObserve);
    }

    /**
     * XCN 파일에서 커넥션 정의를 읽어들인다. Xml 문서를 읽어들여 connection type을 등록하고
     * connection entry factory에 관련된 map type을 설정한다.
     * @param doc Xml으로 부터 얻어진 Document 객체
     * @param filename 파일명
     * @throws DefinitionException
     * @see com.pelvonia.asteria.definition.DefinitionException
     */
    public void addConnectionTypeFromXCN(Document doc, String filename)
            throws DefinitionException {
        // Walks only the root's direct children; each Connection element registers its name with
        // the connection class in the factory and maps the same name to the entry class in the
        // struct factory.
        Element root = doc.getDocumentElement();
        Node node = root.getFirstChild();
        StructFactory entryFactory = ConnectionManager.getConnectionEntryFactory();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE
                    && node.getLocalName().equals("Connection")) {
                Element element = (Element) node;
                String name = element.getAttribute("name");
                String connectionClassName = element.getAttribute("class");
                String entryClassName = element.getAttribute("entry");
                try {
                    _factory.registerConnectionType(name, connectionClassName);
                    entryFactory.addMapType(name,
                            Class.forName(entryClassName));
                } catch (ClassNotFoundException e) {
                    // A missing class is wrapped as a DefinitionException; elements handled before
                    // it stay registered.
                    throw new DefinitionException(e);
                }
            }
            node = node.getNextSibling();
        }
    }

    public void setReuseCount(int value) {
        _system.setReuseCount(value);
    }

    public int getReuseCount() {
        return _system.getReuseCount();
    }

    /**
     * ConnectionManager의 instance를 반환한다.
     * @return ConnectionManager의 instance를 반환한다.
     */
    public ConnectionManager getSystemConnectionManager() {
        return _system;
    }

    /**
     * ConnectionFactory의 instance를 반환한다.
     * @return ConnectionFactory의 instance를 반환한다.
     */
    public ConnectionFactory getConnectionFactory() {
        return _factory;
    }

    /**
     * 사용자에 따른 ConnectionManager의 instance를 반환한다.
     * @param user User 객체
     * @return ConnectionManager의 instance를 반환한다.
     * @throws ResourceNotFoundException
     */
    public synchronized ConnectionManager getConnectionManager(User user)
            throws ResourceNotFoundException {
        return getConnectionManager(user, false);
    }

    /**
     * A cached user manager is returned only while it has at least one definition file. Otherwise
     * the user's connection directory is probed when bCreate is set or more than 5000 ms have
     * passed since info.lastChecked.
     */
    public synchronized ConnectionManager getConnectionManager(User user,
            boolean bCreate) throws ResourceNotFoundException {
        String key = user.getCanonicalName();
        Info info = (Info) _map.get(key);
        if (info == null) {
            info = new Info();
            _map.put(key, info);
        }
        if (info.manager != null && info.manager.getDefinitionFileCount() > 0) {
            return info.manager;
        }

        long t = System.currentTimeMillis();
        if (bCreate || (t - info.lastChecked > 5000L)) {
            File dir = new File(user.getHomeDirectory(),
                    ConnectionManager.USER_CONNECTION_DIR);
            // bCreate creates the directory when it is missing; mkdir creates only the last level.
            if (bCreate && !dir.exists()) {
                dir.mkdir();
            }
            if (dir.exists()) {
                assert dir.isDirectory();
                info.manager = new UserConnectionManager(this, user, dir);
                // The user manager shares the system pool object, so pool settings and clears
                // apply to both.
                info.manager.setConnectionPool(_system.getConnectionPool());
                return info.manager;
            }
        }
        // Without a user directory, lookup moves to the workgroup repository master, recursively
        // with the same bCreate; an AAC failure or a missing master falls back to the system
        // manager.
        try {
            User master = RepositoryUtil.getWorkgroupRepositoryMaster(user);
            if (master != null) {
                return getConnectionManager(master, bCreate);
            }
        } catch (AACException e) {
        }
        return _system;
    }

    /**
     * 모든 Connection Pool을 초기화한다.
     *
     */
    public synchronized void clearPool() {
        // Clears the shared pool through the system manager and bumps each user manager's
        // timestamp, so their outstanding connections are closed instead of pooled when returned.
        _system.clearPool();
        for (Iterator it = _map.values().iterator(); it.hasNext();) {
            Info info = (Info) it.next();
            if (info.manager != null) {
                info.manager.incTimestamp();
            }
        }
    }

    /**
     * Connection Pool 목록을 반환한다.
     * @param bAll 모든 항목을 반환할지 여부
     * @return Pool 아이템 배열
     */
    public synchronized ConnectionPool.PoolItem[] dumpPool(boolean bAll) {
        return _system.dumpPool(bAll);
    }

    /**
     * Forgets all user managers so the next lookup rebuilds them, then clears the pools.
     */
    public synchronized void clearAAC() {
        _map.clear();
        this.clearPool();
    }

    /**
     * Terminates the system manager's pool, which is the same pool object the user managers were
     * given.
     */
    public synchronized void term() {
        _system.term();
    }

    /**
     * Per-user cache slot; getConnectionManager compares lastChecked with the current time.
     */
    private static class Info {
        public long lastChecked = 0;
        public ConnectionManager manager = null;
    }
}
