package com.elrorio.inet.gateway.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.gateway.operation.administrator.AdministratorData;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ServiceException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class AdministratorDataRepository {

    private final DataSource dataSource;
    private static final String[] queries;
    // decodes the query and column name
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int partLength = '\u0004';
        int key = 93;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos >= length) {
                break;
            }
            partLength = encoded.charAt(pos);
        }
        queries = decoded;
    }

    public AdministratorDataRepository(DataSource dataSource) {
        Preconditions.requireNonNull(dataSource);
        this.dataSource = dataSource;
    }

    public List<AdministratorData> findAll() throws Exception {
        Connection connection = null;
        Statement statement = null;
        String check = DatabaseConfiguration3.getState();
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[1]);
            List<AdministratorData> administrators = new LinkedList<>();
            while (resultSet.next()) {
                Admin3 admin = mapRow(resultSet, Admin3.class);
                if (check == null) return administrators;
                administrators.add(admin.asAdministratorData());
                if (check != null) continue;
                break;
            }
            return administrators;
        } catch (Throwable e) {
            throw ServiceException.wrap(e);
        } finally {
            JdbcUtils.closeAll(resultSet, statement, connection);
        }
    }

    private Connection getConnection() throws Exception {
        return dataSource.getConnection();
    }

    private <T> T mapRow(ResultSet resultSet, Class<T> clazz) throws Exception {
        byte[] bytes = resultSet.getBytes(queries[0]);
        return OBJECT_MAPPER.readValue(bytes, clazz);
    }

    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

}
