package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.ContactRepository;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class JdbcContactRepository extends JdbcRepository implements ContactRepository {
    private static final String[] strings;

    public static final ObjectMapper objectMapper;
    private final SqlEntityTagRepository tagRepository;

    static {
        // decodes the string table: two encoded blocks of length-prefixed chunks, each with its own key
        String[] decoded = new String[32];
        int count = 0;
        String str = "";
        int length = "".length();
        char c = '\u000E';
        int key = 23;
        int j = -1;
        while (true) {
            String str1 = str.substring(++j, j + c);
            char[] arrayOfChar = str1.toCharArray();
            int l = 0;
            do {
                arrayOfChar[l] = (char) (arrayOfChar[l] ^ key ^ "~{`\034\bZA".charAt(l % 7));
                l++;
            } while (l < arrayOfChar.length);
            decoded[count++] = new String(arrayOfChar).intern();
            if ((j += c) < length) {
                c = str.charAt(j);
                continue;
            }
            if (key == 69)
                break;
            str = "";
            length = "".length();
            c = '\u0017';
            j = -1;
            key = 69;
        }
        strings = decoded;
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public JdbcContactRepository(DataSource dataSource) {
        super(dataSource, strings[0], strings[14]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void clear() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[25]);
        } catch (Exception exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(resultSet, statement, connection);
        }
    }

    public void copyFrom(JdbcContactRepository repository) throws WrappedException {
        Connection c1 = null;
        String[] flags = getFlags();
        Connection c2 = null;
        Statement stmt2 = null;
        ResultSet rs = null;
        try {
            c1 = getConnection();
            c2 = repository.getConnection();
            c2.setAutoCommit(false);
            stmt2 = c1.createStatement();
            rs = stmt2.executeQuery(strings[11]);
            while (true) {
                if (rs.next()) {
                    PreparedStatement insert = c2.prepareStatement(strings[19]);
                    try {
                        insert.setString(1, rs.getString(strings[31]));
                        insert.setString(2, rs.getString(strings[8]));
                        insert.setString(3, rs.getString(strings[1]));
                        insert.setString(4, rs.getString(strings[7]));
                        insert.setString(5, rs.getString(strings[5]));
                        insert.setString(6, rs.getString(strings[12]));
                        insert.setString(7, rs.getString(strings[21]));
                        insert.setBytes(8, rs.getBytes(strings[3]));
                        insert.executeUpdate();
                    } finally {
                        ResourceUtils.close(insert);
                    }
                    if (flags != null)
                        return;
                    continue;
                }
                c2.commit();
                break;
            }
        } catch (Throwable exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(rs, stmt2, c1);
            ResourceUtils.close(c2);
        }
    }

    @Override
    public List<String> listNames(String tenantId, String... tags) throws WrappedException {
        Connection connection = null;
        String[] flags = getFlags();
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[31], tenantId,
                    SqlEntityTagRepository.EntityType.CONTACT, tags);
            stmt = connection.prepareStatement(strings[24] + tagFilter.toSql());
            stmt.setString(1, tenantId);
            tagFilter.bind(stmt, 2);
            resultSet = stmt.executeQuery();
            List<String> list = new LinkedList();
            String name;
            while (resultSet.next()) {
                name = resultSet.getString(strings[22]);
                if (flags != null)
                    return list;
                list.add(name);
            }
            return list;
        } catch (Throwable exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(resultSet, stmt, connection);
        }
    }

    @Override
    public Contact findById(String contactId) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            return queryById(contactId, connection);
        } catch (Throwable exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(connection);
        }
    }

    @Override
    public Contact findByName(String tenantId, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[13], tenantId, SqlEntityTagRepository.EntityType.CONTACT, tags);
            stmt = connection.prepareStatement(strings[9] + tagFilter.toSql());
            stmt.setString(1, name);
            tagFilter.bind(stmt, 2);
            resultSet = stmt.executeQuery();
            if (!resultSet.next())
                throw new NotFoundException(String.format(strings[30], name));
            return mapContact(resultSet);
        } catch (Throwable exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(resultSet, stmt, connection);
        }
    }

    @Override
    public Page<Contact> findPage(String tenantId, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection conn = null;
        String[] flags = getFlags();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[31], tenantId, SqlEntityTagRepository.EntityType.CONTACT, tags);
            SelectionStatement selectStmt = SelectionFactory.create(pageRequest);
            int total = count(tenantId, tagFilter, selectStmt, conn);
            StringBuilder sb = new StringBuilder(strings[26] + tagFilter.toSql());
            sb.append(selectStmt.andFilterStatement());
            sb.append(selectStmt.orderStatement());
            stmt = conn.prepareStatement(sb.toString(), 1004, 1007);
            stmt.setString(1, tenantId);
            int nextIdx = 2;
            nextIdx = tagFilter.bind(stmt, nextIdx);
            selectStmt.setup(stmt, nextIdx);
            rs = stmt.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<Contact> list = new LinkedList();
            int i = 0;
            do {
                if (i >= pageRequest.count || !rs.next())
                    break;
                list.add(mapContact(rs));
                i++;
            } while (flags == null);
            Page<Contact> page = new Page(pageRequest.recordIndex, total, list);
            return page;
        } catch (Throwable exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(rs, stmt, conn);
        }
    }

    @Override
    public Page<Contact> findPageByName(String tenantId, PageRequest pageRequest, String name, String... tags) throws WrappedException {
        Connection conn = null;
        String[] flags = getFlags();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[31], tenantId, SqlEntityTagRepository.EntityType.CONTACT, tags);
            SelectionStatement selectStmt = SelectionFactory.create(pageRequest);
            int total = countByName(tenantId, name, tagFilter, selectStmt, conn);
            StringBuilder sb = new StringBuilder(strings[15] + tagFilter.toSql());
            sb.append(selectStmt.andFilterStatement());
            sb.append(selectStmt.orderStatement());
            stmt = conn.prepareStatement(sb.toString(), 1004, 1007);
            stmt.setString(1, tenantId);
            stmt.setString(2, name);
            int nextIdx = 3;
            nextIdx = tagFilter.bind(stmt, nextIdx);
            selectStmt.setup(stmt, nextIdx);
            rs = stmt.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<Contact> list = new LinkedList();
            int i = 0;
            do {
                if (i >= pageRequest.count || !rs.next())
                    break;
                list.add(mapContact(rs));
                i++;
            } while (flags == null);
            Page<Contact> page = new Page(pageRequest.recordIndex, total, list);
            return page;
        } catch (Throwable exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(rs, stmt, conn);
        }
    }

    @Override
    public boolean exists(String tenantId, String name, String email, String company) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(strings[28]);
            stmt.setString(1, tenantId);
            stmt.setString(2, name);
            stmt.setString(3, email);
            stmt.setString(4, company);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(rs, stmt, connection);
        }
    }

    @Override
    public Contact create(String tenantId, Contact contact) throws WrappedException {
        Connection c = null;
        PreparedStatement stmt = null;
        try {
            c = getConnection();
            c.setAutoCommit(false);
            contact.setId(UUID.randomUUID().toString());
            nextVersion(contact);
            stmt = c.prepareStatement(strings[17]);
            stmt.setString(1, contact.getId());
            stmt.setString(2, tenantId);
            stmt.setString(3, contact.getName());
            stmt.setString(4, contact.getEmail());
            stmt.setString(5, contact.getCompany());
            stmt.setString(6, contact.getOwner());
            stmt.setString(7, Integer.toString(contact.getVersion()));
            stmt.setBytes(8, objectMapper.writeValueAsBytes(contact));
            stmt.executeUpdate();
            tagRepository.saveTags(tenantId, contact.getId(), SqlEntityTagRepository.EntityType.CONTACT,
                    contact.getTags(), c);
            c.commit();
            return contact;
        } catch (Exception exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(stmt, c);
        }
    }

    @Override
    public Contact update(String tenantId, Contact contact) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            Contact oldContact = queryById(contact.getId(), connection);
            int oldVersion = nextVersion(contact);
            stmt = connection.prepareStatement(strings[18]);
            stmt.setString(1, contact.getName());
            stmt.setString(2, contact.getEmail());
            stmt.setString(3, contact.getCompany());
            stmt.setString(4, contact.getOwner());
            stmt.setString(5, Integer.toString(contact.getVersion()));
            stmt.setBytes(6, objectMapper.writeValueAsBytes(contact));
            stmt.setString(7, contact.getId());
            stmt.setString(8, Integer.toString(oldVersion));
            int updated = stmt.executeUpdate();
            if (updated == 0)
                throw new ConcurrentUpdateException();
            tagRepository.saveTags(tenantId, contact.getId(), SqlEntityTagRepository.EntityType.CONTACT,
                    contact.getTags(), connection);
            connection.commit();
            return oldContact;
        } catch (Exception exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(stmt, connection);
        }
    }

    @Override
    public void remove(String tenantId, String contactId, String... tagsToRemove) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.removeTags(tenantId, contactId, SqlEntityTagRepository.EntityType.CONTACT,
                    tagsToRemove, connection);
            stmt = connection.prepareStatement(strings[16]);
            stmt.setString(1, contactId);
            stmt.executeUpdate();
            tagRepository.removeAllTags(tenantId, contactId, SqlEntityTagRepository.EntityType.CONTACT, connection);
            connection.commit();
        } catch (Throwable exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(stmt, connection);
        }
    }

    @Override
    public void delete(String contactId) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            stmt = connection.prepareStatement(strings[2]);
            stmt.setString(1, contactId);
            stmt.executeUpdate();
            tagRepository.deleteTags(contactId, SqlEntityTagRepository.EntityType.CONTACT, connection);
            connection.commit();
        } catch (Throwable exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(stmt, connection);
        }
    }

    private Contact queryById(String contactId, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(strings[6]);
            stmt.setString(1, contactId);
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new NotFoundException(String.format(strings[20], contactId));
            return mapContact(rs);
        } finally {
            ResourceUtils.close(rs, stmt);
        }
    }

    private int count(String tenantId, EntityTagFilter tagFilter, SelectionStatement selectStmt, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(strings[27] + tagFilter.toSql() + selectStmt.andFilterStatement());
            stmt.setString(1, tenantId);
            int nextIdx = 2;
            nextIdx = tagFilter.bind(stmt, nextIdx);
            selectStmt.setup(stmt, nextIdx);
            rs = stmt.executeQuery();
            if (rs.next())
                return rs.getInt(1);
            return 0;
        } finally {
            ResourceUtils.close(rs, stmt);
        }
    }

    private int countByName(String tenantId, String name, EntityTagFilter tagFilter, SelectionStatement selectStmt, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(strings[10] + tagFilter.toSql() + selectStmt.andFilterStatement());
            stmt.setString(1, tenantId);
            stmt.setString(2, name);
            int nextIdx = 3;
            nextIdx = tagFilter.bind(stmt, nextIdx);
            selectStmt.setup(stmt, nextIdx);
            rs = stmt.executeQuery();
            if (rs.next())
                return rs.getInt(1);
            return 0;
        } finally {
            ResourceUtils.close(rs, stmt);
        }
    }

    private Integer findVersion(String contactId, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(strings[29]);
            stmt.setString(1, contactId);
            rs = stmt.executeQuery();
            if (rs.next())
                return new Integer(rs.getString(strings[4]));
            return null;
        } catch (Throwable exp) {
            throw WrappedException.wrap(exp);
        } finally {
            ResourceUtils.close(rs, stmt);
        }
    }

    private int nextVersion(Contact contact) {
        int res = contact.getVersion();
        contact.setVersion(res + 1);
        return res;
    }

    private Contact mapContact(ResultSet rs) throws Exception {
        byte[] contactData = rs.getBytes(strings[23]);
        Contact contact = objectMapper.readValue(contactData, Contact.class);
        return contact;
    }

}
