package com.elrorio.inet.mftserver.adapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.WrappedException;

public class JdbcMembershipStore extends JdbcRepository {

    private static final String[] STRINGS;

    // Decodes the obfuscated string table: two encoded passes, each made of length-prefixed XOR-masked segments.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '9';
        int position = -1;
        int key = 78;
        boolean secondPass = false;
        while (true) {
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            encoded = "";
            encodedLength = ""
                    .length();
            segmentLength = '9';
            position = -1;
            key = 121;
        }
        STRINGS = decoded;
    }

    public JdbcMembershipStore(DataSource dataSource) {
        super(dataSource, STRINGS[4], STRINGS[5]);
    }

    @Override
    public void testConnection() throws WrappedException {
        Connection cn = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            cn = openConnection();
            st = cn.createStatement();
            rs = st.executeQuery(STRINGS[8]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, st, cn);
        }
    }

    public void copyTo(JdbcMembershipStore destination) throws WrappedException {
        Connection sourceConnection = null;
        Connection destinationConnection = null;
        String marker = getMarker();
        Statement st = null;
        ResultSet rs = null;
        PreparedStatement pst = null;
        try {
            sourceConnection = openConnection();
            destinationConnection = destination.openConnection();
            destinationConnection.setAutoCommit(false);
            st = sourceConnection.createStatement();
            rs = st.executeQuery(STRINGS[0]);
            while (rs.next()) {
                pst = destinationConnection.prepareStatement(STRINGS[2]);
                try {
                    pst.setString(1, rs.getString(STRINGS[3]));
                    pst.setString(2, rs.getString(STRINGS[9]));
                    pst.executeUpdate();
                } finally {
                    JdbcUtils.closeStatement(pst);
                }
                if (marker == null)
                    return;
            }
            destinationConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, st, sourceConnection);
            JdbcUtils.closeConnection(destinationConnection);
        }
    }

    public boolean exists(String roleName, Connection cn) throws WrappedException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = cn.prepareStatement(STRINGS[6]);
            pst.setString(1, roleName);
            rs = pst.executeQuery();

            if (rs.next()) {
                try {
                    return rs.getLong(1) > 0L;
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
            return false;
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, pst);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    public void assertNotExists(String roleName, Connection cn) throws WrappedException {
        try {
            try {
                if (exists(roleName, cn))
                    throw new AlreadyExistsException();
            } catch (WrappedException e) {
                throw passThrough(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    public void addMembers(String rolename, String[] members, Connection cn) throws WrappedException {
        String marker = getMarker();
        deleteAll(rolename, cn);
        try {
            String[] memberNames = members;
            int memberCount = memberNames.length;
            for (int index = 0; index < memberCount; index++) {
                String membername = memberNames[index];
                try {
                    addMember(rolename, membername, cn);
                } catch (Exception e) {
                    throw passThrough(e);
                }
                if (marker == null)
                    return;
            }

        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    private void addMember(String rolename, String membername, Connection cn) throws Exception {
        PreparedStatement pst = null;
        try {
            pst = cn.prepareStatement(STRINGS[1]);
            pst.setString(1, rolename);
            pst.setString(2, membername);
            pst.executeUpdate();
        } finally {
            JdbcUtils.closeStatement(pst);
        }
    }

    public void deleteAll(String rolename, Connection cn) throws WrappedException {
        PreparedStatement pst = null;
        try {
            pst = cn.prepareStatement(STRINGS[7]);
            pst.setString(1, rolename);
            pst.executeUpdate();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeStatement(pst);
        }
    }
}
