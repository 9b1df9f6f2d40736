package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.key.PgpKeyRepository;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

import com.elrorio.util.ByteFormatter;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.UtilityException;
import com.elrorio.util.UtilityFailureException;

public class JdbcPgpKeyStore
extends JdbcRepository
implements PgpKeyRepository {
    private static final String[] sqlStrings;

    static {
        // decodes the string table chunk by chunk, each chunk prefixed by its length
        String[] strings = new String[36];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '4';
        int position = -1;
        int key = 77;
        int phase = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 57;
                        break;
                    }
                    case 1: {
                        mask = 30;
                        break;
                    }
                    case 2: {
                        mask = 113;
                        break;
                    }
                    case 3: {
                        mask = 109;
                        break;
                    }
                    case 4: {
                        mask = 82;
                        break;
                    }
                    case 5: {
                        mask = 81;
                        break;
                    }
                    default: {
                        mask = 5;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (phase == 0) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 'l';
            position = -1;
            key = 6;
            phase = 0;
        }
        sqlStrings = strings;
    }

    public JdbcPgpKeyStore(DataSource dataSource) {
        super(dataSource, sqlStrings[22], sqlStrings[16]);
    }

    @Override
    public void purgeAll() throws UtilityException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStrings[34]);
        }
        catch (Exception exception) {
            throw UtilityException.wrap(exception);
        }
        finally {
            JdbcResources.closeQuietly(resultSet, statement, connection);
        }
    }

    public void initSchema() throws UtilityException {
        Connection connection = null;
        try {
            connection = this.getConnection();
            this.ensureTable(connection, sqlStrings[18], sqlStrings[24]);
            this.ensureTable(connection, sqlStrings[29], sqlStrings[4]);
        }
        catch (Exception exception) {
            throw UtilityException.wrap(exception);
        }
        finally {
            JdbcResources.closeQuietly(connection);
        }
    }

    public void refresh() throws UtilityException {
        List<PgpPublicKey> list = this.listPublicKeys();
        boolean flag = SqlRepositoryBase.secondaryFlag();
        Iterator<PgpPublicKey> iterator = list.iterator();
        while (iterator.hasNext()) {
            PgpPublicKey pgpPublicKey = iterator.next();
            this.updateExpiry(pgpPublicKey);
            if (flag) break;
        }
    }

    public void copyTo(JdbcPgpKeyStore jdbcPgpKeyStore) throws UtilityException {
        Connection connection = null;
        boolean flag = SqlRepositoryBase.primaryFlag();
        Connection targetConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            try {
                connection = this.getConnection();
                targetConnection = jdbcPgpKeyStore.getConnection();
                targetConnection.setAutoCommit(false);
                statement = connection.createStatement();
                resultSet = statement.executeQuery(sqlStrings[30]);
                while (resultSet.next()) {
                    PreparedStatement preparedStatement = targetConnection.prepareStatement(sqlStrings[12]);
                    try {
                        preparedStatement.setString(1, resultSet.getString(sqlStrings[25]));
                        preparedStatement.setString(2, resultSet.getString(sqlStrings[31]));
                        preparedStatement.setInt(3, resultSet.getInt(sqlStrings[7]));
                        int n = -5;
                        preparedStatement.setObject(4, resultSet.getString(sqlStrings[26]), n);
                        preparedStatement.setString(5, resultSet.getString(sqlStrings[33]));
                        preparedStatement.setString(6, resultSet.getString(sqlStrings[27]));
                        preparedStatement.setBytes(7, resultSet.getBytes(sqlStrings[13]));
                        preparedStatement.executeUpdate();
                    }
                    finally {
                        JdbcResources.closeQuietly(preparedStatement);
                    }
                    if (!flag) return;
                }
                targetConnection.commit();
            }
            catch (Throwable throwable) {
                throw UtilityException.wrap(throwable);
            }
        }
        finally {
            JdbcResources.closeQuietly(resultSet, statement, connection);
            JdbcResources.closeQuietly(targetConnection);
        }
    }

    @Override
    public List<PgpKeySummary> listKeySummaries() throws UtilityException {
        Connection connection = null;
        boolean flag = SqlRepositoryBase.primaryFlag();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStrings[35]);
            List<PgpKeySummary> list = new LinkedList<PgpKeySummary>();
            while (resultSet.next()) {
                PgpKeySummary pgpKeySummary = this.readSummary(resultSet);
                try {
                    if (!flag) return list;
                    list.add(pgpKeySummary);
                }
                catch (Throwable throwable) {
                    throw JdbcPgpKeyStore.toThrowable(throwable);
                }
            }
            return list;
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public PgpKeySummary getKeySummary(String name) throws UtilityException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[5]);
            preparedStatement.setString(1, name);
            resultSet = preparedStatement.executeQuery();
            try {
                if (!resultSet.next()) {
                    throw new NotFoundException(String.format(sqlStrings[15], name));
                }
            }
            catch (Throwable throwable) {
                throw JdbcPgpKeyStore.toThrowable(throwable);
            }
            return this.readSummary(resultSet);
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public List<PgpPublicKey> listPublicKeys() throws UtilityException {
        Connection connection = null;
        boolean flag = SqlRepositoryBase.secondaryFlag();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStrings[6]);
            List<PgpPublicKey> list = new LinkedList<PgpPublicKey>();
            while (resultSet.next()) {
                PgpPublicKey pgpPublicKey = this.readKey(resultSet);
                try {
                    if (flag) return list;
                    list.add(pgpPublicKey);
                }
                catch (Throwable throwable) {
                    throw JdbcPgpKeyStore.toThrowable(throwable);
                }
            }
            return list;
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public PgpPublicKey getPublicKey(String name) throws UtilityException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[10]);
            preparedStatement.setString(1, name);
            resultSet = preparedStatement.executeQuery();
            try {
                if (!resultSet.next()) {
                    throw new NotFoundException(String.format(sqlStrings[11], name));
                }
            }
            catch (Throwable throwable) {
                throw JdbcPgpKeyStore.toThrowable(throwable);
            }
            return this.readKey(resultSet);
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public PgpKeySummary addPublicKey(PgpPublicKey pgpPublicKey) throws UtilityException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            try {
                if (this.existsByName(pgpPublicKey.name, connection)) {
                    throw new UtilityFailureException(String.format(sqlStrings[32], pgpPublicKey.name));
                }
            }
            catch (Throwable throwable) {
                throw JdbcPgpKeyStore.toThrowable(throwable);
            }
            preparedStatement = connection.prepareStatement(sqlStrings[23]);
            preparedStatement.setString(1, pgpPublicKey.name);
            preparedStatement.setString(2, pgpPublicKey.algorithm());
            preparedStatement.setInt(3, pgpPublicKey.length());
            preparedStatement.setObject(4, pgpPublicKey.expirationDate(), -5);
            String string = ByteFormatter.format(pgpPublicKey.ring.getPublicKey().getFingerprint(), "");
            preparedStatement.setString(5, string);
            preparedStatement.setString(6, pgpPublicKey.domain);
            byte[] byArray = this.encodeRing(pgpPublicKey.ring);
            preparedStatement.setBytes(7, byArray);
            preparedStatement.executeUpdate();
            String string2 = pgpPublicKey.name;
            String string3 = pgpPublicKey.algorithm();
            int n = pgpPublicKey.length();
            Long expiration = pgpPublicKey.expirationDate();
            String string4 = ByteFormatter.format(pgpPublicKey.ring.getPublicKey().getFingerprint(), "");
            String string5 = pgpPublicKey.domain;
            return new PgpKeySummary(string2, string3, n, expiration, true, false, false, true, string4, string5);
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.closeQuietly(preparedStatement, connection);
        }
    }

    @Override
    public PgpKeySummary updatePublicKey(PgpPublicKey pgpPublicKey) throws UtilityException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[0]);
            byte[] byArray = this.encodeRing(pgpPublicKey.ring);
            preparedStatement.setBytes(1, byArray);
            preparedStatement.setString(2, pgpPublicKey.name);
            preparedStatement.executeUpdate();
            String string2 = pgpPublicKey.name;
            String string3 = pgpPublicKey.algorithm();
            int n = pgpPublicKey.length();
            Long expiration = pgpPublicKey.expirationDate();
            String string4 = ByteFormatter.format(pgpPublicKey.ring.getPublicKey().getFingerprint(), "");
            String string5 = pgpPublicKey.domain;
            return new PgpKeySummary(string2, string3, n, expiration, true, false, false, true, string4, string5);
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.closeQuietly(preparedStatement, connection);
        }
    }

    @Override
    public void deleteKey(String name) throws UtilityException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[14]);
            preparedStatement.setString(1, name);
            preparedStatement.executeUpdate();
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.closeQuietly(preparedStatement, connection);
        }
    }

    @Override
    public void disableKey(String name) throws UtilityException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[19]);
            preparedStatement.setString(1, name);
            preparedStatement.executeUpdate();
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.closeQuietly(preparedStatement, connection);
        }
    }

    private boolean existsByName(String name, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(sqlStrings[1]);
            preparedStatement.setString(1, name.toUpperCase());
            resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.closeQuietly(resultSet, preparedStatement);
        }
    }

    private PgpKeySummary readSummary(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(sqlStrings[25]);
        String string = resultSet.getString(sqlStrings[2]);
        int n = resultSet.getInt(sqlStrings[20]);
        Long l = resultSet.getLong(sqlStrings[9]);
        if (resultSet.wasNull()) {
            l = null;
        }
        String string2 = resultSet.getString(sqlStrings[3]);
        String string3 = resultSet.getString(sqlStrings[27]);
        return new PgpKeySummary(name, string, n, l, true, false, false, true, string2, string3);
    }

    private PgpPublicKey readKey(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(sqlStrings[17]);
        byte[] byArray = resultSet.getBytes(sqlStrings[21]);
        String string = resultSet.getString(sqlStrings[28]);
        PGPPublicKeyRing pGPPublicKeyRing = this.parseRing(byArray);
        return new PgpPublicKey(name, pGPPublicKeyRing, string);
    }

    private PGPPublicKeyRing parseRing(byte[] byArray) throws Exception {
        return new PGPPublicKeyRing(new ByteArrayInputStream(byArray), new JcaKeyFingerprintCalculator().setProvider(SecurityProviders.provider()));
    }

    private byte[] encodeRing(PGPPublicKeyRing pGPPublicKeyRing) throws Exception {
        return pGPPublicKeyRing.getEncoded();
    }

    private void updateExpiry(PgpPublicKey pgpPublicKey) throws UtilityException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[8]);
            preparedStatement.setObject(1, pgpPublicKey.expirationDate(), -5);
            preparedStatement.setString(2, pgpPublicKey.name);
            preparedStatement.executeUpdate();
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.closeQuietly(preparedStatement, connection);
        }
    }

    private static Throwable toThrowable(Throwable throwable) {
        return throwable;
    }
}
