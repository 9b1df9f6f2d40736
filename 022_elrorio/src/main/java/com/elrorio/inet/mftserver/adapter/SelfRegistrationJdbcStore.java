package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.SelfRegistrationData;
import com.elrorio.inet.mftserver.operation.SelfRegistrationService;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceCloser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class SelfRegistrationJdbcStore extends JdbcTable implements SelfRegistrationService {

    public static final ObjectMapper mapper;

    public SelfRegistrationJdbcStore(DataSource dataSource) {
        super(dataSource, sql[1], sql[3]);
    }

    @Override
    public void validate() throws FlowGuard {
        Connection con = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            con = this.getConnection();
            statement = con.createStatement();
            resultSet = statement.executeQuery(sql[7]);
        } catch (Exception e) {
            throw FlowGuard.from(e);
        } finally {
            ResourceCloser.closeSilently(resultSet, statement, con);
        }
    }

    public void copyRegistrationsTo(SelfRegistrationJdbcStore dest) throws FlowGuard {
        Connection srcConn = null;
        PreparedStatement insertStatement;
        Connection destConn = null;
        int mode = JdbcTable.getModeMask();
        Statement selectStatemen = null;
        ResultSet rs = null;
        try {
            srcConn = this.getConnection();
            destConn = dest.getConnection();
            destConn.setAutoCommit(false);
            selectStatemen = srcConn.createStatement();
            rs = selectStatemen.executeQuery(sql[4]);
            while (rs.next()) {
                insertStatement = destConn.prepareStatement(sql[5]);
                try {
                    insertStatement.setString(1, rs.getString(sql[13]));
                    insertStatement.setString(2, rs.getString(sql[11]));
                    insertStatement.setBytes(3, rs.getBytes(sql[8]));
                    insertStatement.executeUpdate();
                } finally {
                    ResourceCloser.closeSilently(insertStatement);
                }

                if (mode != 0) {
                    return;
                }
            }

            destConn.commit();
        } catch (Throwable thrown) {
            throw FlowGuard.from(thrown);
        } finally {
            ResourceCloser.closeSilently(rs, selectStatemen, srcConn);
            ResourceCloser.closeSilently(destConn);
        }

    }

    @Override
    public SelfRegistrationData findRegistration(String domain, String challenge) throws FlowGuard {
        Connection con = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            con = this.getConnection();
            preparedStatement = con.prepareStatement(sql[9]);
            preparedStatement.setString(1, challenge);
            preparedStatement.setString(2, domain);
            resultSet = preparedStatement.executeQuery();
            try {
                if (resultSet.next()) {
                    return mapRow(resultSet);
                }
                throw new NotFoundException();
            } catch (Throwable thrown) {
                throw thrown;
            }
        } catch (Throwable e) {
            throw FlowGuard.from(e);
        } finally {
            ResourceCloser.closeSilently(resultSet, preparedStatement, con);
        }
    }

    @Override
    public SelfRegistrationData saveRegistration(SelfRegistrationData selfRegistrationData) throws FlowGuard {
        Connection con = null;
        PreparedStatement preparedStatement = null;
        try {
            con = this.getConnection();

            try {
                if (this.exists(selfRegistrationData.getChallenge(), selfRegistrationData.getDomain(), con)) {
                    throw new AlreadyExistsException(String.format(sql[12], selfRegistrationData.getChallenge()));
                }
            } catch (Throwable e) {
                throw e;
            }

            preparedStatement = con.prepareStatement(sql[2]);
            preparedStatement.setString(1, selfRegistrationData.getChallenge());
            preparedStatement.setString(2, selfRegistrationData.getDomain());
            preparedStatement.setBytes(3, mapper.writeValueAsBytes(selfRegistrationData));
            preparedStatement.executeUpdate();
            return selfRegistrationData;
        } catch (Throwable e) {
            throw FlowGuard.from(e);
        } finally {
            ResourceCloser.closeSilently(preparedStatement, con);
        }
    }

    @Override
    public void deleteRegistration(SelfRegistrationData selfRegistrationData) throws FlowGuard {
        Connection con = null;
        PreparedStatement preparedStatement = null;
        try {
            con = this.getConnection();
            preparedStatement = con.prepareStatement(sql[10]);
            preparedStatement.setString(1, selfRegistrationData.getChallenge());
            preparedStatement.setString(2, selfRegistrationData.getDomain());
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw FlowGuard.from(e);
        } finally {
            ResourceCloser.closeSilently(preparedStatement, con);
        }
    }

    private SelfRegistrationData mapRow(ResultSet resultSet) throws Exception {
        byte[] stored = resultSet.getBytes(sql[0]);
        return mapper.readValue(stored, SelfRegistrationData.class);
    }

    private boolean exists(String challenge, String domain, Connection con) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = con.prepareStatement(sql[6]);
            preparedStatement.setString(1, challenge.toUpperCase());
            preparedStatement.setString(2, domain);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        } catch (Throwable thrown) {
            throw FlowGuard.from(thrown);
        } finally {
            ResourceCloser.closeSilently(resultSet, preparedStatement);
        }
    }

    private static final String[] sql;

    // Decodes the XOR-obfuscated string table: each chunk is preceded by a length character
    static {
        String[] values = new String[14];
        int count = 0;

        String decoded = "";
        int length = decoded.length();
        char chunkLength = 4;
        int pos = -1;
        while (true) {
            pos++;
            values[count++] = decodeChunk(decoded.substring(pos, pos + chunkLength).toCharArray(), 58);
            pos += chunkLength;
            if (pos >= length) {
                break;
            }
            chunkLength = decoded.charAt(pos);
        }

        decoded = "";
        length = decoded.length();
        chunkLength = '&';
        pos = -1;
        while (true) {
            pos++;
            values[count++] = decodeChunk(decoded.substring(pos, pos + chunkLength).toCharArray(), 116);
            pos += chunkLength;
            if (pos >= length) {
                break;
            }
            chunkLength = decoded.charAt(pos);
        }

        sql = values;
        mapper = (new ObjectMapper()).configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private static String decodeChunk(char[] chars, int key) {
        int charIndex = 0;
        do {
            int xorKey;
            switch (charIndex % 7) {
                case 0:
                    xorKey = 'I';
                    break;
                case 1:
                    xorKey = 's';
                    break;
                case 2:
                    xorKey = '\n';
                    break;
                case 3:
                    xorKey = '%';
                    break;
                case 4:
                    xorKey = '\\';
                    break;
                case 5:
                    xorKey = ',';
                    break;
                default:
                    xorKey = 'f';
            }

            chars[charIndex] = (char) (chars[charIndex] ^ (key ^ xorKey));
            charIndex++;
        } while (charIndex < chars.length);
        return new String(chars).intern();
    }
}
