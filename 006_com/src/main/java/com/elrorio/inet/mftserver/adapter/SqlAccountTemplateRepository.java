package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateInfo;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateService;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.AdHocPermission;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlAccountTemplateRepository extends JdbcRepository implements AccountTemplateService {
    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final SqlEntityTagRepository tagRepository;
    private static final String[] strings;

    // Decodes the string table: the first encoded block uses key 84, the second key 66.
    static {
        String[] table = new String[27];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 84;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 'F';
            position = -1;
            key = 66;
            secondPass = true;
        }

        strings = table;
        mapper.addMixIn(AccountTemplate.class, AccountTemplateMixIn.class);
        mapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        mapper.addMixIn(LoginRedirection.class, LoginRedirectionMixIn.class);
        mapper.addMixIn(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
        mapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
        mapper.addMixIn(AdHocPermission.class, AdHocPermissionMixIn.class);
    }

    public SqlAccountTemplateRepository(DataSource pool) {
        super(pool, strings[14], strings[4]);
        tagRepository = new SqlEntityTagRepository(pool);
    }

    @Override
    public void deleteAll() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[24]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }

    }

    public void copyTo(SqlAccountTemplateRepository destination) throws WrappedException {
        Connection thisConnection = null;
        boolean flag = JdbcRepository.isFlowFlagSet();
        Connection otherConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            thisConnection = getConnection();
            otherConnection = destination.getConnection();
            otherConnection.setAutoCommit(false);
            statement = thisConnection.createStatement();
            resultSet = statement.executeQuery(strings[6]);

            while (resultSet.next()) {
                PreparedStatement insert = otherConnection.prepareStatement(strings[10]);

                try {
                    insert.setString(1, resultSet.getString(strings[12]));
                    insert.setString(2, resultSet.getString(strings[2]));
                    insert.setString(3, resultSet.getString(strings[15]));
                    insert.setBytes(4, resultSet.getBytes(strings[8]));
                    insert.executeUpdate();
                } finally {
                    JdbcUtils.close(insert);
                }

                if (flag) {
                    return;
                }
            }

            otherConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, thisConnection);
            JdbcUtils.close(otherConnection);
        }

    }

    @Override
    public List<String> listNames(String accountId, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement listTemplates = null;
        boolean flag = JdbcRepository.isFlowFlagSet();
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[12], accountId, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            listTemplates = connection.prepareStatement(strings[17] + tagFilter.toSql());
            listTemplates.setString(1, accountId);
            tagFilter.bind(listTemplates, 2);
            resultSet = listTemplates.executeQuery();
            LinkedList templateNames = new LinkedList();

            while (resultSet.next()) {
                String templateName = resultSet.getString(strings[12]);
                if (flag) {
                    return templateNames;
                }
                templateNames.add(templateName);
            }

            return templateNames;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, listTemplates, connection);
        }
    }

    @Override
    public List<AccountTemplateInfo> listInfos(String accountId, String... tags) throws WrappedException {
        Connection connection = null;
        boolean flag = JdbcRepository.isAltFlowFlagSet();
        PreparedStatement listInfos = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[3], accountId, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            String listInfosQuery = strings[18] + tagFilter.toSql();
            listInfos = connection.prepareStatement(listInfosQuery);
            listInfos.setString(1, accountId);
            tagFilter.bind(listInfos, 2);
            resultSet = listInfos.executeQuery();
            LinkedList infos = new LinkedList();

            while (resultSet.next()) {
                AccountTemplateInfo info = this.readInfo(resultSet);
                String[] tagNames = this.tagRepository.getTags(accountId, info.getName(), SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, connection);
                info.setTags(tagNames);
                if (!flag) {
                    return infos;
                }
                infos.add(info);
            }

            return infos;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, listInfos, connection);
        }
    }

    @Override
    public Page<AccountTemplateInfo> pageInfos(String accountId, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection conn = null;
        boolean flag = JdbcRepository.isFlowFlagSet();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[12], accountId, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            SelectionStatement selector = SelectionStatementFactory.create(pageRequest);
            int total = this.countMatching(accountId, tagFilter, selector, conn);
            String pageInfosSql = strings[17] + tagFilter.toSql() + selector.andFilterStatement() + selector.orderStatement();
            ps = conn.prepareStatement(pageInfosSql, 1004, 1007);
            ps.setString(1, accountId);
            int paramIndex = 2;
            paramIndex = tagFilter.bind(ps, paramIndex);
            selector.setup(ps, paramIndex);
            rs = ps.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            LinkedList infos = new LinkedList();

            AccountTemplateInfo info;
            String[] tagNames;
            for (int i = 0; i < pageRequest.count && rs.next(); ) {
                info = this.readInfo(rs);
                tagNames = this.tagRepository.getTags(accountId, info.getName(), SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, conn);
                info.setTags(tagNames);
                infos.add(info);
                ++i;
                if (flag) {
                    break;
                }
            }

            return new Page<>(pageRequest.recordIndex, total, infos);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, ps, conn);
        }
    }

    @Override
    public Page<AccountTemplate> pageTemplates(String accountId, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        boolean flag = JdbcRepository.isFlowFlagSet();
        ResultSet rs = null;

        try {
            conn = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[12], accountId, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            SelectionStatement selector = SelectionStatementFactory.create(pageRequest);
            int total = this.countMatching(accountId, tagFilter, selector, conn);
            String pageTemplatesSql = strings[1] + tagFilter.toSql() + selector.andFilterStatement() + selector.orderStatement();
            ps = conn.prepareStatement(pageTemplatesSql, 1004, 1007);
            ps.setString(1, accountId);
            int paramIndex = 2;
            paramIndex = tagFilter.bind(ps, paramIndex);
            selector.setup(ps, paramIndex);
            rs = ps.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            LinkedList templates = new LinkedList();

            int i = 0;
            while (i < pageRequest.count && rs.next()) {
                AccountTemplate template = this.readTemplate(rs);
                templates.add(template);
                ++i;
                if (flag) {
                    break;
                }
            }

            return new Page<>(pageRequest.recordIndex, total, templates);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, ps, conn);
        }
    }

    @Override
    public AccountTemplate getTemplate(String accountId, String templateName) throws WrappedException {
        Connection connection = null;
        PreparedStatement getTemplateByName = null;
        ResultSet resultSet = null;

        AccountTemplate template;
        try {
            connection = getConnection();
            getTemplateByName = connection.prepareStatement(strings[25]);
            getTemplateByName.setString(1, templateName);
            getTemplateByName.setString(2, accountId);
            resultSet = getTemplateByName.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException(String.format(strings[13], templateName));
            }

            template = this.readTemplate(resultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, getTemplateByName, connection);
        }

        return template;
    }

    @Override
    public AccountTemplate getTemplateWithTags(String accountId, String templateName, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        AccountTemplate template;
        try {
            conn = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[12], accountId, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            ps = conn.prepareStatement(strings[20] + tagFilter.toSql());
            ps.setString(1, templateName);
            ps.setString(2, accountId);
            tagFilter.bind(ps, 3);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[21], templateName));
            }

            template = this.readTemplate(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, ps, conn);
        }

        return template;
    }

    @Override
    public AccountTemplate addTemplate(String accountId, AccountTemplate template) throws WrappedException {
        Connection connection = null;
        PreparedStatement insertTemplate = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (this.exists(template.getName(), accountId, connection)) {
                throw new DefaultWrappedException(String.format(strings[5], template.getName()));
            }

            this.incrementVersion(template);
            insertTemplate = connection.prepareStatement(strings[11]);
            insertTemplate.setString(1, template.getName());
            insertTemplate.setString(2, accountId);
            insertTemplate.setString(3, Integer.toString(template.getVersion()));
            insertTemplate.setBytes(4, mapper.writeValueAsBytes(template));
            insertTemplate.executeUpdate();
            this.tagRepository.saveTags(accountId, template.getName(), SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, template.getTags(), connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(insertTemplate, connection);
        }

        return template;
    }

    @Override
    public AccountTemplate updateTemplate(String accountId, AccountTemplate template) throws WrappedException {
        Connection connection = null;
        PreparedStatement updateTemplate = null;

        AccountTemplate updatedTemplate;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int currentVersion = this.incrementVersion(template);
            updateTemplate = connection.prepareStatement(strings[19]);
            updateTemplate.setString(1, Integer.toString(template.getVersion()));
            updateTemplate.setBytes(2, mapper.writeValueAsBytes(template));
            updateTemplate.setString(3, template.getName());
            updateTemplate.setString(4, accountId);
            updateTemplate.setString(5, Integer.toString(currentVersion));
            int updated = updateTemplate.executeUpdate();
            if (updated == 0) {
                throw new ConcurrentUpdateException();
            }

            this.tagRepository.saveTags(accountId, template.getName(), SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, template.getTags(), connection);
            connection.commit();
            updatedTemplate = template;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(updateTemplate, connection);
        }

        return updatedTemplate;
    }

    @Override
    public void assignTags(String accountId, String templateName, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            this.tagRepository.checkTags(accountId, templateName, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags, connection);
            ps = connection.prepareStatement(strings[26]);
            ps.setString(1, templateName);
            ps.setString(2, accountId);
            ps.executeUpdate();
            this.tagRepository.deleteTags(accountId, templateName, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(ps, connection);
        }

    }

    @Override
    public void removeTemplate(String accountId) throws WrappedException {
        Connection connection = null;
        PreparedStatement removeTemplate = null;

        try {
            connection = getConnection();
            removeTemplate = connection.prepareStatement(strings[16]);
            removeTemplate.setString(1, accountId);
            removeTemplate.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(removeTemplate, connection);
        }

    }

    private int countMatching(String accountId, EntityTagFilter tagFilter, SelectionStatement selector, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        int count;
        try {
            ps = connection.prepareStatement(strings[23] + tagFilter.toSql() + selector.andFilterStatement());
            ps.setString(1, accountId);
            int paramIndex = 2;
            paramIndex = tagFilter.bind(ps, paramIndex);
            selector.setup(ps, paramIndex);
            rs = ps.executeQuery();
            count = rs.next() ? rs.getInt(1) : 0;
        } finally {
            JdbcUtils.close(rs, ps);
        }

        return count;
    }

    private Integer findVersion(String accountId, String templateId, Connection connection) throws Exception {
        PreparedStatement getVersion = null;
        ResultSet resultSet = null;

        Integer version;
        try {
            getVersion = connection.prepareStatement(strings[22]);
            getVersion.setString(1, accountId);
            getVersion.setString(2, templateId);
            resultSet = getVersion.executeQuery();
            version = resultSet.next() ? Integer.valueOf(resultSet.getString(strings[7])) : null;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, getVersion);
        }

        return version;
    }

    private boolean exists(String templateName, String accountId, Connection connection) throws Exception {
        PreparedStatement existsTemplate = null;
        ResultSet resultSet = null;

        try {
            existsTemplate = connection.prepareStatement(strings[9]);
            existsTemplate.setString(1, templateName.toUpperCase());
            existsTemplate.setString(2, accountId);
            resultSet = existsTemplate.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, existsTemplate);
        }
    }

    private int incrementVersion(AccountTemplate template) {
        int currentVersion = template.getVersion();
        template.setVersion(currentVersion + 1);
        return currentVersion;
    }

    private AccountTemplateInfo readInfo(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(strings[12]);
        AccountTemplateInfo info = new AccountTemplateInfo(name);
        return info;
    }

    private AccountTemplate readTemplate(ResultSet resultSet) throws Exception {
        byte[] data = resultSet.getBytes(strings[0]);
        AccountTemplate template = (AccountTemplate) mapper.readValue(data, AccountTemplate.class);
        return template;
    }
}
