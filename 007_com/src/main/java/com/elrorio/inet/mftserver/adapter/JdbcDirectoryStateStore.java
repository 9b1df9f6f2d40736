package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mftserver.operation.DirectoryState;
import com.elrorio.inet.mftserver.operation.DirectoryStateStore;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class JdbcDirectoryStateStore extends JdbcRepository implements DirectoryStateStore {

    public static final ObjectMapper objectMapper;
    private static final String sql[];

    public JdbcDirectoryStateStore(DataSource dataSource) {
        super(dataSource, sql[4], sql[7]);
    }

    public void copyInto(JdbcDirectoryStateStore destination) throws UtilException {
        Connection c = null, destConn = null;
        Statement q = null;
        ResultSet rs = null;
        Parameters parameters[] = getParameters();
        try {
            c = getConnection();
            destConn = destination.getConnection();
            destConn.setAutoCommit(false);
            q = c.createStatement();
            rs = q.executeQuery(sql[14]);
            while (rs.next()) {
                PreparedStatement destQ = destConn.prepareStatement(sql[9]);
                try {
                    destQ.setString(1, rs.getString(sql[3]));
                    destQ.setString(2, rs.getString(sql[5]));
                    destQ.setString(3, rs.getString(sql[16]));
                    destQ.setBytes(4, rs.getBytes(sql[10]));
                    destQ.executeUpdate();
                }
                finally {
                    JdbcUtil.closeQuietly(destQ);
                }
                if (parameters != null)
                    return;
                if (parameters == null)
                    continue;
            }
            destConn.commit();
        }
        catch (Throwable e) {
            throw UtilException.wrap(e);
        }
        finally {
            JdbcUtil.closeQuietly(rs, q, c);
            JdbcUtil.closeQuietly(destConn);
        }
    }

    @Override
    public DirectoryState load(String name, String directoryName) throws UtilException {
        Connection c = null;
        try {
            c = getConnection();
            return fetch(name, directoryName, c);
        }
        catch (Throwable e) {
            throw UtilException.wrap(e);
        }
        finally {
            JdbcUtil.closeQuietly(c);
        }
    }

    @Override
    public void save(String name, DirectoryState directoryState) throws UtilException {
        DirectoryState.Snapshot ds = directoryState.snapshot();
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = getConnection();
            if (exists(ds.getName(), name, c)) {
                throw new DefaultUtilException(String.format(sql[13], ds.getName()));
            }
            incrementVersion(ds);
            ps = c.prepareStatement(sql[17]);
            ps.setString(1, ds.getName());
            ps.setString(2, name);
            ps.setString(3, Integer.toString(ds.getVersion()));
            ps.setBytes(4, objectMapper.writeValueAsBytes(ds));
            ps.executeUpdate();
            directoryState.update(ds);
        }
        catch (Throwable e) {
            throw UtilException.wrap(e);
        }
        finally {
            JdbcUtil.closeQuietly(ps, c);
        }
    }

    @Override
    public void update(String name, DirectoryState directoryState) throws UtilException {
        DirectoryState.Snapshot ds = directoryState.snapshot();
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = getConnection();
            int previousVersion = incrementVersion(ds);
            ps = c.prepareStatement(sql[8]);
            ps.setString(1, Integer.toString(ds.getVersion()));
            ps.setBytes(2, objectMapper.writeValueAsBytes(ds));
            ps.setString(3, ds.getName());
            ps.setString(4, name);
            ps.setString(5, Integer.toString(previousVersion));
            int rowCount = ps.executeUpdate();
            try {
                if (rowCount == 0)
                    throw new NoRowsUpdatedException();
            }
            catch (Throwable e) {
                throw wrap(e);
            }
            directoryState.update(ds);
        }
        catch (Throwable e) {
            throw UtilException.wrap(e);
        }
        finally {
            JdbcUtil.closeQuietly(ps, c);
        }
    }

    @Override
    public void clear() throws UtilException {
        Connection c = null;
        Statement q = null;
        ResultSet rs = null;
        try {
            c = getConnection();
            q = c.createStatement();
            rs = q.executeQuery(sql[15]);
        }
        catch (Exception e) {
            throw UtilException.wrap(e);
        }
        finally {
            JdbcUtil.closeQuietly(rs, q, c);
        }
    }

    @Override
    public void rename(String sourceName, String destinationName) throws UtilException {
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = getConnection();
            ps = c.prepareStatement(sql[11]);
            ps.setString(1, destinationName);
            ps.setString(2, sourceName);
            ps.executeUpdate();
        }
        catch (Throwable e) {
            throw UtilException.wrap(e);
        }
        finally {
            JdbcUtil.closeQuietly(ps, c);
        }
    }

    @Override
    public void delete(String name) throws UtilException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(sql[2]);
            preparedStatement.setString(1, name);
            preparedStatement.executeUpdate();
        }
        catch (Throwable e) {
            throw UtilException.wrap(e);
        }
        finally {
            JdbcUtil.closeQuietly(preparedStatement, connection);
        }
    }

    private DirectoryState fetch(String name, String nickname, Connection c) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = c.prepareStatement(sql[12]);
            ps.setString(1, nickname);
            ps.setString(2, name);
            rs = ps.executeQuery();
            try {
                if (!rs.next())
                    throw new NotFoundException2(String.format(sql[6], nickname));
            }
            catch (Exception e) {
                throw (Exception) wrap(e);
            }
            DirectoryState.Snapshot result = readSnapshot(rs);
            return new DirectoryState(result);
        }
        finally {
            JdbcUtil.closeQuietly(rs, ps);
        }
    }

    private boolean exists(String user, String nick, Connection c) throws Exception {
        PreparedStatement p = null;
        ResultSet rs = null;
        try {
            p = c.prepareStatement(sql[1]);
            p.setString(1, user.toUpperCase());
            p.setString(2, nick);
            rs = p.executeQuery();
            return rs.next();
        }
        catch (Throwable e) {
            throw UtilException.wrap(e);
        }
        finally {
            JdbcUtil.closeQuietly(rs, p);
        }
    }

    private int incrementVersion(DirectoryState.Snapshot directoryState) {
        int v = directoryState.getVersion();
        directoryState.setVersion(v + 1);
        return v;
    }

    private DirectoryState.Snapshot readSnapshot(ResultSet r) throws Exception {
        byte state[] = r.getBytes(sql[0]);
        return objectMapper.readValue(state, DirectoryState.Snapshot.class);
    }

    private static Throwable wrap(Throwable e) {
        return e;
    }

    // Decodes the string table: length-prefixed parts of two encoded strings, each char XORed with a key and a 7-step mask
    static {
        String jd[] = new String[18];
        int count = 0;
        String s = "";
        int length = "".length();
        char partLength = '\u0004';
        int offset = -1;
        int key = 90;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = s.substring(offset, offset + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            jd[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < length) {
                partLength = s.charAt(offset);
                continue;
            }
            if (secondPart)
                break;
            s = "";
            length = "".length();
            partLength = '\u0007';
            offset = -1;
            key = 120;
            secondPart = true;
        }
        sql = jd;

        objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
