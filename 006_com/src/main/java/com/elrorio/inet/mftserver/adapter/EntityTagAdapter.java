package com.elrorio.inet.mftserver.adapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import com.elrorio.inet.mftserver.operation.TagManagementOperation;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.WrappedException;

public class EntityTagAdapter extends JdbcRepository implements TagManagementOperation {

    public EntityTagAdapter(DataSource dataSource) {
        super(dataSource, sqlStatements[6], sqlStatements[10]);
        repository = new SqlEntityTagRepository(dataSource);
    }

    public SqlEntityTagRepository getRepository() {
        return repository;
    }

    @Override
    public void initialize() throws WrappedException {
        super.initialize();
        repository.initialize();
    }

    @Override
    public void start() throws WrappedException {
        super.start();
        repository.start();
    }

    @Override
    public boolean validate() throws WrappedException {
        if (!super.validate()) return false;
        if (!repository.validate()) return false;
        return true;
    }

    @Override
    public void purgeAll() throws WrappedException {
        Connection con = null;
        Statement stmt = null;

        ResultSet list = null;
        try {
            con = getConnection();

            stmt = con.createStatement();
            list = stmt.executeQuery(sqlStatements[1]);

            repository.purgeAll();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(list, stmt, con);
        }
    }

    public void copyTo(EntityTagAdapter adapter) throws WrappedException {
        Connection con = null;
        Connection copyCon = null;

        Statement stmt = null;
        ResultSet list = null;

        try {
            con = getConnection();
            copyCon = adapter.getConnection();
            copyCon.setAutoCommit(false);

            stmt = con.createStatement();
            list = stmt.executeQuery(sqlStatements[0]);
            while (list.next()) {
                PreparedStatement stmt1 = copyCon.prepareStatement(sqlStatements[8]);
                try {
                    stmt1.setString(1, list.getString(sqlStatements[2]));
                    stmt1.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(stmt1);
                }
            }

            // copy the repository's entries as well
            repository.copyTo(adapter.repository);

            copyCon.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(list, stmt, con);
            JdbcUtils.closeQuietly(copyCon);
        }
    }

    @Override
    public void open() throws WrappedException {
        super.open();
        repository.open();
    }

    @Override
    public void close() throws WrappedException {
        super.close();
        repository.close();
    }

    @Override
    public void clear() throws WrappedException {
        super.clear();
        repository.clear();
    }

    @Override
    public List<String> listNames() throws WrappedException {
        Connection con = null;
        Statement stmt = null;
        ResultSet list = null;

        try {
            con = getConnection();

            stmt = con.createStatement();
            list = stmt.executeQuery(sqlStatements[4]);

            List<String> entityTags = new LinkedList<>();
            while (list.next()) {
                entityTags.add(list.getString(sqlStatements[9]));
            }
            return entityTags;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(list, stmt, con);
        }
    }

    @Override
    public void addEntry(String name) throws WrappedException {
        Connection con = null;
        PreparedStatement stmt = null;

        try {
            con = getConnection();

            if (hasEntry(name, con))
                throw new DefaultWrappedException(String.format(sqlStatements[5], name));

            stmt = con.prepareStatement(sqlStatements[11]);
            stmt.setString(1, name);
            stmt.executeUpdate();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(stmt, con);
        }
    }

    @Override
    public void removeEntry(String name) throws WrappedException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);
            repository.removeTag(name, con);

            stmt = con.prepareStatement(sqlStatements[3]);
            stmt.setString(1, name);
            stmt.executeUpdate();
            con.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(stmt, con);
        }
    }

    private boolean hasEntry(String name, Connection con) throws Exception {
        PreparedStatement stmt = null;
        ResultSet list = null;
        try {
            stmt = con.prepareStatement(sqlStatements[7]);
            stmt.setString(1, name.toUpperCase());
            list = stmt.executeQuery();
            return list.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(list, stmt);
        }
    }

    private final SqlEntityTagRepository repository;

    private static final String[] sqlStatements;

    // decodes the length-prefixed, xor-masked string table
    static {
        String[] as = new String[12];
        int counter = 0;
        String s = "";
        int length = s.length();
        char segmentLength = '\u001b';
        int position = -1;
        int key = 90;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] chars = s.substring(position, position + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            as[counter++] = new String(chars).intern();

            position += segmentLength;
            if (position < length) {
                segmentLength = s.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            s = "";
            length = s.length();
            segmentLength = '>';
            position = -1;
            key = 70;
        }

        sqlStatements = as;
    }
}
