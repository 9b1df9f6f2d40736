package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.inet.mftserver.operation.SelfRegistrationRepository;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class SelfRegistrationStore extends JdbcRepository implements SelfRegistrationRepository {
    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final String[] strings;

    static {
        String[] decoded = new String[15];
        int count = unpack(decoded, 0, "", ';', 78);
        unpack(decoded, count, "", '\u0018', 107);
        strings = decoded;
    }

    /**
     * Splits a blob of length-prefixed chunks, decodes each chunk and stores it in the target array.
     * The first chunk's length is given, every following chunk is preceded by a char holding its length.
     */
    private static int unpack(String[] target, int count, String blob, char firstLength, int key) {
        int length = blob.length();
        int position = -1;
        char chunkLength = firstLength;
        while (true) {
            position++;
            target[count++] = decode(blob.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = blob.charAt(position);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public SelfRegistrationStore(DataSource dataSource) {
        super(dataSource, strings[13], strings[7]);
    }

    public void copyAllTo(SelfRegistrationStore target) throws UtilException {
        Parameters[] parameters = JdbcRepository.getParameters();
        Connection from = null;
        Connection to = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            from = getConnection();
            to = target.getConnection();
            to.setAutoCommit(false);
            st = from.createStatement();
            rs = st.executeQuery(strings[9]);
            while (rs.next()) {
                PreparedStatement ps = to.prepareStatement(strings[6]);
                try {
                    ps.setString(1, rs.getString(strings[4]));
                    ps.setString(2, rs.getString(strings[12]));
                    ps.setBytes(3, rs.getBytes(strings[10]));
                    ps.executeUpdate();
                } finally {
                    JdbcUtil.close(ps);
                }
                if (parameters != null) {
                    return;
                }
            }
            to.commit();
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.close(rs, st, from);
            JdbcUtil.close(to);
        }
    }

    @Override
    public SelfRegistrationData findRegistration(String domain, String challenge) throws UtilException {
        Connection connection = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            st = connection.prepareStatement(strings[8]);
            st.setString(1, challenge);
            st.setString(2, domain);
            rs = st.executeQuery();
            if (rs.next()) {
                return toRegistration(rs);
            } else {
                throw new NotFoundException2(String.format(strings[5], challenge));
            }
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.close(rs, st, connection);
        }
    }

    @Override
    public SelfRegistrationData addRegistration(SelfRegistrationData data) throws UtilException {
        Connection connection = null;
        PreparedStatement st = null;
        try {
            connection = getConnection();
            String id = data.getChallenge();
            if (exists(id, data.getDomain(), connection))
                throw new DefaultUtilException(String.format(strings[11], id));
            st = connection.prepareStatement(strings[1]);
            st.setString(1, data.getChallenge());
            st.setString(2, data.getDomain());
            st.setBytes(3, mapper.writeValueAsBytes(data));
            st.executeUpdate();
            return data;
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.close(st, connection);
        }
    }

    @Override
    public void removeRegistration(SelfRegistrationData data) throws UtilException {
        Connection connection = null;
        PreparedStatement st = null;
        try {
            connection = getConnection();
            st = connection.prepareStatement(strings[2]);
            st.setString(1, data.getChallenge());
            st.setString(2, data.getDomain());
            st.executeUpdate();
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.close(st, connection);
        }
    }

    @Override
    public void checkConnection() throws UtilException {
        Connection connection = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            st = connection.createStatement();
            rs = st.executeQuery(strings[0]);
        } catch (Exception ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(rs, st, connection);
        }
    }

    private SelfRegistrationData toRegistration(ResultSet rs) throws Exception {
        byte[] json = rs.getBytes(strings[3]);
        return mapper.readValue(json, SelfRegistrationData.class);
    }

    private boolean exists(String id, String domain, Connection connection) throws Exception {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = connection.prepareStatement(strings[14]);
            st.setString(1, id.toUpperCase());
            st.setString(2, domain);
            rs = st.executeQuery();
            return rs.next();
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.close(rs, st);
        }
    }
}
