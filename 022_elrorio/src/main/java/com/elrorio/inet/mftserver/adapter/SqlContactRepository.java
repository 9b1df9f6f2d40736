package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.ContactRepository;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.OperationException;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.ResourceCloser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class SqlContactRepository extends JdbcTable implements ContactRepository {

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final SqlEntityTagRepository tagRepository;

    public SqlContactRepository(DataSource dataSource) {
        super(dataSource, constants[14], constants[17]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void validate() throws OperationException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(constants[7]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement, connection);
        }

    }

    public void copyTo(SqlContactRepository repository) throws OperationException {
        Connection sourceConnection = null,
                destinationConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            sourceConnection = getConnection();
            destinationConnection = repository.getConnection();
            destinationConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();

            resultSet = statement.executeQuery(constants[20]);

            while (resultSet.next()) {
                PreparedStatement insert = null;
                try {
                    insert = destinationConnection.prepareStatement(constants[19]);
                    insert.setString(1, resultSet.getString(constants[3]));
                    insert.setString(2, resultSet.getString(constants[21]));
                    insert.setString(3, resultSet.getString(constants[18]));
                    insert.setString(4, resultSet.getString(constants[4]));
                    insert.setString(5, resultSet.getString(constants[6]));
                    insert.setString(6, resultSet.getString(constants[0]));
                    insert.setString(7, resultSet.getString(constants[23]));
                    insert.setBytes(8, resultSet.getBytes(constants[22]));
                    insert.executeUpdate();
                } finally {
                    ResourceCloser.closeQuietly(insert);
                }
            }
            destinationConnection.commit();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, sourceConnection);
            ResourceCloser.closeQuietly(destinationConnection);
        }
    }

    @Override
    public List<String> listIds(String owner, String... tags) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(constants[3], owner, SqlEntityTagRepository.EntityType.CONTACT, tags);
            statement = connection.prepareStatement(constants[15] + filter.getSqlCondition());
            statement.setString(1, owner);
            filter.bindParameters(statement, 2);
            resultSet = statement.executeQuery();
            List<String> contactIds = new LinkedList<String>();
            while (resultSet.next()) {
                contactIds.add(resultSet.getString(constants[1]));
            }
            return contactIds;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }

    }

    @Override
    public Contact findById(String contactId) throws OperationException {
        Connection connection = null;
        try {
            connection = getConnection();
            return loadContact(contactId, connection);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(connection);
        }
    }

    @Override
    public Contact findContact(String siteId, String siteUsername, String... tags) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(constants[3], siteId, SqlEntityTagRepository.EntityType.CONTACT, tags);
            statement = connection.prepareStatement(constants[2] + filter.getSqlCondition());
            statement.setString(1, siteUsername);
            filter.bindParameters(statement, 2);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return readContact(resultSet);
            }
            throw new RecordNotFoundException();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<Contact> pageContacts(String siteId, PageRequest pageRequest, String... tags) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(constants[29], siteId, SqlEntityTagRepository.EntityType.CONTACT, tags);
            SelectionStatement selectionStatement = SelectionFactory.create(pageRequest);
            int contactCount = countContacts(siteId, tagFilter, selectionStatement, connection);
            statement = connection.prepareStatement(constants[26] + tagFilter.getSqlCondition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, siteId);
            selectionStatement.setup(statement, tagFilter.bindParameters(statement, 2));
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<Contact> pageContentList = new LinkedList<Contact>();
            int count = 0;
            while (count < pageRequest.count) {
                if (!resultSet.next()) {
                    break;
                }
                pageContentList.add(readContact(resultSet));
                count++;
            }
            return new Page<Contact>(pageRequest.recordIndex, contactCount, pageContentList);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<Contact> pageContactsByOwner(String siteId, PageRequest pageRequest, String owner, String... tags) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(constants[3], siteId, SqlEntityTagRepository.EntityType.CONTACT, tags);
            SelectionStatement selectionStatement = SelectionFactory.create(pageRequest);
            int contactCount = countContactsByOwner(siteId, owner, tagFilter, selectionStatement, connection);
            statement = connection.prepareStatement(constants[8] + tagFilter.getSqlCondition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, siteId);
            statement.setString(2, owner);
            selectionStatement.setup(statement, tagFilter.bindParameters(statement, 3));
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<Contact> pageContentList = new LinkedList<Contact>();
            int count = 0;
            while (count < pageRequest.count) {
                if (!resultSet.next()) {
                    break;
                }
                pageContentList.add(readContact(resultSet));
                count++;
            }
            return new Page<Contact>(pageRequest.recordIndex, contactCount, pageContentList);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public boolean exists(String siteId, String owner, String name, String email) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(constants[10]);
            statement.setString(1, siteId);
            statement.setString(2, owner);
            statement.setString(3, name);
            statement.setString(4, email);
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }


    @Override
    public Contact insert(String siteId, Contact contact) throws OperationException {
        Connection connection = null;
        PreparedStatement statement= null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            contact.setId(UUID.randomUUID().toString());
            incrementVersion(contact);
            statement = connection.prepareStatement(constants[13]);
            statement.setString(1, contact.getId());
            statement.setString(2, siteId);
            statement.setString(3, contact.getName());
            statement.setString(4, contact.getEmail());
            statement.setString(5, contact.getCompany());
            statement.setString(6, contact.getOwner());
            statement.setString(7, Integer.toString(contact.getVersion()));
            statement.setBytes(8, objectMapper.writeValueAsBytes(contact));
            statement.executeUpdate();
            tagRepository.saveEntityTags(siteId, contact.getId(), SqlEntityTagRepository.EntityType.CONTACT, contact.getTags(), connection);
            connection.commit();
            return contact;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    @Override
    public Contact update(String siteId, Contact contact) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            Contact savedEntity = loadContact(contact.getId(), connection);
            int version = incrementVersion(contact);
            statement = connection.prepareStatement(constants[12]);
            statement.setString(1, contact.getName());
            statement.setString(2, contact.getEmail());
            statement.setString(3, contact.getCompany());
            statement.setString(4, contact.getOwner());
            statement.setString(5, Integer.toString(contact.getVersion()));
            statement.setBytes(6, objectMapper.writeValueAsBytes(contact));
            statement.setString(7, contact.getId());
            statement.setString(8, Integer.toString(version));
            int affectedRecords = statement.executeUpdate();
            // no row matched the previous version: the record was changed meanwhile
            if (affectedRecords == 0) {
                throw new ConcurrentUpdateException();
            }
            tagRepository.saveEntityTags(siteId, contact.getId(), SqlEntityTagRepository.EntityType.CONTACT, contact.getTags(), connection);
            connection.commit();
            return savedEntity;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    @Override
    public void delete(String siteId, String id, String... tags) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.checkEntityTags(siteId, id, SqlEntityTagRepository.EntityType.CONTACT,tags, connection);
            statement = connection.prepareStatement(constants[25]);
            statement.setString(1, id);
            statement.executeUpdate();
            tagRepository.deleteEntityTags(siteId, id, SqlEntityTagRepository.EntityType.CONTACT, connection);
            connection.commit();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    @Override
    public void removeByOwner(String owner) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            statement = connection.prepareStatement(constants[5]);
            statement.setString(1, owner);
            statement.executeUpdate();
            tagRepository.deleteSiteTags(owner, SqlEntityTagRepository.EntityType.CONTACT, connection);
            connection.commit();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    private Contact loadContact(String contactId, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(constants[27]);
            statement.setString(1, contactId);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return readContact(resultSet);
            }
            throw new RecordNotFoundException();
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement);
        }
    }

    private int countContacts(String siteId, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement countStatement = null;
        ResultSet resultSet = null;
        try {
            countStatement = connection.prepareStatement(constants[16] + tagFilter.getSqlCondition() + selectionStatement.andFilterStatement());
            countStatement.setString(1, siteId);
            selectionStatement.setup(countStatement, tagFilter.bindParameters(countStatement, 2));
            resultSet = countStatement.executeQuery();
            int contactCount;
            if (resultSet.next()) {
                contactCount = resultSet.getInt(1);
            } else {
                contactCount = 0;
            }
            return contactCount;
        } finally {
            ResourceCloser.closeQuietly(resultSet, countStatement);
        }
    }

    private int countContactsByOwner(String siteId, String owner, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement countStatement = null;
        ResultSet resultSet = null;
        try {
            countStatement = connection.prepareStatement(constants[9] + tagFilter.getSqlCondition() + selectionStatement.andFilterStatement());
            countStatement.setString(1, siteId);
            countStatement.setString(2, owner);
            selectionStatement.setup(countStatement, tagFilter.bindParameters(countStatement, 3));
            resultSet = countStatement.executeQuery();
            int contactCount;
            if (resultSet.next()) {
                contactCount = resultSet.getInt(1);
            } else {
                contactCount = 0;
            }
            return contactCount;
        } finally {
            ResourceCloser.closeQuietly(resultSet, countStatement);
        }
    }

    private Integer findVersion(String id, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(constants[28]);
            statement.setString(1, id);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return new Integer(resultSet.getString(constants[24]));
            }
            return null;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement);
        }
    }

    private int incrementVersion(Contact user) {
        int version = user.getVersion();
        user.setVersion(version + 1);
        return version;
    }

    private Contact readContact(ResultSet resultSet) throws Exception {
        byte[] bytes = resultSet.getBytes(constants[11]);
        return objectMapper.readValue(bytes, Contact.class);
    }

    private final static String[] constants = new String[30];

    // decodes the length-prefixed, xor-encoded constants of two data blocks
    static {
        int n = 0;
        String string = "";
        int length = string.length();
        char ch = '\u0005';
        int offset = -1;
        int key = 102;
        boolean secondBlock = false;
        while (true) {
            String str = string.substring(++offset, offset + ch);
            char[] tempChars = str.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = '|';
                        break;
                    case 1:
                        mask = '~';
                        break;
                    case 2:
                        mask = '/';
                        break;
                    case 3:
                        mask = '2';
                        break;
                    case 4:
                        mask = 'O';
                        break;
                    case 5:
                        mask = 'P';
                        break;
                    default:
                        mask = 4;
                        break;
                }
                tempChars[index] = (char) (tempChars[index] ^ (key ^ mask));
                index++;
            } while (index < tempChars.length);
            constants[n++] = new String(tempChars).intern();
            if ((offset += ch) < length) {
                ch = string.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            string = "";
            length = string.length();
            ch = '-';
            offset = -1;
            key = 54;
            secondBlock = true;
        }
    }
}
