package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.subsystems.audit.RecordStore;
import com.elrorio.util.Environment2;
import com.elrorio.util.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

@SuppressWarnings("all")
public class NameValue extends JdbcRepository implements RecordStore {

    // =================================================================================================================
    // Class constants
    // =================================================================================================================

    public static final ObjectMapper mapper;

    private static final String[] queries;

    static {
        String[] strings = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = 'H';
        int position = -1;
        int key = 14;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            // each character is xored with the key and a mask that repeats every seven characters
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u0002';
            position = -1;
            key = 72;
            secondPart = true;
        }
        queries = strings;
        mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    // =================================================================================================================
    // Constructors
    // =================================================================================================================

    public NameValue(DataSource dataSource) {

        super(dataSource, queries[8], queries[11]);
    }

    // =================================================================================================================
    // Business methods
    // =================================================================================================================

    @Override
    public void flush() throws Environment2 {

        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try
        {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[4]);
        }
        catch (Exception e)
        {
            throw Environment2.wrap(e);
        }
        finally
        {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public void setDelegate(RecordStore recordStore) throws Environment2 {

        String marker = getMarker();
        if (!(recordStore instanceof NameValue))
        {
            Connection connection = null;
            Statement statement = null;
            ResultSet resultSet = null;
            try
            {
                connection = getConnection();
                statement = connection.createStatement();
                for (resultSet = statement.executeQuery(queries[14]); resultSet.next();)
                {
                    String scope = resultSet.getString(queries[3]);
                    String name = resultSet.getString(queries[15]);
                    LogRecord logrecord = readRecord(resultSet);
                    recordStore.addRecord(scope, name, logrecord);
                    if (marker == null)
                    {
                        return;
                    }
                }

            }
            catch (Throwable exception)
            {
                throw Environment2.wrap(exception);
            }
            finally
            {
                JdbcUtils.closeQuietly(resultSet, statement, connection);
            }
        } else
        {
            copyRecordsTo((NameValue)recordStore);
        }
    }

    public void copyRecordsTo(NameValue nameValue) throws Environment2 {
        String marker = getMarker();
        Connection connection = null;
        Connection targetConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try
        {
            connection = getConnection();
            targetConnection = nameValue.getConnection();
            targetConnection.setAutoCommit(false);
            statement = connection.createStatement();
            for (resultSet = statement.executeQuery(queries[4]); resultSet.next();)
            {
                PreparedStatement preparedstatement = targetConnection.prepareStatement(queries[17]);
                try
                {
                    preparedstatement.setString(1, resultSet.getString(queries[16]));
                    preparedstatement.setString(2, resultSet.getString(queries[10]));
                    preparedstatement.setString(3, resultSet.getString(queries[7]));
                    preparedstatement.setBytes(4, resultSet.getBytes(queries[2]));
                    preparedstatement.executeUpdate();
                }
                finally
                {
                    JdbcUtils.closeQuietly(preparedstatement);
                }
                if (marker == null)
                {
                    return;
                }
            }

            targetConnection.commit();
        }
        catch (Throwable exception)
        {
            throw Environment2.wrap(exception);
        }
        finally
        {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
            JdbcUtils.closeQuietly(targetConnection);
        }
    }

    @Override
    public List<LogRecord> getRecords(String scope, String name, int limit) throws Environment2 {
        String marker = getMarker();
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet set = null;
        try {

            connection = getConnection();
            preparedStatement = connection.prepareStatement(queries[5]);
            preparedStatement.setString(1, name);
            preparedStatement.setString(2, scope);
            set = preparedStatement.executeQuery();
            ArrayList arraylist = new ArrayList();
            do
            {
                if (!set.next() || limit-- <= 0)
                {
                    break;
                }
                LogRecord logrecord = readRecord(set);
                arraylist.add(logrecord);
            } while (marker != null);
            return arraylist;
        }
        catch (Throwable exception)
        {
            throw Environment2.wrap(exception);
        }
        finally
        {
            JdbcUtils.closeQuietly(set, preparedStatement, connection);
        }
    }

    @Override
    public RecordIterator iterateRecords(String scope, String name) throws Environment2 {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try
        {
            connection = getConnection();
            long count = getRecordCount(scope, name, connection);
            preparedStatement = connection.prepareStatement(queries[1]);
            preparedStatement.setString(1, name);
            preparedStatement.setString(2, scope);
            resultSet = preparedStatement.executeQuery();
            return new JdbcRecordIterator(this, connection, preparedStatement, resultSet, count);
        }
        catch (Throwable exception)
        {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
            throw Environment2.wrap(exception);
        }
    }

    @Override
    public void addRecord(String scope, String name, LogRecord logRecord) throws Environment2 {
        Connection c = null;
        PreparedStatement preparedStatement = null;
        try {
            c = getConnection();
            preparedStatement = c.prepareStatement(queries[12]);
            preparedStatement.setString(1, UUID.randomUUID().toString());
            preparedStatement.setString(2, name);
            preparedStatement.setString(3, scope);
            byte[] bytes = mapper.writeValueAsBytes(logRecord);
            preparedStatement.setBytes(4, bytes);
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
           throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(preparedStatement, c);
        }
    }

    @Override
    public void removeRecords(String scope, String name) throws Environment2 {

        Connection c = null;
        PreparedStatement preparedStatement = null;
        try
        {
            c = getConnection();
            preparedStatement = c.prepareStatement(queries[0]);
            preparedStatement.setString(1, name);
            preparedStatement.setString(2, scope);
            preparedStatement.executeUpdate();
        } catch (Throwable e) {

            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(preparedStatement, c);
        }
    }

    @Override
    public void purgeRecords(String scope) throws Environment2 {
        Connection c = null;
        PreparedStatement preparedStatement = null;
        try
        {
            c = getConnection();
            preparedStatement = c.prepareStatement(queries[13]);
            preparedStatement.setString(1, scope);
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(preparedStatement, c);
        }
    }

    private long getRecordCount(String scope, String name, Connection connection) throws Exception {
        long l;
        PreparedStatement preparedStatement = null;
        ResultSet set = null;
        try {
            preparedStatement = connection.prepareStatement(queries[6]);
            preparedStatement.setString(1, name);
            preparedStatement.setString(2, scope);
            set = preparedStatement.executeQuery();
            l = set.next() ? set.getLong(1) : 0L;
        } finally {
            JdbcUtils.closeQuietly(set, preparedStatement);
        }
        return l;
    }

    private LogRecord readRecord(ResultSet resultSet) throws Exception {
        byte[] bArr = resultSet.getBytes(queries[9]);
        return (LogRecord) mapper.readValue(bArr, LogRecord.class);
    }
}
