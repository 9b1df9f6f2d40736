package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.subsystems.security.transfer.AccountQuotaRepository;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

public class JdbcAccountQuotaRepository extends JdbcRepository implements AccountQuotaRepository {
    private static final String[] lookupStrings;
    public static final ObjectMapper mapper;

    public void copyFrom(JdbcAccountQuotaRepository repository) throws UtilException {
        Connection con = null;
        Parameters[] parameters = JdbcRepository.getParameters();
        Connection sourceConnection = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            try {
                con = getConnection();
                sourceConnection = repository.getConnection();
                sourceConnection.setAutoCommit(false);
                st = con.createStatement();
                rs = st.executeQuery(lookupStrings[12]);
                while (rs.next()) {
                    PreparedStatement pst = sourceConnection.prepareStatement(lookupStrings[10]);
                    try {
                        pst.setString(1, rs.getString(lookupStrings[5]));
                        pst.setString(2, rs.getString(lookupStrings[7]));
                        pst.setBytes(3, rs.getBytes(lookupStrings[2]));
                        pst.executeUpdate();
                    } finally {
                        JdbcUtil.close(pst);
                    }

                    if (parameters != null) {
                        return;
                    }
                }

                sourceConnection.commit();
            } catch (Throwable e) {
                throw UtilException.wrap(e);
            }
        } catch (Throwable e) {
            JdbcUtil.close(rs, st, con);
            JdbcUtil.close(sourceConnection);
            throw e;
        }
        JdbcUtil.close(rs, st, con);
        JdbcUtil.close(sourceConnection);
    }

    @Override
    public Map<String, Map<String, AccountTransferQuota>> quotas() throws UtilException {
        Connection con = null;
        Parameters[] parameters = JdbcRepository.getParameters();
        Statement st = null;
        ResultSet rs = null;

        Map groups;
        try {
            con = getConnection();
            st = con.createStatement();
            rs = st.executeQuery(lookupStrings[12]);
            groups = new HashMap();

            while (rs.next()) {
                String accName = rs.getString(lookupStrings[0]);
                if (parameters != null) {
                    return groups;
                }

                Object quotas;
                if ((quotas = (Map) groups.get(accName)) == null) {
                    quotas = new HashMap();
                    groups.put(accName, quotas);
                }

                ((Map) quotas).put(rs.getString(lookupStrings[9]), this.readQuota(rs));
                if (parameters != null) {
                    break;
                }
            }

        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, st, con);
        }

        return groups;
    }

    @Override
    public void add(Map<String, Map<String, AccountTransferQuota>> quotas) throws UtilException {
        Parameters[] parameters = JdbcRepository.getParameters();
        Iterator it = quotas.keySet().iterator();

        do {
            if (!it.hasNext()) {
                break;
            }

            String name = (String) it.next();
            this.replaceQuotas(name, (Map) quotas.get(name));
        } while (parameters == null);

    }

    public void replaceQuotas(String accountName, Map<String, AccountTransferQuota> quotas) throws UtilException {
        this.clear(accountName);
        Parameters[] parameters = JdbcRepository.getParameters();
        Iterator it = quotas.keySet().iterator();

        do {
            if (!it.hasNext()) {
                return;
            }

            String groupName = (String) it.next();
            this.saveQuota(accountName, groupName, (AccountTransferQuota) quotas.get(groupName));
        } while (parameters == null);

    }

    public void saveQuota(String accountName, String groupName, AccountTransferQuota quota) throws UtilException {
        Connection con = null;
        PreparedStatement st = null;

        try {
            con = getConnection();
            st = con.prepareStatement(lookupStrings[8]);
            st.setString(1, accountName);
            st.setString(2, groupName);
            st.setBytes(3, mapper.writeValueAsBytes(quota));
            st.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(st, con);
        }

    }

    @Override
    public void clear(String accountname) throws UtilException {
        Connection con = null;
        PreparedStatement st = null;

        try {
            con = getConnection();
            st = con.prepareStatement(lookupStrings[6]);
            st.setString(1, accountname);
            st.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(st, con);
        }

    }

    private AccountTransferQuota readQuota(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(lookupStrings[1]);
        return (AccountTransferQuota) mapper.readValue(bytes, AccountTransferQuota.class);
    }

    public JdbcAccountQuotaRepository(DataSource ds) {
        super(ds, lookupStrings[4], lookupStrings[11]);
    }

    @Override
    public void createTables() throws UtilException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            con = getConnection();
            st = con.createStatement();
            rs = st.executeQuery(lookupStrings[3]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, st, con);
        }

    }

    // Decodes the lookup strings.
    static {
        String[] decoded = new String[13];
        int i = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\n';
        int position = -1;
        decode: while (true) {
            int key = 92;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[i++] = value;
                                    if ((position += chunkLength) < length) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    break decode;
                                default:
                                    decoded[i++] = value;
                                    if ((position += chunkLength) < length) {
                                        chunkLength = encoded.charAt(position);
                                        continue decode;
                                    }
                                    encoded = "";
                                    length = ""
                                            .length();
                                    chunkLength = '\u0095';
                                    position = -1;
                                    break;
                            }
                            key = 108;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int baseKey = xorKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 27;
                                break;
                            case 1:
                                salt = 53;
                                break;
                            case 2:
                                salt = 5;
                                break;
                            case 3:
                                salt = 52;
                                break;
                            case 4:
                                salt = 99;
                                break;
                            case 5:
                                salt = 83;
                                break;
                            default:
                                salt = 86;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (baseKey ^ salt));
                        charIndex++;
                        if (currentKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
        lookupStrings = decoded;
        mapper = (new ObjectMapper()).configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
