package com.elrorio.inet.gateway.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceRegistry;
import com.elrorio.util.ObjectExistsException;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.StaleObjectException;
import com.elrorio.util.OperationException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcProxyServiceStore extends JdbcTable implements ProxyServiceRegistry {

    private static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final String[] queries;

    static {
        // The queries are stored as length-prefixed, XOR-encoded chunks in two blocks.
        String[] strings = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 36;
        int index = -1;
        int key = 121;
        boolean lastBlock = false;
        while (true) {
            index++;
            strings[count++] = decode(packed.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 35;
            index = -1;
            key = 21;
            lastBlock = true;
        }
        queries = strings;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public JdbcProxyServiceStore(DataSource source) {
        super(source, queries[9], queries[5]);
    }

    @Override
    public void postCreate() throws OperationException {
        try (Connection connection = this.openConnection();
             Statement statement = connection.createStatement()) {
            statement.setMaxRows(0);
            statement.executeQuery(queries[3]).close();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public List<ProxyServiceData> listAll() throws OperationException {
        try (Connection connection = this.openConnection();
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(queries[4])) {
            List<ProxyServiceData> list = new LinkedList<>();
            while (resultSet.next()) {
                list.add(this.readRow(resultSet));
            }
            return list;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public ProxyServiceData findById(String id) throws OperationException {
        try (Connection connection = this.openConnection();
             PreparedStatement statement = connection.prepareStatement(queries[7])) {
            statement.setString(1, id);
            try (ResultSet resultSet = statement.executeQuery()) {
                if (!resultSet.next()) {
                    throw new ObjectNotFoundException(String.format(queries[10], id));
                }
                return this.readRow(resultSet);
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void add(ProxyServiceData data) throws OperationException {
        try (Connection connection = this.openConnection()) {
            if (this.exists(data.getId(), connection)) {
                throw new ObjectExistsException(String.format(queries[12], data.getId()));
            }

            this.incrementVersion(data);
            try (PreparedStatement statement = connection.prepareStatement(queries[1])) {
                statement.setString(1, data.getId());
                statement.setString(2, Integer.toString(data.getVersion()));
                statement.setBytes(3, objectMapper.writeValueAsBytes(data));
                statement.executeUpdate();
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void update(ProxyServiceData data) throws OperationException {
        try (Connection connection = this.openConnection()) {
            int previousVersion = this.incrementVersion(data);
            try (PreparedStatement statement = connection.prepareStatement(queries[11])) {
                statement.setString(1, Integer.toString(data.getVersion()));
                statement.setBytes(2, objectMapper.writeValueAsBytes(data));
                statement.setString(3, data.getId());
                statement.setString(4, Integer.toString(previousVersion));
                // No row matched the id and the previous version: the record was changed or removed meanwhile.
                if (statement.executeUpdate() == 0) {
                    throw new StaleObjectException();
                }
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void remove(String id) throws OperationException {
        try (Connection connection = this.openConnection();
             PreparedStatement statement = connection.prepareStatement(queries[14])) {
            statement.setString(1, id);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    public void copyTo(JdbcProxyServiceStore target) throws OperationException {
        try (Connection connection = this.openConnection();
             Connection targetConnection = target.openConnection()) {
            targetConnection.setAutoCommit(false);
            try (Statement statement = connection.createStatement();
                 ResultSet resultSet = statement.executeQuery(queries[15])) {
                while (resultSet.next()) {
                    try (PreparedStatement insert = targetConnection.prepareStatement(queries[6])) {
                        insert.setString(1, resultSet.getString(queries[16]));
                        insert.setString(2, resultSet.getString(queries[13]));
                        insert.setBytes(3, resultSet.getBytes(queries[2]));
                        insert.executeUpdate();
                    }
                }
                targetConnection.commit();
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private boolean exists(String id, Connection connection) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(queries[0])) {
            statement.setString(1, id);
            try (ResultSet resultSet = statement.executeQuery()) {
                return resultSet.next();
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private int incrementVersion(ProxyServiceData data) {
        int version = data.getVersion();
        data.setVersion(version + 1);
        return version;
    }

    private ProxyServiceData readRow(ResultSet resultSet) throws Exception {
        byte[] bytes = resultSet.getBytes(queries[8]);
        return objectMapper.readValue(bytes, ProxyServiceData.class);
    }
}
