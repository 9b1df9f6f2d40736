package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.subsystems.AdHocTransferStore;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.util.WrappedException;
import com.elrorio.util.AdviceNotFoundException;
import com.elrorio.util.AdviceNotUpdatedException;
import com.elrorio.util.ResourceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

public class AdHocTransferAdviceStore2 extends JdbcRepository implements AdHocTransferStore {

    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public AdHocTransferAdviceStore2(DataSource dataSource) {
        super(dataSource, strings[1], strings[3]);
    }

    @Override
    public void checkConnection() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[23]);
        } catch (Exception exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(resultSet, statement, connection);
        }

    }

    public void createSchema() throws WrappedException {
        Connection connection = null;

        try {
            connection = this.getConnection();
            this.update(connection, strings[21], strings[0]);
        } catch (Exception exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(connection);
        }
    }

    public void copyTo(AdHocTransferAdviceStore2 targetStore) throws WrappedException {
        Connection source = null;
        Connection target = null;
        Statement statement = null;
        ResultSet resultSet = null;
        int[] flags = getFlags();

        try {
            source = this.getConnection();
            target = targetStore.getConnection();
            target.setAutoCommit(false);
            statement = source.createStatement();
            resultSet = statement.executeQuery(strings[11]);

            do {
                if (!resultSet.next()) {
                    target.commit();
                    return;
                }

                PreparedStatement preparedStatement = target.prepareStatement(strings[25]);

                try {
                    preparedStatement.setString(1, resultSet.getString(strings[20]));
                    preparedStatement.setString(2, resultSet.getString(strings[15]));
                    preparedStatement.setString(3, resultSet.getString(strings[19]));
                    preparedStatement.setString(4, resultSet.getString(strings[26]));
                    preparedStatement.setBytes(5, resultSet.getBytes(strings[7]));
                    preparedStatement.executeUpdate();
                } finally {
                    ResourceUtils.close(preparedStatement);
                }
            } while (flags != null);
        } catch (Throwable exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(resultSet, statement, source);
            ResourceUtils.close(target);
        }

    }

    @Override
    public AdHocTransferAdvice getAdvice(String adviceId) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[24]);
            preparedStatement.setString(1, adviceId);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                return this.readAdvice(resultSet);
            }

            throw new AdviceNotFoundException(String.format(strings[16], adviceId));
        } catch (Throwable exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public AdHocTransferAdvice getDomainAdvice(String domainName, String adviceId) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[12]);
            preparedStatement.setString(1, domainName);
            preparedStatement.setString(2, adviceId);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                return this.readAdvice(resultSet);
            }

            throw new AdviceNotFoundException(String.format(strings[9], domainName));
        } catch (Throwable exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public long countAdvices(String accountName) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        long count;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[4]);
            preparedStatement.setString(1, accountName);
            resultSet = preparedStatement.executeQuery();
            count = resultSet.next() ? resultSet.getLong(1) : 0L;
        } catch (Throwable exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(resultSet, preparedStatement, connection);
        }

        return count;
    }

    @Override
    public List<AdHocTransferAdvice> listAdvices(String accountName) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        int[] flags = getFlags();
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[14]);
            preparedStatement.setString(1, accountName);
            resultSet = preparedStatement.executeQuery();
            List<AdHocTransferAdvice> advices = new LinkedList<>();

            do {
                if (!resultSet.next()) {
                    return advices;
                }

                AdHocTransferAdvice advice = this.readAdvice(resultSet);
                if (flags == null) {
                    return advices;
                }
                advices.add(advice);
            } while (flags != null);

            return advices;
        } catch (Throwable exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public List<AdHocTransferAdvice> listAdvicesInRange(String accountName, long fromTime, long toTime) throws WrappedException {
        return this.listAdvices(accountName).stream().filter((advice) -> {
            return fromTime <= advice.getDispatchTime() && advice.getDispatchTime() < toTime;
        }).collect(Collectors.toList());
    }

    @Override
    public List<AdHocTransferAdvice> listDomainAdvices(String domainName, String accountName) throws WrappedException {
        Connection connection = null;
        int[] flags = getFlags();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[8]);
            preparedStatement.setString(1, domainName);
            preparedStatement.setString(2, accountName);
            resultSet = preparedStatement.executeQuery();
            List<AdHocTransferAdvice> domainAdvices = new LinkedList<>();

            do {
                if (!resultSet.next()) {
                    return domainAdvices;
                }

                AdHocTransferAdvice advice = this.readAdvice(resultSet);
                if (flags == null) {
                    return domainAdvices;
                }
                domainAdvices.add(advice);
            } while (flags != null);

            return domainAdvices;
        } catch (Throwable exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public List<AdHocTransferAdvice> listAdvicesByType(String accountName, AdHocTransferType type) throws WrappedException {
        Connection connection = null;
        int[] flags = getFlags();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[6]);
            preparedStatement.setString(1, accountName);
            preparedStatement.setString(2, type.name());
            resultSet = preparedStatement.executeQuery();
            List<AdHocTransferAdvice> advices = new LinkedList<>();

            do {
                if (!resultSet.next()) {
                    return advices;
                }

                AdHocTransferAdvice advice = this.readAdvice(resultSet);
                if (flags == null) {
                    return advices;
                }
                advices.add(advice);
            } while (flags != null);

            return advices;
        } catch (Throwable exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public AdHocTransferAdvice saveAdvice(String domainName, AdHocTransferAdvice advice) throws WrappedException {
        Connection connection = null;
        int[] flags = getFlags();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[17]);
            preparedStatement.setString(1, advice.getId());
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                this.updateAdvice(advice, connection);
                if (flags != null) {
                    return advice;
                }
            }

            this.insertAdvice(domainName, advice, connection);
            return advice;
        } catch (Throwable exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public void deleteAdvice(String adviceId) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[5]);
            preparedStatement.setString(1, adviceId);
            preparedStatement.executeUpdate();
        } catch (Throwable exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(preparedStatement, connection);
        }
    }

    @Override
    public void deleteDomainAdvice(String domainName, String accountName) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[13]);
            preparedStatement.setString(1, domainName);
            preparedStatement.setString(2, accountName);
            preparedStatement.executeUpdate();
        } catch (Throwable exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(preparedStatement, connection);
        }
    }

    @Override
    public void purgeDomain(String domainName) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[22]);
            preparedStatement.setString(1, domainName);
            preparedStatement.executeUpdate();
        } catch (Throwable exception) {
            throw WrappedException.wrap(exception);
        } finally {
            ResourceUtils.close(preparedStatement, connection);
        }
    }

    private void insertAdvice(String domainName, AdHocTransferAdvice advice, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;

        try {
            preparedStatement = connection.prepareStatement(strings[18]);
            preparedStatement.setString(1, advice.getId());
            preparedStatement.setString(2, domainName);
            preparedStatement.setString(3, advice.getAccount());
            preparedStatement.setString(4, advice.getType().name());
            preparedStatement.setBytes(5, mapper.writeValueAsBytes(advice));
            preparedStatement.executeUpdate();
        } finally {
            ResourceUtils.close(preparedStatement);
        }

    }

    private void updateAdvice(AdHocTransferAdvice advice, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;

        try {
            preparedStatement = connection.prepareStatement(strings[10]);
            preparedStatement.setString(1, advice.getAccount());
            preparedStatement.setBytes(2, mapper.writeValueAsBytes(advice));
            preparedStatement.setString(3, advice.getId());
            int affectedRows = preparedStatement.executeUpdate();
            if (affectedRows == 0) {
                throw new AdviceNotUpdatedException();
            }
        } finally {
            ResourceUtils.close(preparedStatement);
        }

    }

    private AdHocTransferAdvice readAdvice(ResultSet resultSet) throws Exception {
        byte[] rawAdvice = resultSet.getBytes(strings[2]);
        return mapper.readValue(rawAdvice, AdHocTransferAdvice.class);
    }

    private static final String[] strings;

    // Decodes the packed string table: each chunk is length-prefixed and XOR-masked.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 'G';
        int offset = -1;
        outer:
        while (true) {
            int key = 47;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 90;
                            break;
                        case 1:
                            mask = 81;
                            break;
                        case 2:
                            mask = 101;
                            break;
                        case 3:
                            mask = 112;
                            break;
                        case 4:
                            mask = 45;
                            break;
                        case 5:
                            mask = 69;
                            break;
                        default:
                            mask = 127;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '^';
                        offset = -1;
                        break;
                }
                key = 85;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }
}
