package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.reporting.Reports;
import com.elrorio.util.WrappedException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.ReportExistsException;
import com.elrorio.util.ReportNotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcReportStore extends JdbcRepository implements Reports {

    public static final ObjectMapper mapper;
    private static final String[] queries;

    static {
        String[] decoded = new String[28];
        int next = decodeStrings(decoded, 0, "", '?', 46);
        decodeStrings(decoded, next, "", 'F', 85);
        queries = decoded;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(Report.class, ReportMixIn.class);
    }

    public JdbcReportStore(DataSource dataSource) {
        super(dataSource, queries[21], queries[5]);
    }

    @Override
    public void initSchema() throws WrappedException {
        Connection c = null;
        Statement s = null;
        ResultSet r = null;
        try {
            c = getConnection();
            s = c.createStatement();
            r = s.executeQuery(queries[18]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(r, s, c);
        }
    }

    public void copyReportsTo(JdbcReportStore dest) throws WrappedException {
        Connection c = null;
        Connection destConnection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            c = getConnection();
            destConnection = dest.getConnection();
            destConnection.setAutoCommit(false);
            stmt = c.createStatement();
            rs = stmt.executeQuery(queries[6]);
            while (rs.next()) {
                PreparedStatement ps = destConnection.prepareStatement(queries[14]);
                try {
                    ps.setString(1, rs.getString(queries[12]));
                    ps.setString(2, rs.getString(queries[16]));
                    ps.setLong(3, rs.getLong(queries[2]));
                    ps.setString(4, rs.getString(queries[27]));
                    ps.setString(5, rs.getString(queries[13]));
                    ps.setString(6, rs.getString(queries[8]));
                    ps.setBytes(7, rs.getBytes(queries[15]));
                    ps.executeUpdate();
                } finally {
                    JdbcUtils.close(ps);
                }
            }
            destConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, stmt, c);
            JdbcUtils.close(destConnection);
        }
    }

    @Override
    public List<String> namesOf(String folder) throws WrappedException {
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            c = getConnection();
            ps = c.prepareStatement(queries[9]);
            ps.setString(1, folder);
            rs = ps.executeQuery();
            List<String> res = new LinkedList<String>();
            while (rs.next()) {
                String name = rs.getString(queries[11]);
                res.add(name);
            }
            return res;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, ps, c);
        }
    }

    @Override
    public Report reportFor(String folder, String reportName) throws WrappedException {
        Connection c = null;
        try {
            c = getConnection();
            return findReport(folder, reportName, c);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(c);
        }
    }

    @Override
    public Page<Report> reportsFor(String folder, PageRequest request) throws WrappedException {
        Connection c = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            c = getConnection();
            SelectionStatement statement = SelectionStatementFactory3.create(request);
            int recordCount = countReports(folder, statement, c);
            stmt = c.prepareStatement(queries[25] + statement.andFilterStatement() + statement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, folder);
            statement.setup(stmt, 2);
            rs = stmt.executeQuery();
            rs.absolute(request.recordIndex);
            List<Report> contents = new LinkedList<Report>();
            for (int i = 0, count = request.count; i < count && rs.next(); ++i) {
                Report r = readReport(rs);
                contents.add(r);
            }
            return new Page<Report>(request.recordIndex, recordCount, contents);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, stmt, c);
        }
    }

    @Override
    public Report add(String folder, Report report) throws WrappedException {
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = getConnection();
            c.setAutoCommit(false);
            if (reportExists(report.getName(), folder, c)) {
                throw new ReportExistsException(String.format(queries[23], report.getName()));
            }
            incrementVersion(report);
            ps = c.prepareStatement(queries[17]);
            ps.setString(1, report.getName());
            ps.setString(2, folder);
            ps.setLong(3, report.getDate().getTime());
            ps.setString(4, report.getDescription());
            ps.setString(5, report.getSearchName());
            ps.setString(6, Integer.toString(report.getVersion()));
            ps.setBytes(7, mapper.writeValueAsBytes(report));
            ps.executeUpdate();
            c.commit();
            return report;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(ps, c);
        }
    }

    @Override
    public Report update(String folder, Report report) throws WrappedException {
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = getConnection();
            int oldVersion = incrementVersion(report);
            ps = c.prepareStatement(queries[7]);
            ps.setLong(1, report.getDate().getTime());
            ps.setString(2, report.getDescription());
            ps.setString(3, report.getSearchName());
            ps.setString(4, Integer.toString(report.getVersion()));
            ps.setBytes(5, mapper.writeValueAsBytes(report));
            ps.setString(6, report.getName());
            ps.setString(7, folder);
            ps.setString(8, Integer.toString(oldVersion));
            int affectedRows = ps.executeUpdate();
            if (affectedRows == 0) throw new NoRowsUpdatedException();
            return report;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(ps, c);
        }
    }

    @Override
    public void markBrokenReportsAsStopped(String folder) throws WrappedException {
        List<Report> brokenReports = reportsFor(folder, PageRequest.allRecords()).getRecords();
        for (Report report : brokenReports) {
            if (!report.completed()) {
                report.setErrorMessage(queries[24]);
                update(folder, report);
            }
        }
    }

    @Override
    public void remove(String folder, String reportId) throws WrappedException {
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = getConnection();
            ps = c.prepareStatement(queries[20]);
            ps.setString(1, reportId);
            ps.setString(2, folder);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(ps, c);
        }
    }

    @Override
    public void clear(String folder) throws WrappedException {
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = getConnection();
            ps = c.prepareStatement(queries[10]);
            ps.setString(1, folder);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(ps, c);
        }
    }

    private Report findReport(String folder, String reportName, Connection c) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = c.prepareStatement(queries[19]);
            ps.setString(1, folder);
            ps.setString(2, reportName);
            rs = ps.executeQuery();
            if (rs.next()) {
                return readReport(rs);
            } else {
                throw new ReportNotFoundException(String.format(queries[1], reportName));
            }
        } finally {
            JdbcUtils.close(rs, ps);
        }
    }

    private int countReports(String folder, SelectionStatement statement, Connection c) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = c.prepareStatement(queries[22] + statement.andFilterStatement());
            stmt.setString(1, folder);
            statement.setup(stmt, 2);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            }
            return 0;
        } finally {
            JdbcUtils.close(rs, stmt);
        }
    }

    private Integer findVersion(String folder, String reportName, Connection c) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Integer result = null;
        try {
            ps = c.prepareStatement(queries[0]);
            ps.setString(1, folder);
            ps.setString(2, reportName);
            rs = ps.executeQuery();
            if (rs.next()) {
                result = new Integer(rs.getString(queries[3]));
            }
            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, ps);
        }
    }

    private boolean reportExists(String name, String folder, Connection c) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = c.prepareStatement(queries[26]);
            ps.setString(1, name.toUpperCase());
            ps.setString(2, folder);
            rs = ps.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, ps);
        }
    }

    private int incrementVersion(Report report) {
        int oldVersion = report.getVersion();
        report.setVersion(oldVersion + 1);
        return oldVersion;
    }

    private Report readReport(ResultSet rs) throws Exception {
        byte[] reportAsArray = rs.getBytes(queries[4]);
        return mapper.readValue(reportAsArray, Report.class);
    }

    // Decodes the length-prefixed segments of an encoded block into target, starting at index;
    // returns the next free index.
    private static int decodeStrings(String[] target, int index, String encoded, int firstLength, int key) {
        int length = encoded.length();
        int segmentLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            if ((pos += segmentLength) >= length) {
                return index;
            }
            segmentLength = encoded.charAt(pos);
        }
    }
}
