package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.ContactStore;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.VersionConflictException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Provides access to the contact store.
 */
public class SqlContactRepository extends JdbcRepository implements ContactStore {

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final SqlEntityTagRepository tagRepository;

    public SqlContactRepository(DataSource dataSource) {
        super(dataSource, strings[27], strings[33]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void deleteAll() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[15]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyTo(SqlContactRepository destination) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        Statement statement = null;
        ResultSet resultSet = null;
        Connection destConnection = null;
        boolean guard = JdbcRepository.loopGuard();
        try {
            connection = getConnection();
            destConnection = destination.getConnection();
            destConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[3]);
            while (resultSet.next()) {
                preparedStatement = destConnection.prepareStatement(strings[25]);
                try {
                    preparedStatement.setString(1, resultSet.getString(strings[32]));
                    preparedStatement.setString(2, resultSet.getString(strings[21]));
                    preparedStatement.setString(3, resultSet.getString(strings[8]));
                    preparedStatement.setString(4, resultSet.getString(strings[4]));
                    preparedStatement.setString(5, resultSet.getString(strings[18]));
                    preparedStatement.setString(6, resultSet.getString(strings[29]));
                    preparedStatement.setString(7, resultSet.getString(strings[23]));
                    preparedStatement.setBytes(8, resultSet.getBytes(strings[7]));
                    preparedStatement.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(preparedStatement);
                }
                if (!guard) {
                    return;
                }
            }
            destConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
            JdbcUtils.closeQuietly(destConnection);
        }
    }

    @Override
    public List<String> listContactIds(String owner, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        boolean guard = JdbcRepository.iterationGuard();
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[14], owner, SqlEntityTagRepository.EntityType.CONTACT, tags);
            preparedStatement = connection.prepareStatement(strings[19] + tagFilter.sqlClause());
            preparedStatement.setString(1, owner);
            tagFilter.bind(preparedStatement, 2);
            resultSet = preparedStatement.executeQuery();
            List<String> result = new LinkedList<String>();
            while (resultSet.next()) {
                String id = resultSet.getString(strings[30]);
                if (guard) {
                    return result;
                }
                result.add(id);
            }
            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Contact getContact(String privateId) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            return loadById(privateId, connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    @Override
    public Contact findContact(String principal, String publicId, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[32], principal, SqlEntityTagRepository.EntityType.CONTACT, tags);
            preparedStatement = connection.prepareStatement(strings[9] + tagFilter.sqlClause());
            preparedStatement.setString(1, publicId);
            tagFilter.bind(preparedStatement, 2);
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new RecordNotFoundException(String.format(strings[16], publicId));
            } else {
                return readContact(resultSet);
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Page<Contact> getContactPage(String owner, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        boolean guard = JdbcRepository.loopGuard();
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[32], owner, SqlEntityTagRepository.EntityType.CONTACT, tags);
            SelectionStatement selectionStatement = SelectionStatements.fromPageRequest(pageRequest);
            int count = count(owner, tagFilter, selectionStatement, connection);
            preparedStatement = connection.prepareStatement(
                    strings[2] + tagFilter.sqlClause() + selectionStatement.andFilterStatement()
                            + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            preparedStatement.setString(1, owner);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 2));
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<Contact> contacts = new LinkedList<Contact>();
            for (int i = 0; i < pageRequest.count && resultSet.next(); i++) {
                contacts.add(readContact(resultSet));
                if (!guard) {
                    break;
                }
            }
            return new Page<Contact>(pageRequest.recordIndex, count, contacts);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Page<Contact> searchContacts(String principal, PageRequest pageRequest, String searchFilter,
            boolean caseSensitive, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        boolean guard = JdbcRepository.iterationGuard();
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[32], principal, SqlEntityTagRepository.EntityType.CONTACT, tags);
            SelectionStatement selectionStatement = SelectionStatements.fromPageRequest(pageRequest);
            int count = countByName(principal, searchFilter, tagFilter, selectionStatement, connection);
            String sql = strings[5] + (caseSensitive ? strings[31] : strings[24]) + tagFilter.sqlClause()
                    + selectionStatement.andFilterStatement() + selectionStatement.orderStatement();
            preparedStatement = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            preparedStatement.setString(1, principal);
            preparedStatement.setString(2, searchFilter);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 3));
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<Contact> contacts = new LinkedList<Contact>();
            for (int i = 0; i < pageRequest.count && resultSet.next(); i++) {
                contacts.add(readContact(resultSet));
                if (guard) {
                    break;
                }
            }
            return new Page<Contact>(pageRequest.recordIndex, count, contacts);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public boolean verifyContact(String publicId, String name, String email, String company) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[22]);
            preparedStatement.setString(1, publicId);
            preparedStatement.setString(2, name);
            preparedStatement.setString(3, email);
            preparedStatement.setString(4, company);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Contact saveContact(String principal, Contact contact) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            contact.setId(UUID.randomUUID().toString());
            incrementVersion(contact);
            preparedStatement = connection.prepareStatement(strings[6]);
            preparedStatement.setString(1, contact.getId());
            preparedStatement.setString(2, principal);
            preparedStatement.setString(3, contact.getName());
            preparedStatement.setString(4, contact.getEmail());
            preparedStatement.setString(5, contact.getCompany());
            preparedStatement.setString(6, contact.getOwner());
            preparedStatement.setString(7, Integer.toString(contact.getVersion()));
            preparedStatement.setBytes(8, objectMapper.writeValueAsBytes(contact));
            preparedStatement.executeUpdate();
            tagRepository.setTags(principal, contact.getId(), SqlEntityTagRepository.EntityType.CONTACT,
                    contact.getTags(), connection);
            connection.commit();
            return contact;
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(preparedStatement, connection);
        }
    }

    @Override
    public Contact updateContact(String principal, Contact contact) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            Contact prev = loadById(contact.getId(), connection);
            int version = incrementVersion(contact);
            preparedStatement = connection.prepareStatement(strings[0]);
            preparedStatement.setString(1, contact.getName());
            preparedStatement.setString(2, contact.getEmail());
            preparedStatement.setString(3, contact.getCompany());
            preparedStatement.setString(4, contact.getOwner());
            preparedStatement.setString(5, Integer.toString(contact.getVersion()));
            preparedStatement.setBytes(6, objectMapper.writeValueAsBytes(contact));
            preparedStatement.setString(7, contact.getId());
            preparedStatement.setString(8, Integer.toString(version));
            int count = preparedStatement.executeUpdate();
            // no row matched the expected version
            if (count == 0) {
                throw new VersionConflictException();
            }
            tagRepository.setTags(principal, contact.getId(), SqlEntityTagRepository.EntityType.CONTACT,
                    contact.getTags(), connection);
            connection.commit();
            return prev;
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(preparedStatement, connection);
        }
    }

    @Override
    public void addContact(String user, String id, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.requireTags(user, id, SqlEntityTagRepository.EntityType.CONTACT, tags, connection);
            preparedStatement = connection.prepareStatement(strings[20]);
            preparedStatement.setString(1, id);
            preparedStatement.executeUpdate();
            tagRepository.clearTags(user, id, SqlEntityTagRepository.EntityType.CONTACT, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(preparedStatement, connection);
        }
    }

    @Override
    public void deleteContact(String id) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            preparedStatement = connection.prepareStatement(strings[17]);
            preparedStatement.setString(1, id);
            preparedStatement.executeUpdate();
            tagRepository.deleteTags(id, SqlEntityTagRepository.EntityType.CONTACT, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(preparedStatement, connection);
        }
    }

    private Contact loadById(String privateId, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(strings[26]);
            preparedStatement.setString(1, privateId);
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new RecordNotFoundException(String.format(strings[1], privateId));
            }
            return readContact(resultSet);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement);
        }
    }

    private int count(String owner, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection)
            throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection
                    .prepareStatement(strings[12] + tagFilter.sqlClause() + selectionStatement.andFilterStatement());
            preparedStatement.setString(1, owner);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 2));
            resultSet = preparedStatement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement);
        }
    }

    private int countByName(String principal, String name, EntityTagFilter tagFilter,
            SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection
                    .prepareStatement(strings[11] + tagFilter.sqlClause() + selectionStatement.andFilterStatement());
            preparedStatement.setString(1, principal);
            preparedStatement.setString(2, name);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 3));
            resultSet = preparedStatement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement);
        }
    }

    private Integer findVersion(String id, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(strings[10]);
            preparedStatement.setString(1, id);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next() ? Integer.valueOf(resultSet.getString(strings[13])) : null;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement);
        }
    }

    private int incrementVersion(Contact existing) {
        int version = existing.getVersion();
        existing.setVersion(version + 1);
        return version;
    }

    private Contact readContact(ResultSet resultSet) throws Exception {
        byte[] object = resultSet.getBytes(strings[28]);
        return objectMapper.readValue(object, Contact.class);
    }

    static {
        String[] decoded = new String[34];
        int length = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 'i';
        int key = 4;
        boolean secondBlock = false;
        int i = -1;
        // each chunk is preceded by its length; two blocks are decoded with different keys
        while (true) {
            String chunk = data.substring(++i, i + chunkLength);
            decoded[length++] = decode(chunk, key);
            if ((i += chunkLength) < dataLength) {
                chunkLength = data.charAt(i);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0002';
            key = 66;
            i = -1;
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] charArray = chunk.toCharArray();
        for (int j = 0; j < charArray.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 4;
                    break;
            }
            charArray[j] = (char) (charArray[j] ^ (key ^ mask));
        }
        return new String(charArray).intern();
    }

    private static final String[] strings;
}
