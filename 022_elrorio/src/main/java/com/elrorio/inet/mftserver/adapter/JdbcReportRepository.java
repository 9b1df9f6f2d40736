package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.reporting.ReportRepository;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;
import com.elrorio.util.ResourceCloser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

/**
 * Report repository stored in a JDBC database.
 */
public class JdbcReportRepository extends JdbcTable implements ReportRepository {

    public static final ObjectMapper mapper;
    private static final String[] strings;

    static {
        // Fills the string table from its encoded form.
        String[] table = new String[27];
        int next = unpack("", '\u0081', 45, table, 0);
        unpack("", '1', 26, table, next);
        strings = table;
        mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JdbcReportRepository.mapper.addMixIn(Report.class, ReportMixIn.class);
    }

    public JdbcReportRepository(DataSource dataSource) {
        super(dataSource, strings[13], strings[18]);
    }

    @Override
    public void validate() throws OperationException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[9]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyTo(JdbcReportRepository jdbcSource) throws OperationException {
        Connection sourceConnection = null;
        Connection destinationConnection = null;
        Statement statement = null;
        ResultSet result = null;
        try {
            sourceConnection = getConnection();
            destinationConnection = jdbcSource.getConnection();
            destinationConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();
            result = statement.executeQuery(strings[17]);
            while (result.next()) {
                PreparedStatement insertStatement = destinationConnection.prepareStatement(strings[23]);
                try {
                    insertStatement.setString(1, result.getString(strings[21]));
                    insertStatement.setString(2, result.getString(strings[12]));
                    insertStatement.setLong(3, result.getLong(strings[6]));
                    insertStatement.setString(4, result.getString(strings[26]));
                    insertStatement.setString(5, result.getString(strings[15]));
                    insertStatement.setString(6, result.getString(strings[1]));
                    insertStatement.setBytes(7, result.getBytes(strings[24]));
                    insertStatement.executeUpdate();
                } finally {
                    ResourceCloser.closeQuietly(insertStatement);
                }
            }
            destinationConnection.commit();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(result, statement, sourceConnection);
            ResourceCloser.closeQuietly(destinationConnection);
        }
    }


    @Override
    public List<String> namesOf(String user) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[3]);
            statement.setString(1, user);
            resultSet = statement.executeQuery();
            List<String> names = new LinkedList<String>();
            while (resultSet.next()) {
                String name = resultSet.getString(strings[5]);
                names.add(name);
            }
            return names;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Report reportFor(String name, String user) throws OperationException {
        Connection connection = null;
        try {
            connection = getConnection();
            return loadReport(name, user, connection);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(connection);
        }
    }

    @Override
    public Page<Report> reportsFor(String user, PageRequest pageRequest) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            SelectionStatement selectionStatement = SelectionStatements2.forRequest(pageRequest);
            int count = countReports(user, selectionStatement, connection);
            statement = connection.prepareStatement(
                strings[25] +
                selectionStatement.andFilterStatement() +
                selectionStatement.orderStatement(),
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, user);
            selectionStatement.setup(statement, 2);
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<Report> reports = new LinkedList<Report>();
            for (int i = 0, limit = pageRequest.count; i < limit && resultSet.next(); i++) {
                Report report = readReport(resultSet);
                reports.add(report);
            }
            return new Page<Report>(pageRequest.recordIndex, count, reports);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Report add(String user, Report report) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (exists(report.getName(), user, connection)) {
                throw new AlreadyExistsException(String.format(strings[8], report.getName()));
            }
            bumpVersion(report);
            statement = connection.prepareStatement(strings[10]);
            statement.setString(1, report.getName());
            statement.setString(2, user);
            statement.setLong(3, report.getDate().getTime());
            statement.setString(4, report.getDescription());
            statement.setString(5, report.getSearchName());
            statement.setString(6, Integer.toString(report.getVersion()));
            statement.setBytes(7, mapper.writeValueAsBytes(report));
            statement.executeUpdate();
            connection.commit();
            return report;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    @Override
    public Report replace(String user, Report report) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            final int oldVersion = bumpVersion(report);
            statement = connection.prepareStatement(strings[0]);
            // update
            statement.setLong(1, report.getDate().getTime());
            statement.setString(2, report.getDescription());
            statement.setString(3, report.getSearchName());
            statement.setString(4, Integer.toString(report.getVersion()));
            statement.setBytes(5, mapper.writeValueAsBytes(report));
            // where
            statement.setString(6, report.getName());
            statement.setString(7, user);
            statement.setString(8, Integer.toString(oldVersion));
            int updatedRows = statement.executeUpdate();
            if (updatedRows == 0) {
                throw new ConcurrentUpdateException();
            }
            return report;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    @Override
    public void markBrokenReportsAsStopped(String user) throws OperationException {
        List<Report> reports = reportsFor(user, PageRequest.allRecords()).getRecords();
        for (Iterator iterator = reports.iterator(); iterator.hasNext(); ) {
            Report report = (Report) iterator.next();
            if (!report.completed()) {
                report.setErrorMessage(strings[2]);
                replace(user, report);
            }
        }
    }

    @Override
    public void remove(String user, String name) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[4]);
            statement.setString(1, name);
            statement.setString(2, user);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    @Override
    public void clear(String user) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[11]);
            statement.setString(1, user);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    private Report loadReport(String name, String user, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[22]);
            statement.setString(1, name);
            statement.setString(2, user);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException();
            }
            return readReport(resultSet);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement);
        }
    }

    /**
     * Counts the user's reports that match the selection's filter.
     */
    private int countReports(String user, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(
                strings[7] +
                selectionStatement.andFilterStatement());
            statement.setString(1, user);
            selectionStatement.setup(statement, 2);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return resultSet.getInt(1);
            } else {
                return 0;
            }
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement);
        }
    }

    private Integer findVersion(String name, String user, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[20]);
            statement.setString(1, name);
            statement.setString(2, user);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return new Integer(resultSet.getString(strings[16]));
            } else {
                return null;
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement);
        }
    }

    private boolean exists(String name, String user, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[19]);
            statement.setString(1, name.toUpperCase());
            statement.setString(2, user);
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement);
        }
    }

    private int bumpVersion(Report report) {
        int version = report.getVersion();
        report.setVersion(version + 1);
        return version;
    }

    private Report readReport(ResultSet resultSet) throws Exception {
        byte[] bytes = resultSet.getBytes(strings[14]);
        return (Report) mapper.readValue(bytes, Report.class);
    }

    /**
     * Splits a packed string into length-prefixed chunks, decodes each one and
     * stores it in the table starting at the given index. Returns the next free index.
     */
    private static int unpack(String packed, int length, int key, String[] table, int index) {
        int position = 0;
        while (true) {
            table[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
