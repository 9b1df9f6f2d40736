package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.inet.mftserver.operation.SelfRegistrationDataStore;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closer;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class SelfRegistrationStore extends JdbcRepository implements SelfRegistrationDataStore {
    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final String[] STRINGS;

    public SelfRegistrationStore(DataSource dataSource) {
        super(dataSource, STRINGS[4], STRINGS[3]);
    }

    @Override
    public void warmUp() throws WrappedException {
        Connection c = null;
        ResultSet rs = null;
        Statement st = null;
        try {
            c = getConnection();
            st = c.createStatement();
            rs = st.executeQuery(STRINGS[7]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeSilently(rs, st, c);
        }
    }

    public void copyAllTo(SelfRegistrationStore dest) throws WrappedException {
        Connection c = null;
        Connection destC = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            c = getConnection();
            destC = dest.getConnection();
            destC.setAutoCommit(false);
            st = c.createStatement();
            rs = st.executeQuery(STRINGS[9]);
            while (rs.next()) {
                PreparedStatement dst = destC.prepareStatement(STRINGS[0]);
                try {
                    dst.setString(1, rs.getString(STRINGS[12]));
                    dst.setString(2, rs.getString(STRINGS[10]));
                    dst.setBytes(3, rs.getBytes(STRINGS[8]));
                    dst.executeUpdate();
                } finally {
                    Closer.closeSilently(dst);
                }
            }
            destC.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeSilently(rs, st, c);
            Closer.closeSilently(destC);
        }
    }

    private boolean exists(String challenge, String domain, Connection c) throws Exception {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = c.prepareStatement(STRINGS[1]);
            st.setString(1, challenge.toUpperCase());
            st.setString(2, domain);

            rs = st.executeQuery();

            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeSilently(rs, st);
        }
    }

    @Override
    public SelfRegistrationData getRegistration(String domain, String challenge) throws WrappedException {
        Connection c = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            c = getConnection();
            st = c.prepareStatement(STRINGS[13]);
            st.setString(1, challenge);
            st.setString(2, domain);

            rs = st.executeQuery();

            if (!rs.next()) {
                throw new NotFoundException2();
            }

            return readRegistration(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeSilently(rs, st, c);
        }
    }

    @Override
    public SelfRegistrationData updateRegistration(SelfRegistrationData reg) throws WrappedException {
        Connection c = null;
        PreparedStatement st = null;
        try {
            c = getConnection();
            if (exists(reg.getChallenge(), reg.getDomain(), c)) {
                throw new AlreadyExistsException(String.format(STRINGS[5], reg.getChallenge()));
            }
            st = c.prepareStatement(STRINGS[6]);
            st.setString(1, reg.getChallenge());
            st.setString(2, reg.getDomain());
            st.setBytes(3, objectMapper.writeValueAsBytes(reg));
            st.executeUpdate();
            return reg;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeSilently(st, c);
        }
    }

    @Override
    public void removeRegistration(SelfRegistrationData reg) throws WrappedException {
        Connection c = null;
        PreparedStatement st = null;
        try {
            c = getConnection();
            st = c.prepareStatement(STRINGS[11]);
            st.setString(1, reg.getChallenge());
            st.setString(2, reg.getDomain());
            st.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeSilently(st, c);
        }
    }

    private SelfRegistrationData readRegistration(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(STRINGS[2]);
        return objectMapper.readValue(bytes, SelfRegistrationData.class);
    }

    static {
        // Decodes two length-prefixed, XOR-masked string tables (keys 73 and 42).
        String[] decoded = new String[14];
        int count = 0;
        int[] mask = {4, 26, 40, 37, 117, 31, 114};
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 'N';
        int position = -1;
        int key = 73;
        boolean firstPart = true;
        while (true) {
            position++;
            String section = encoded.substring(position, position + segmentLength);
            char[] chars = section.toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (!firstPart) {
                break;
            }
            firstPart = false;
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 4;
            position = -1;
            key = 42;
        }
        STRINGS = decoded;
    }
}
