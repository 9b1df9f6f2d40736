package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateInfo;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateRepository;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.AdHocPermission;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class TemplateRepository extends JdbcRepository implements AccountTemplateRepository {

    public static final ObjectMapper mapper;
    private final SqlEntityTagRepository tagRepository;
    private static final String[] strings;

    public TemplateRepository(DataSource dataSource) {
        super(dataSource, strings[1], strings[5]);
        this.tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void clearAll() throws UtilException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            String query = strings[3];
            rs = statement.executeQuery(query);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    public void copyTo(TemplateRepository destination) throws UtilException {
        Connection src = null;
        Connection dst = null;
        Statement srcStatement = null;
        ResultSet rs = null;
        try {
            src = this.getConnection();
            dst = destination.getConnection();
            dst.setAutoCommit(false);
            srcStatement = src.createStatement();
            String sql = strings[6];
            rs = srcStatement.executeQuery(sql);
            while (rs.next()) {
                PreparedStatement dstStatement = dst.prepareStatement(strings[12]);
                try {
                    String key = rs.getString(strings[9]);
                    String tenant = rs.getString(strings[13]);
                    String name = rs.getString(strings[0]);
                    byte[] props = rs.getBytes(strings[11]);
                    dstStatement.setString(1, key);
                    dstStatement.setString(2, tenant);
                    dstStatement.setString(3, name);
                    dstStatement.setBytes(4, props);
                    dstStatement.executeUpdate();
                } finally {
                    JdbcUtil.close(dstStatement);
                }
            }
            dst.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, srcStatement, src);
            JdbcUtil.close(dst);
        }
    }

    @Override
    public List<String> listNames(String owner, String... tags) throws UtilException {
        Connection connection = null;
        ResultSet rs = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[19], owner, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            String query = strings[25] + tagFilter.toSql();
            statement = connection.prepareStatement(query);
            statement.setString(1, owner);
            tagFilter.bind(statement, 2);
            rs = statement.executeQuery();
            List<String> names = new LinkedList<>();
            while (rs.next()) {
                String name = rs.getString(strings[9]);
                names.add(name);
            }
            return names;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public List<AccountTemplateInfo> listInfos(String owner, String ... tags) throws UtilException {
        Connection connection = null;
        ResultSet rs = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[9], owner, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            String sql = strings[24] + tagFilter.toSql();
            statement = connection.prepareStatement(sql);
            statement.setString(1, owner);
            tagFilter.bind(statement, 2);
            rs = statement.executeQuery();
            List<AccountTemplateInfo> infos = new LinkedList<>();
            while (rs.next()) {
                AccountTemplateInfo info = readInfo(rs);
                String[] useTags = tagRepository.findTags(owner, info.getName(), SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, connection);
                info.setTags(useTags);
                infos.add(info);
            }
            return infos;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public Page<AccountTemplate> getPage(String uuid, PageRequest pageRequest, String ... tags) throws UtilException {
        Connection connection = null;
        ResultSet rs = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[9], uuid, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            SelectionStatement selectionStatement = SelectionStatements.of(pageRequest);
            int count = countFiltered(uuid, tagFilter, selectionStatement, connection);
            String pageQuery = strings[8];
            statement = connection.prepareStatement(pageQuery + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, uuid);
            selectionStatement.setup(statement, tagFilter.bind(statement, 2));
            rs = statement.executeQuery();
            rs.absolute(pageRequest.recordIndex);

            List<AccountTemplate> page = new LinkedList<>();
            for (int i = 0; i < pageRequest.count; i++) {
                if (rs.next()) {
                    AccountTemplate template = readTemplate(rs);
                    page.add(template);
                } else {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, count, page);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public AccountTemplate findByName(String uuid, String key) throws UtilException {
        Connection connection = null;
        ResultSet rs = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            String findQuery = strings[23];
            statement = connection.prepareStatement(findQuery);
            statement.setString(1, key);
            statement.setString(2, uuid);
            rs = statement.executeQuery();
            if (!rs.next()) {
                String message = strings[15];
                throw new NotFoundException2(String.format(message, key));
            }
            return readTemplate(rs);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public AccountTemplate findByNameWithTags(String uuid, String key, String ... tags) throws UtilException {
        Connection connection = null;
        ResultSet rs = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[9], uuid, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            String findQuery = strings[4] + tagFilter.toSql();
            statement = connection.prepareStatement(findQuery);
            statement.setString(1, key);
            statement.setString(2, uuid);
            tagFilter.bind(statement, 3);
            rs = statement.executeQuery();
            if (!rs.next()) {
                String message = strings[2];
                throw new NotFoundException2(String.format(message, key));
            }
            return readTemplate(rs);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public AccountTemplate create(String uuid, AccountTemplate template) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (exists(template.getName(), uuid, connection)) {
                String message = strings[16];
                throw new DefaultUtilException(String.format(message, template.getName()));
            }
            incrementVersion(template);
            String insertQuery = strings[22];
            statement = connection.prepareStatement(insertQuery);
            String name = template.getName();
            statement.setString(1, name);
            statement.setString(2, uuid);
            statement.setString(3, Integer.toString(template.getVersion()));
            statement.setBytes(4, mapper.writeValueAsBytes(template));
            statement.executeUpdate();
            tagRepository.saveTags(uuid, template.getName(), SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, template.getTags(), connection);
            connection.commit();
            return template;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    @Override
    public AccountTemplate update(String uuid, AccountTemplate template) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int version = incrementVersion(template);
            String updateQuery = strings[7];
            statement = connection.prepareStatement(updateQuery);
            statement.setString(1, Integer.toString(template.getVersion()));
            statement.setBytes(2, mapper.writeValueAsBytes(template));
            statement.setString(3, template.getName());
            statement.setString(4, uuid);
            statement.setString(5, Integer.toString(version));
            int updated = statement.executeUpdate();
            if (updated == 0) {
                throw new NoRowsUpdatedException();
            }
            tagRepository.saveTags(uuid, template.getName(), SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, template.getTags(), connection);
            connection.commit();
            return template;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    @Override
    public void remove(String uuid, String key, String ... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.verifyTags(uuid, key, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags, connection);
            String deleteTemplate = strings[10];
            statement = connection.prepareStatement(deleteTemplate);
            statement.setString(1, key);
            statement.setString(2, uuid);
            statement.executeUpdate();
            tagRepository.deleteTags(uuid, key, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, connection);
            connection.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    @Override
    public void removeAllFor(String uuid) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            String deleteQuery = strings[21];
            statement = connection.prepareStatement(deleteQuery);
            statement.setString(1, uuid);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    private int countFiltered(String uuid, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        int count = 0;
        try {
            String countQuery = strings[20];
            statement = connection.prepareStatement(countQuery + tagFilter.toSql() + selectionStatement.andFilterStatement());
            statement.setString(1, uuid);
            selectionStatement.setup(statement, tagFilter.bind(statement, 2));
            rs = statement.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
        } finally {
            JdbcUtil.close(rs, statement);
        }
        return count;
    }

    private Integer findRecordId(String uuid, String key, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            String findIdsQuery = strings[18];
            statement = connection.prepareStatement(findIdsQuery);
            statement.setString(1, uuid);
            statement.setString(2, key);
            rs = statement.executeQuery();
            if (rs.next()) {
                return new Integer(rs.getString(strings[14]));
            } else {
                return null;
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, statement);
        }
    }

    private boolean exists(String name, String uuid, Connection connection) throws Exception {
        ResultSet rs = null;
        PreparedStatement statement = null;
        try {
            String existsQuery = strings[26];
            statement = connection.prepareStatement(existsQuery);
            String upperCaseName = name.toUpperCase();
            statement.setString(1, upperCaseName);
            statement.setString(2, uuid);
            rs = statement.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, statement);
        }
    }

    private int incrementVersion(AccountTemplate template) {
        int version = template.getVersion();
        template.setVersion(version + 1);
        return version;
    }

    private AccountTemplateInfo readInfo(ResultSet rs) throws Exception {
        String key = rs.getString(strings[9]);
        return new AccountTemplateInfo(key);
    }

    private AccountTemplate readTemplate(ResultSet rs) throws Exception {
        byte[] templateBytes = rs.getBytes(strings[17]);
        AccountTemplate template = mapper.readValue(templateBytes, AccountTemplate.class);
        return template;
    }

    // Decodes the string table, then configures the JSON mapper and its mix-ins.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0007';
        int position = -1;
        decoding:
        while (true) {
            int key = 6;
            position++;
            String part = encoded.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 33;
                            break;
                        case 1:
                            mask = 78;
                            break;
                        case 2:
                            mask = 114;
                            break;
                        case 3:
                            mask = 121;
                            break;
                        case 4:
                            mask = 87;
                            break;
                        case 5:
                            mask = 59;
                            break;
                        default:
                            mask = 10;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) < encodedLength) {
                            partLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        mapper = new ObjectMapper()
                                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        mapper.addMixIn(AccountTemplate.class, AccountTemplateMixIn.class);
                        mapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
                        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
                        mapper.addMixIn(LoginRedirection.class, LoginRedirectionMixIn.class);
                        mapper.addMixIn(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
                        mapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
                        mapper.addMixIn(AdHocPermission.class, AdHocPermissionMixIn.class);
                        break decoding;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < encodedLength) {
                            partLength = encoded.charAt(position);
                            continue decoding;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        partLength = ';';
                        position = -1;
                        break;
                }
                key = 68;
                position++;
                part = encoded.substring(position, position + partLength);
                stage = 0;
            }
        }
    }
}
