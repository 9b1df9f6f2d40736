package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.NameListStore;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

/**
 * SQL implementation of name list store. Names are stored in a database table.
 *
 */
public class SqlNameListStore extends JdbcRepository implements NameListStore {

    private final SqlEntityTagRepository tags;

    public SqlNameListStore(DataSource dataSource) {
        super(dataSource, strings[7], strings[2]);
        tags = new SqlEntityTagRepository(dataSource);
    }

    public SqlEntityTagRepository getTags() {
        return tags;
    }

    @Override
    public void start() throws UtilException {
        super.start();
        tags.start();
    }

    @Override
    public void stop() throws UtilException {
        super.stop();
        tags.stop();
    }

    @Override
    public boolean check() throws UtilException {
        return super.check() && tags.check();
    }

    @Override
    public void purge() throws UtilException {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            String query = strings[10];
            conn = getConnection();
            st = conn.createStatement();
            rs = st.executeQuery(query);

            tags.purge();
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, st, conn);
        }
    }

    public void copyTo(SqlNameListStore other) throws UtilException {
        Connection conn = null;
        Connection otherConn = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            String query = strings[3];
            conn = getConnection();
            otherConn = other.getConnection();
            otherConn.setAutoCommit(false);
            st = conn.createStatement();
            rs = st.executeQuery(query);
            while (rs.next()) {
                PreparedStatement ps = otherConn.prepareStatement(strings[4]);
                try {
                    ps.setString(1, rs.getString(strings[8]));
                    ps.executeUpdate();
                } finally {
                    JdbcUtil.close(ps);
                }
            }

            tags.copyTo(other.tags);

            otherConn.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, st, conn);
            JdbcUtil.close(otherConn);
        }
    }

    @Override
    public void init() throws UtilException {
        super.init();
        tags.init();
    }

    @Override
    public void reset() throws UtilException {
        super.reset();
        tags.reset();
    }

    @Override
    public void clear() throws UtilException {
        super.clear();
        tags.clear();
    }

    @Override
    public List<String> listNames() throws UtilException {
        Connection conn = null;

        Statement st = null;
        ResultSet rs = null;

        try {
            String query = strings[3];

            conn = getConnection();
            st = conn.createStatement();
            rs = st.executeQuery(query);

            List<String> list = new LinkedList<String>();
            while (rs.next()) {
                list.add(rs.getString(strings[9]));
            }

            return list;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, st, conn);
        }
    }

    @Override
    public void addName(String name) throws UtilException {

        Connection conn = null;
        PreparedStatement ps = null;

        try {
            String query = strings[0];

            conn = getConnection();

            if (exists(name, conn)) {
                throw new DefaultUtilException(String.format(strings[5], name));
            }

            ps = conn.prepareStatement(query);
            ps.setString(1, name);
            ps.executeUpdate();

        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, conn);
        }

    }

    @Override
    public void removeName(String name) throws UtilException {

        Connection conn = null;
        PreparedStatement preparedStatement = null;
        try {
            String query = strings[1];

            conn = getConnection();
            conn.setAutoCommit(false);

            tags.removeTags(name, conn);

            preparedStatement = conn.prepareStatement(query);
            preparedStatement.setString(1, name);
            preparedStatement.executeUpdate();

            conn.commit();

        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(preparedStatement, conn);
        }
    }

    private boolean exists(String name, Connection connection) throws Exception {
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            String query = strings[6];

            st = connection.prepareStatement(query);
            st.setString(1, name.toUpperCase());
            rs = st.executeQuery();

            return rs.next();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, st);
        }
    }

    private static final String strings[];
    static {
        String pool[] = new String[11];
        int stringIndex = decodeStrings(pool, 0, "", 40, 111);
        decodeStrings(pool, stringIndex, "", 4, 98);
        strings = pool;
    }

    /**
     * Decodes a run of length-prefixed fragments from data into pool, starting at
     * stringIndex, and returns the next free index.
     */
    private static int decodeStrings(String[] pool, int stringIndex, String data, int firstLength, int key) {
        int dataLen = data.length();
        int chunkSize = firstLength;
        int i = -1;
        while (true) {
            i++;
            char fragment[] = data.substring(i, i + chunkSize).toCharArray();
            int x = 0;
            do {
                fragment[x] = (char) (fragment[x] ^ (key ^ mask(x)));
                x++;
            } while (x < fragment.length);
            pool[stringIndex++] = new String(fragment).intern();
            i += chunkSize;
            if (i >= dataLen) {
                return stringIndex;
            }
            chunkSize = data.charAt(i);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 72;
            case 1:
                return 116;
            case 2:
                return 40;
            case 3:
                return 25;
            case 4:
                return 126;
            case 5:
                return 54;
            default:
                return 65;
        }
    }

}
