package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.reporting.Reports;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closeables;
import com.elrorio.util.WrappedException;
import com.elrorio.util.StaleDataException;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcReports extends JdbcRepository implements Reports {

    public static final ObjectMapper mapper;

    private static final String[] strings;

    static {
        // Decodes the packed string table, chunk by chunk
        String[] decoded = new String[28];
        int decodedCount = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 40;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[decodedCount++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = ',';
            position = -1;
            key = 2;
            lastBlock = true;
        }
        strings = decoded;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(Report.class, ReportMixIn.class);
    }

    public JdbcReports(DataSource dataSource) {
        super(dataSource, strings[20], strings[19]);
    }

    @Override
    public void createSchema() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[13]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.close(resultSet, statement, connection);
        }
    }

    public void copyTo(JdbcReports other) throws WrappedException {
        Connection source = null;
        Connection target = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            source = getConnection();
            target = other.getConnection();
            target.setAutoCommit(false);

            statement = source.createStatement();
            resultSet = statement.executeQuery(strings[3]);

            while (resultSet.next()) {
                PreparedStatement insert = target.prepareStatement(strings[25]);
                try {
                    insert.setString(1, resultSet.getString(strings[8]));
                    insert.setString(2, resultSet.getString(strings[22]));
                    insert.setLong(3, resultSet.getLong(strings[1]));
                    insert.setString(4, resultSet.getString(strings[12]));
                    insert.setString(5, resultSet.getString(strings[5]));
                    insert.setString(6, resultSet.getString(strings[14]));
                    insert.setBytes(7, resultSet.getBytes(strings[9]));
                    insert.executeUpdate();
                } finally {
                    Closeables.close(insert);
                }
            }

            target.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.close(resultSet, statement, source);
            Closeables.close(target);
        }
    }

    @Override
    public List<String> namesOf(String owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[11]);
            statement.setString(1, owner);
            resultSet = statement.executeQuery();

            List<String> names = new LinkedList<>();
            while (resultSet.next()) {
                names.add(resultSet.getString(strings[2]));
            }

            return names;
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            Closeables.close(resultSet, statement, connection);
        }
    }

    @Override
    public Report reportFor(String owner, String name) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            return loadReport(owner, name, connection);
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            Closeables.close(connection);
        }
    }

    @Override
    public Page<Report> reportsFor(String owner, PageRequest request) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;

        try {
            connection = getConnection();
            SelectionStatement filter = SelectionStatements.of(request);

            int count = countReports(owner, filter, connection);

            String query = strings[4] + filter.andFilterStatement() + filter.orderStatement();
            statement = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, owner);
            filter.setup(statement, 2);

            result = statement.executeQuery();
            result.absolute(request.recordIndex);

            List<Report> records = new LinkedList<>();
            for (int i = 0; i < request.count && result.next(); i++) {
                records.add(readReport(result));
            }

            return new Page<>(request.recordIndex, count, records);
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            Closeables.close(result, statement, connection);
        }
    }

    @Override
    public Report add(String owner, Report report) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (exists(report.getName(), owner, connection)) {
                throw new AlreadyExistsException(String.format(strings[6], report.getName()));
            }

            bumpVersion(report);

            statement = connection.prepareStatement(strings[17]);
            statement.setString(1, report.getName());
            statement.setString(2, owner);
            statement.setLong(3, report.getDate().getTime());
            statement.setString(4, report.getDescription());
            statement.setString(5, report.getSearchName());
            statement.setString(6, Integer.toString(report.getVersion()));
            statement.setBytes(7, mapper.writeValueAsBytes(report));
            statement.executeUpdate();

            connection.commit();

            return report;
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            Closeables.close(statement, connection);
        }
    }

    @Override
    public Report update(String owner, Report report) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();

            int oldVersion = bumpVersion(report);

            statement = connection.prepareStatement(strings[16]);
            statement.setLong(1, report.getDate().getTime());
            statement.setString(2, report.getDescription());

            statement.setString(3, report.getSearchName());
            statement.setString(4, Integer.toString(report.getVersion()));
            statement.setBytes(5, mapper.writeValueAsBytes(report));
            statement.setString(6, report.getName());
            statement.setString(7, owner);
            statement.setString(8, Integer.toString(oldVersion));

            // No row matched the previous version
            if (statement.executeUpdate() == 0) {
                throw new StaleDataException();
            }

            return report;
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            Closeables.close(statement, connection);
        }
    }

    @Override
    public void markBrokenReportsAsStopped(String owner) throws WrappedException {
        for (Report next : reportsFor(owner, PageRequest.allRecords()).getRecords()) {
            if (!next.completed()) {
                next.setErrorMessage(strings[7]);
                this.update(owner, next);
            }
        }
    }

    @Override
    public void remove(String owner, String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[24]);
            statement.setString(1, name);
            statement.setString(2, owner);
            statement.executeUpdate();
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            Closeables.close(statement, connection);
        }
    }

    @Override
    public void clear(String owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[26]);
            statement.setString(1, owner);
            statement.executeUpdate();
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            Closeables.close(statement, connection);
        }
    }

    private Report loadReport(String owner, String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            statement = connection.prepareStatement(strings[23]);
            statement.setString(1, owner);
            statement.setString(2, name);
            result = statement.executeQuery();
            if (!result.next()) {
                throw new NotFoundException(String.format(strings[15], name));
            }
            return readReport(result);
        } finally {
            Closeables.close(result, statement);
        }
    }

    private int countReports(String owner, SelectionStatement filter, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.prepareStatement(strings[27] + filter.andFilterStatement());
            statement.setString(1, owner);
            filter.setup(statement, 2);
            resultSet = statement.executeQuery();
            return (resultSet.next()) ? resultSet.getInt(1) : 0;
        } finally {
            Closeables.close(resultSet, statement);
        }
    }

    private Integer findIdOf(String owner, String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[18]);
            statement.setString(1, owner);
            statement.setString(2, name);
            resultSet = statement.executeQuery();
            return (resultSet.next()) ? new Integer(resultSet.getString(strings[0])) : null;
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            Closeables.close(resultSet, statement);
        }
    }

    private boolean exists(String name, String owner, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[21]);
            statement.setString(1, name.toUpperCase());
            statement.setString(2, owner);
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            Closeables.close(resultSet, statement);
        }
    }

    private int bumpVersion(Report report) {
        int oldVersion = report.getVersion();
        report.setVersion(oldVersion + 1);
        return oldVersion;
    }

    private Report readReport(ResultSet result) throws Exception {
        byte[] reportAsBytes = result.getBytes(strings[10]);
        return mapper.readValue(reportAsBytes, Report.class);
    }
}
