package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.reporting.Reports;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Resources;
import com.elrorio.util.UpdateConflictException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class JdbcReports extends JdbcRepository implements Reports {

    private static final String[] strings;

    // the string table is stored XOR-masked in length-prefixed segments
    static {
        String[] table = new String[28];
        int index = unpack("", '\n', 44, table, 0);
        unpack("", '1', 107, table, index);
        strings = table;
    }

    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    static {
        mapper.addMixIn(Report.class, ReportMixIn.class);
    }

    public JdbcReports(DataSource dataSource) {
        super(dataSource, strings[6], strings[23]);
    }

    @Override
    public void initialize() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet results = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            results = statement.executeQuery(strings[12]);
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Resources.close(results, statement, connection);
        }
    }

    public void copyTo(JdbcReports repository) throws WrappedException {
        Connection copyFromCon = null;
        Connection copyToCon = null;
        Statement copyFromStm = null;
        ResultSet results = null;
        try {
            copyFromCon = getConnection();
            copyToCon = repository.getConnection();
            copyToCon.setAutoCommit(false);
            copyFromStm = copyFromCon.createStatement();
            results = copyFromStm.executeQuery(strings[24]);
            while (results.next()) {
                PreparedStatement statement = copyToCon.prepareStatement(strings[18]);
                try {
                    statement.setString(1, results.getString(strings[14]));
                    statement.setString(2, results.getString(strings[5]));
                    statement.setLong(3, results.getLong(strings[8]));
                    statement.setString(4, results.getString(strings[4]));
                    statement.setString(5, results.getString(strings[0]));
                    statement.setString(6, results.getString(strings[15]));
                    statement.setBytes(7, results.getBytes(strings[13]));
                    statement.executeUpdate();
                } finally {
                    Resources.close(statement);
                }
            }
            copyToCon.commit();
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Resources.close(results, copyFromStm, copyFromCon);
            Resources.close(copyToCon);
        }
    }

    @Override
    public List<String> namesOf(String instance) throws WrappedException {
        List<String> names = new LinkedList<String>();

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[20]);
            statement.setString(1, instance);
            results = statement.executeQuery();
            while (results.next()) {
                names.add(results.getString(strings[3]));
            }
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Resources.close(results, statement, connection);
        }

        return names;
    }

    @Override
    public Report reportFor(String instance, String reportName) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            return loadReport(instance, reportName, connection);
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Resources.close(connection);
        }
    }

    @Override
    public Page<Report> reportsFor(String instance, PageRequest pageRequest) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            connection = getConnection();

            SelectionStatement statmSgs = SelectionStatements2.statementFor(pageRequest);
            int count = count(instance, statmSgs, connection);

            statement = connection.prepareStatement(
                    strings[26] + statmSgs.andFilterStatement() + statmSgs.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, instance);
            statmSgs.setup(statement, 2);

            results = statement.executeQuery();
            results.absolute(pageRequest.recordIndex);
            List<Report> files = new LinkedList<Report>();
            for (int i = 0, size = pageRequest.count; (i < size) && results.next(); i++) {
                files.add(readReport(results));
            }
            return new Page<Report>(pageRequest.recordIndex, count, files);
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Resources.close(results, statement, connection);
        }
    }

    @Override
    public Report add(String instance, Report report) throws WrappedException{
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (exists(report.getName(), instance, connection)) {
                throw new DefaultWrappedException(String.format(strings[17], report.getName()));
            }

            bumpVersion(report);

            statement = connection.prepareStatement(strings[10]);
            statement.setString(1, report.getName());
            statement.setString(2, instance);
            statement.setLong(3, report.getDate().getTime());
            statement.setString(4, report.getDescription());
            statement.setString(5, report.getSearchName());
            statement.setString(6, Integer.toString(report.getVersion()));
            statement.setBytes(7, mapper.writeValueAsBytes(report));
            statement.executeUpdate();
            connection.commit();
            return report;
        } catch(Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Resources.close(statement, connection);
        }
    }

    @Override
    public Report update(String instance, Report report) throws WrappedException{
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            int foundVersion = bumpVersion(report);

            statement = connection.prepareStatement(strings[25]);
            statement.setLong(1, report.getDate().getTime());
            statement.setString(2, report.getDescription());
            statement.setString(3, report.getSearchName());
            statement.setString(4, Integer.toString(report.getVersion()));
            statement.setBytes(5, mapper.writeValueAsBytes(report));
            statement.setString(6, report.getName());
            statement.setString(7, instance);
            statement.setString(8, Integer.toString(foundVersion));

            int updated = statement.executeUpdate();
            if (updated == 0) {
                throw new UpdateConflictException();
            }
            return report;
        } catch(Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Resources.close(statement, connection);
        }
    }

    @Override
    public void markBrokenReportsAsStopped(String instance) throws WrappedException {
        List<Report> reports = reportsFor(instance, PageRequest.allRecords()).getRecords();
        for (Report report : reports) {
            if (!report.completed()) {
                report.setErrorMessage(strings[2]);
                update(instance, report);
            }
        }
    }

    @Override
    public void remove(String instance, String reportName) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[22]);
            statement.setString(1, reportName);
            statement.setString(2, instance);
            statement.executeUpdate();
        } catch(Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Resources.close(statement, connection);
        }
    }

    @Override
    public void clear(String instance) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[1]);
            statement.setString(1, instance);
            statement.executeUpdate();
        } catch(Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Resources.close(statement, connection);
        }
    }

    private Report loadReport(String instance, String reportName, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            statement = connection.prepareStatement(strings[21]);
            statement.setString(1, instance);
            statement.setString(2, reportName);

            results = statement.executeQuery();
            if (results.next()) {
                return readReport(results);
            } else {
                throw new NotFoundException(String.format(strings[16], reportName));
            }
        } finally {
            Resources.close(results, statement);
        }
    }

    private int count(String instance, SelectionStatement statmSgs, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            statement = connection.prepareStatement(strings[27]
                    + statmSgs.andFilterStatement());
            statement.setString(1, instance);
            statmSgs.setup(statement, 2);
            results = statement.executeQuery();
            return (results.next()) ? results.getInt(1) : 0;
        } finally {
            Resources.close(results, statement);
        }
    }

    private Integer findVersion(String instance, String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet results = null;
        Integer foundVersion = null;
        try {
            statement = connection.prepareStatement(strings[9]);
            statement.setString(1, instance);
            statement.setString(2, name);
            results = statement.executeQuery();
            if (results.next()) {
                foundVersion = Integer.valueOf(results.getString(strings[19]));
            }
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Resources.close(results, statement);
        }
        return foundVersion;
    }

    private boolean exists(String reportName, String instance, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[7]);
            statement.setString(1, reportName.toUpperCase());
            statement.setString(2, instance);
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch(Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Resources.close(resultSet, statement);
        }
    }

    private int bumpVersion(Report report) {
        int version = report.getVersion();
        report.setVersion(version + 1);
        return version;
    }

    private Report readReport(ResultSet results) throws Exception {
        Report report;
        byte[] content = results.getBytes(strings[11]);
        report = mapper.readValue(content, Report.class);
        return report;
    }

    private static int unpack(String packed, char firstLength, int key, String[] table, int index) {
        int length = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            table[index++] = decode(packed.substring(offset, offset + length), key);
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
        }
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
