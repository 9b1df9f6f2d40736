package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mftserver.operation.domain.DomainRecord;
import com.elrorio.inet.mftserver.operation.domain.DomainRepository;
import com.elrorio.util.WrappedException;
import com.elrorio.util.CloseUtils;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.StaleRecordException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DomainRecordDao extends JdbcRepository implements DomainRepository {
    private static final String[] strings;

    // decodes the string table from two packed blocks, each with its own key
    static {
        String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        int key = 13;
        boolean secondBlock = false;
        while (true) {
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0016';
            offset = -1;
            key = 107;
            secondBlock = true;
        }
        strings = decoded;
    }

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public DomainRecordDao(DataSource dataSource) {
        super(dataSource, strings[16], strings[15]);
    }

    @Override
    public void ping() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[23]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            CloseUtils.closeQuietly(rs, statement, connection);
        }
    }

    public void copyAllTo(DomainRecordDao dest) throws WrappedException {
        Connection connection = null;
        int[] flags = JdbcRepository.flags();
        Connection destConnection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            destConnection = dest.getConnection();
            destConnection.setAutoCommit(false);
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[18]);
            while (rs.next()) {
                PreparedStatement ps = destConnection.prepareStatement(strings[20]);
                try {
                    ps.setString(1, rs.getString(strings[3]));
                    ps.setString(2, rs.getString(strings[8]));
                    ps.setInt(3, rs.getInt(strings[4]));
                    ps.setString(4, rs.getString(strings[6]));
                    ps.setBytes(5, rs.getBytes(strings[11]));
                    ps.executeUpdate();
                } finally {
                    CloseUtils.closeQuietly(ps);
                }
                if (flags == null)
                    return;
            }
            destConnection.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(rs, statement, connection);
            CloseUtils.closeQuietly(destConnection);
        }
    }

    private boolean exists(String domainName, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(strings[10]);
            ps.setString(1, domainName);
            rs = ps.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(rs, ps);
        }
    }

    @Override
    public DomainRecord findByName(String domainName) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(strings[19]);
            ps.setString(1, domainName);
            rs = ps.executeQuery();

            if (!rs.next())
                throw new RecordNotFoundException(String.format(strings[22], domainName));
            return mapRecord(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            CloseUtils.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public List<String> listNames() throws WrappedException {
        Connection connection = null;
        int[] flags = JdbcRepository.flags();
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[2]);
            List list = new LinkedList();
            while (rs.next()) {
                String name = rs.getString(strings[1]);
                if (flags == null)
                    return list;
                list.add(name);
            }
            return list;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public boolean isEnabled(String domainName) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(strings[5]);
            ps.setString(1, domainName);
            rs = ps.executeQuery();

            if (!rs.next())
                throw new RecordNotFoundException(String.format(strings[14], domainName));
            return rs.getInt(strings[21]) != 0;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            CloseUtils.closeQuietly(rs, ps, connection);
        }
    }

    private int incrementVersion(DomainRecord domainRecord) {
        int version = domainRecord.getVersion();
        domainRecord.setVersion(version + 1);
        return version;
    }

    private DomainRecord mapRecord(ResultSet rs) throws Exception {
        byte[] data = rs.getBytes(strings[0]);
        return objectMapper.readValue(data, DomainRecord.class);
    }

    @Override
    public DomainRecord insert(DomainRecord domainRecord) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            if (exists(domainRecord.getName(), connection))
                throw new AlreadyExistsException(String.format(strings[7], domainRecord.getName()));

            incrementVersion(domainRecord);
            ps = connection.prepareStatement(strings[17]);
            ps.setString(1, domainRecord.getName());
            ps.setString(2, domainRecord.getDescription());
            ps.setInt(3, domainRecord.isAutoStartRequired() ? 1 : 0);
            ps.setString(4, Integer.toString(domainRecord.getVersion()));
            ps.setBytes(5, objectMapper.writeValueAsBytes(domainRecord));
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            CloseUtils.closeQuietly(ps, connection);
        }
        return domainRecord;
    }

    @Override
    public DomainRecord update(DomainRecord domainRecord) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            int oldVersion = incrementVersion(domainRecord);
            ps = connection.prepareStatement(strings[12]);
            ps.setString(1, domainRecord.getDescription());
            ps.setInt(2, domainRecord.isAutoStartRequired() ? 1 : 0);
            ps.setString(3, Integer.toString(domainRecord.getVersion()));
            ps.setBytes(4, objectMapper.writeValueAsBytes(domainRecord));
            ps.setString(5, domainRecord.getName());
            ps.setString(6, Integer.toString(oldVersion));
            int rowCount = ps.executeUpdate();
            if (rowCount == 0)
                throw new StaleRecordException();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            CloseUtils.closeQuietly(ps, connection);
        }
        return domainRecord;
    }

    @Override
    public List<DomainRecord> listAll() throws WrappedException {
        Connection connection = null;
        int[] flags = JdbcRepository.flags();
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[9]);
            List records = new LinkedList();
            while (rs.next()) {
                DomainRecord domainRecord = mapRecord(rs);
                if (flags == null)
                    return records;
                records.add(domainRecord);
            }
            return records;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public void remove(String domainName) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(strings[13]);
            ps.setString(1, domainName);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            CloseUtils.closeQuietly(ps, connection);
        }
    }
}
