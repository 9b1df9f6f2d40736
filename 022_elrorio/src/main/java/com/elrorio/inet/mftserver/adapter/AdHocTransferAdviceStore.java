package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.mft.subsystems.AdviceSink;
import com.elrorio.util.Closeables;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.NotUpdatedException;
import com.elrorio.util.OperationException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class AdHocTransferAdviceStore extends JdbcTable implements AdviceSink {

    public static final ObjectMapper mapper;

    private static final String[] queries;

    static {
        String[] decoded = new String[20];
        int count = decodeBlock("", '\u00a3', 87, decoded, 0);
        decodeBlock("", ',', 96, decoded, count);
        queries = decoded;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    // A block holds length-prefixed segments; each character is XOR-ed with the block key and a position key.
    private static int decodeBlock(String packed, char firstLength, int key, String[] target, int index) {
        int length = packed.length();
        int segmentLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                int positionKey;
                switch (i % 7) {
                    case 0:
                        positionKey = 15;
                        break;
                    case 1:
                        positionKey = 127;
                        break;
                    case 2:
                        positionKey = 49;
                        break;
                    case 3:
                        positionKey = 27;
                        break;
                    case 4:
                        positionKey = 20;
                        break;
                    case 5:
                        positionKey = 75;
                        break;
                    default:
                        positionKey = 71;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ positionKey));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
    }

    public AdHocTransferAdviceStore(DataSource ds) {
        super(ds, queries[19], queries[0]);
    }

    @Override
    public void validate() throws OperationException {
        Connection c = null;
        Statement s = null;
        ResultSet rs = null;
        try {
            c = getConnection();

            s = c.createStatement();
            rs = s.executeQuery(queries[6]);
        }
        catch (Exception e) {
            throw OperationException.wrap(e);
        }
        finally {
            Closeables.close(rs, s, c);
        }

    }

    public void copyTo(AdHocTransferAdviceStore target) throws OperationException {

        Connection c1 = null;
        Connection c2 = null;
        Statement s1 = null;
        ResultSet rs1 = null;
        PreparedStatement ps2 = null;
        int flag = JdbcTable.getFlowFlag();
        try {
            c1 = getConnection();
            c2 = target.getConnection();
            c2.setAutoCommit(false);

            s1 = c1.createStatement();
            rs1 = s1.executeQuery(queries[16]);
            while (rs1.next()) {
                ps2 = c2.prepareStatement(queries[9]);
                try {
                    ps2.setString(1, rs1.getString(queries[12]));
                    ps2.setString(2, rs1.getString(queries[5]));
                    ps2.setString(3, rs1.getString(queries[1]));
                    ps2.setBytes(4, rs1.getBytes(queries[10]));
                    ps2.executeUpdate();
                }
                finally {
                    Closeables.close(ps2);
                }
                // a set flag ends the copy without committing
                if (flag != 0) return;
            }

            c2.commit();
        }
        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        finally {
            Closeables.close(rs1, s1, c1);
            Closeables.close(c2);
        }

    }

    @Override
    public AdHocTransferAdvice getAdvice(String owner) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(queries[3]);
            ps.setString(1, owner);
            rs = ps.executeQuery();

            try {
                if (!rs.next()) {
                    throw new NotFoundException();
                }
            }
            catch (Throwable e) {
                throw asThrowable(e);
            }

            return readAdvice(rs);
        }
        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        finally {
            Closeables.close(rs, ps, c);
        }

    }

    @Override
    public AdHocTransferAdvice getAdvice(String owner, String account) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(queries[7]);
            ps.setString(1, owner);
            ps.setString(2, account);
            rs = ps.executeQuery();

            try {
                if (!rs.next()) {
                    throw new NotFoundException();
                }
            }
            catch (Throwable e) {
                throw asThrowable(e);
            }

            return readAdvice(rs);
        }
        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        finally {
            Closeables.close(rs, ps, c);
        }
    }

    @Override
    public List<AdHocTransferAdvice> listAdvices(String account) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;
        int flag = JdbcTable.getInverseFlowFlag();
        ResultSet rs = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(queries[13]);
            ps.setString(1, account);

            rs = ps.executeQuery();

            List<AdHocTransferAdvice> list = new LinkedList<AdHocTransferAdvice>();
            while (rs.next()) {
                AdHocTransferAdvice advice = readAdvice(rs);
                try {
                    // a cleared flag returns the list collected so far
                    if (flag == 0) return list;
                    list.add(advice);
                }
                catch (Throwable e) {
                    throw asThrowable(e);
                }
            }

            return list;
        }
        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        finally {
            Closeables.close(rs, ps, c);
        }
    }

    @Override
    public List<AdHocTransferAdvice> listAdvices(String myAccount, String payerAccount) throws OperationException {

        Connection c = null;
        PreparedStatement ps = null;
        int flag = JdbcTable.getFlowFlag();
        ResultSet rs = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(queries[14]);
            ps.setString(1, myAccount);
            ps.setString(2, payerAccount);

            rs = ps.executeQuery();

            List<AdHocTransferAdvice> list = new LinkedList<AdHocTransferAdvice>();
            while (rs.next()) {
                AdHocTransferAdvice advice = readAdvice(rs);
                try {
                    // a set flag returns the list collected so far
                    if (flag != 0) return list;
                    list.add(advice);
                }
                catch (Throwable e) {
                    throw asThrowable(e);
                }
            }

            return list;
        }
        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        finally {
            Closeables.close(rs, ps, c);
        }

    }

    @Override
    public AdHocTransferAdvice save(String myAccount, AdHocTransferAdvice advice) throws OperationException {
        Connection c = null;
        int flag = JdbcTable.getFlowFlag();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(queries[2]);
            ps.setString(1, advice.getId());
            rs = ps.executeQuery();

            try {
                if (rs.next()) {
                    try {
                        update(advice, c);
                        if (flag == 0) return advice;
                    }
                    catch (Throwable e) {
                        throw asThrowable(e);
                    }
                }
            }
            catch (Throwable e) {
                throw asThrowable(e);
            }

            try {
                insert(myAccount, advice, c);
            }
            catch (Throwable e) {
                throw asThrowable(e);
            }

            return advice;
        }
        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        finally {
            Closeables.close(rs, ps, c);
        }

    }

    @Override
    public void delete(String adviceId) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(queries[18]);
            ps.setString(1, adviceId);
            ps.executeUpdate();
        }
        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        finally {
            Closeables.close(ps, c);
        }

    }

    @Override
    public void delete(String id, String account) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(queries[15]);
            ps.setString(1, id);
            ps.setString(2, account);
            ps.executeUpdate();
        }
        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        finally {
            Closeables.close(ps, c);
        }

    }

    @Override
    public void deleteByAccount(String userName) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;

        try {
            c = getConnection();
            ps = c.prepareStatement(queries[11]);
            ps.setString(1, userName);
            ps.executeUpdate();
        }
        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        finally {
            Closeables.close(ps, c);
        }

    }

    private void insert(String myAccount, AdHocTransferAdvice advice, Connection c) throws Exception {
        PreparedStatement ps = null;

        try {
            ps = c.prepareStatement(queries[8]);
            ps.setString(1, advice.getId());
            ps.setString(2, myAccount);
            ps.setString(3, advice.getAccount());
            ps.setBytes(4, mapper.writeValueAsBytes(advice));
            ps.executeUpdate();
        }
        finally {
            Closeables.close(ps);
        }
    }

    private void update(AdHocTransferAdvice advice, Connection c) throws Exception {
        PreparedStatement ps = null;

        try {
            ps = c.prepareStatement(queries[17]);
            ps.setString(1, advice.getAccount());
            ps.setBytes(2, mapper.writeValueAsBytes(advice));
            ps.setString(3, advice.getId());
            int cnt = ps.executeUpdate();

            try {
                if (cnt == 0) {
                    throw new NotUpdatedException();
                }
            }
            catch (Exception e) {
                throw (Exception) asThrowable(e);
            }
        }
        finally {
            Closeables.close(ps);
        }
    }

    private AdHocTransferAdvice readAdvice(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(queries[4]);
        return mapper.readValue(bytes, AdHocTransferAdvice.class);
    }


    private static Throwable asThrowable(Throwable e) {
        return e;
    }
}
