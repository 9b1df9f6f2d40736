package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.IPRuleSubstitutor;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mftserver.operation.AS2ServiceConfigurable;
import com.elrorio.inet.mftserver.operation.DocumentViewerService;
import com.elrorio.inet.mftserver.operation.EmailConfigurationService;
import com.elrorio.inet.mftserver.operation.FailoverService;
import com.elrorio.inet.mftserver.operation.JmxConfigurationProvider;
import com.elrorio.inet.mftserver.operation.ManagementAccessConfigurationProvider;
import com.elrorio.inet.mftserver.operation.ManagementConfigHolder;
import com.elrorio.inet.mftserver.operation.SearchingServiceConfigurationAccess;
import com.elrorio.inet.mftserver.operation.SelfRegistrationServiceAccess;
import com.elrorio.inet.mftserver.operation.ServerConfigurationAccessor;
import com.elrorio.inet.mftserver.operation.WebConfigHolder;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationConfigurationProvider;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogConfigStore;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogConfigStore;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Repository;
import com.elrorio.util.VersionConflictException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class DatabaseConfigurationStore extends JdbcRepository implements Repository, EmailConfigurationService, DocumentViewerService, SearchingServiceConfigurationAccess, ManagementAccessConfigurationProvider, ManagementLogConfigStore, ManagementSyslogConfigStore, AdministratorAuthenticationConfigurationProvider, AS2ServiceConfigurable, WebConfigHolder, JmxConfigurationProvider, FailoverService, ManagementConfigHolder, ServerConfigurationAccessor, SelfRegistrationServiceAccess
{
    public static final ObjectMapper objectMapper;
    private static final String[] strings;

    static
    {
        String[] table = new String[41];
        int count = decode("", 67, table, 0);
        decode("", 104, table, count);
        strings = table;

        objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        objectMapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceConfigurationMixIn.class);
        objectMapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        objectMapper.addMixIn(IPSubstitutor.class, IPSubstitutorMixIn.class);
        objectMapper.addMixIn(IPRuleSubstitutor.SubstitutionRule.class, SubstitutionRuleMixIn.class);
    }

    // The encoded block is a sequence of chunks (the first 25 chars long, each later one prefixed by its length),
    // every char masked with the key and a position-dependent value.
    private static int decode(String encoded, int key, String[] table, int index)
    {
        int length = 25;
        int position = 0;
        while (true)
        {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int mask;
                switch (i % 7)
                {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            table[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length())
            {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }


    public DatabaseConfigurationStore(DataSource dataSource)
    {
        super(dataSource, strings[22], strings[24]);
    }

    @Override
    public void clearAll() throws WrappedException
    {
        Connection connection = null;
        Statement statement = null;

        ResultSet rs = null;
        try
        {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[35]);

        }
        catch (Exception e)
        {
            throw WrappedException.wrap(e);
        }
        finally
        {
            JdbcUtils.closeAll(rs, statement, connection);
        }
    }

    public void copyTo(DatabaseConfigurationStore databaseConfigurationStore) throws WrappedException
    {
        Connection connection = null;
        Connection destConnection = null;
        PreparedStatement preparedStatement;
        Statement statement = null;
        ResultSet rs = null;
        try
        {
            connection = getConnection();

            destConnection = databaseConfigurationStore.getConnection();
            destConnection.setAutoCommit(false);

            statement = connection.createStatement();
            rs = statement.executeQuery(strings[13]);

            while (rs.next())
            {
                preparedStatement = destConnection.prepareStatement(strings[8]);
                try
                {
                    preparedStatement.setString(1, rs.getString(strings[20]));
                    preparedStatement.setString(2, rs.getString(strings[33]));
                    preparedStatement.setBytes(3, rs.getBytes(strings[29]));

                    preparedStatement.executeUpdate();
                }
                finally
                {
                    JdbcUtils.closeStatement(preparedStatement);
                }
            }

            destConnection.commit();
        }
        catch (Throwable e)
        {
            throw WrappedException.wrap(e);
        }
        finally
        {
            JdbcUtils.closeAll(rs, statement, connection);
            JdbcUtils.closeConnection(destConnection);
        }
    }


    @Override
    public EmailServiceConfiguration updateConfiguration(EmailServiceConfiguration config) throws WrappedException
    {
        return saveVersioned(strings[18], config);
    }

    @Override
    public EmailServiceConfiguration getEmailServiceConfiguration() throws WrappedException
    {
        return findVersioned(strings[25], EmailServiceConfiguration.class);
    }

    @Override
    public DocumentViewerConfiguration updateConfiguration(DocumentViewerConfiguration cfg) throws WrappedException
    {
        return saveVersioned(strings[37], cfg);
    }

    @Override
    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws WrappedException
    {
        return findVersioned(strings[5], DocumentViewerConfiguration.class);
    }

    @Override
    public SearchingServiceConfiguration setConfiguration(SearchingServiceConfiguration cfg) throws WrappedException
    {
        return saveVersioned(strings[19], cfg);
    }

    @Override
    public SearchingServiceConfiguration getSearchingServiceConfiguration() throws WrappedException
    {
        return findVersioned(strings[17], SearchingServiceConfiguration.class);
    }

    @Override
    public ManagementAccessServiceConfiguration saveManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration configurationService) throws WrappedException
    {
        return saveVersioned(strings[26], configurationService);
    }

    @Override
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws WrappedException
    {
        return findVersioned(strings[40], ManagementAccessServiceConfiguration.class);
    }

    @Override
    public ManagementLogServiceConfiguration saveConfiguration(ManagementLogServiceConfiguration cfg) throws WrappedException
    {
        return saveVersioned(strings[30], cfg);
    }

    @Override
    public ManagementLogServiceConfiguration getManagementLogServiceConfiguration() throws WrappedException
    {
        return findVersioned(strings[7], ManagementLogServiceConfiguration.class);
    }

    @Override
    public ManagementSyslogServiceConfiguration getManagementSyslogServiceConfiguration() throws WrappedException
    {
        return findVersioned(strings[2], ManagementSyslogServiceConfiguration.class);
    }

    @Override
    public ManagementSyslogServiceConfiguration saveConfiguration(ManagementSyslogServiceConfiguration cfg) throws WrappedException
    {
        return saveVersioned(strings[39], cfg);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration saveAdministratorAuthenticationServiceConfiguration(AdministratorAuthenticationServiceConfiguration authenticationConfiguration) throws WrappedException
    {
        return saveVersioned(strings[1], authenticationConfiguration);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration getAdministratorAuthenticationServiceConfiguration() throws WrappedException
    {
        return findVersioned(strings[14], AdministratorAuthenticationServiceConfiguration.class);
    }

    @Override
    public WebConfiguration setWebConfiguration(WebConfiguration webConfiguration) throws WrappedException
    {
        return saveVersioned(strings[3], webConfiguration);
    }

    @Override
    public WebConfiguration getWebConfiguration() throws WrappedException
    {
        return findVersioned(strings[34], WebConfiguration.class);
    }

    @Override
    public AS2ServiceConfiguration setAS2ServiceConfiguration(AS2ServiceConfiguration cfg) throws WrappedException
    {
        return saveVersioned(strings[36], cfg);
    }

    @Override
    public AS2ServiceConfiguration getAS2ServiceConfiguration() throws WrappedException
    {
        return findVersioned(strings[27], AS2ServiceConfiguration.class);
    }

    @Override
    public JmxServiceConfiguration saveJmxServiceConfiguration(JmxServiceConfiguration authenticationConfiguration) throws WrappedException
    {
        return saveVersioned(strings[11], authenticationConfiguration);
    }

    @Override
    public JmxServiceConfiguration getJmxServiceConfiguration() throws WrappedException
    {
        return findVersioned(strings[23], JmxServiceConfiguration.class);
    }

    @Override
    public FailoverServiceConfiguration updateConfiguration(FailoverServiceConfiguration config) throws WrappedException
    {
        return saveVersioned(strings[4], config);
    }

    @Override
    public FailoverServiceConfiguration getFailoverServiceConfiguration() throws WrappedException
    {
        return findVersioned(strings[38], FailoverServiceConfiguration.class);
    }

    @Override
    public ManagementWebServerConfiguration setConfiguration(ManagementWebServerConfiguration cfg) throws WrappedException
    {
        return saveVersioned(strings[21], cfg);
    }

    @Override
    public ManagementWebServerConfiguration getConfiguration() throws WrappedException
    {
        return findVersioned(strings[12], ManagementWebServerConfiguration.class);
    }

    @Override
    public ServerManagementServiceConfiguration setServerConfiguration(ServerManagementServiceConfiguration configuration) throws WrappedException
    {
        return saveVersioned(strings[28], configuration);
    }

    @Override
    public ServerManagementServiceConfiguration getServerConfiguration() throws WrappedException
    {
        return findVersioned(strings[0], ServerManagementServiceConfiguration.class);
    }

    @Override
    public SelfRegistrationServiceDescriptor setServiceDescriptor(SelfRegistrationServiceDescriptor serviceDescriptor) throws WrappedException
    {
        return saveVersioned(strings[16], serviceDescriptor);
    }

    @Override
    public SelfRegistrationServiceDescriptor getServiceDescriptor() throws WrappedException
    {
        return findVersioned(strings[10], SelfRegistrationServiceDescriptor.class);
    }

    private <T extends IntVersioned> T saveVersioned(String id, T cfg) throws WrappedException
    {
        T result;
        Connection connection = null;
        try
        {
            connection = getConnection();
            connection.setAutoCommit(false);

            if (existsVersioned(id, connection))
            {
                updateVersioned(id, cfg, connection);
            }
            else
            {
                insertVersioned(id, cfg, connection);
            }

            connection.commit();

            result = cfg;
        }
        catch (Throwable e)
        {
            throw WrappedException.wrap(e);
        }
        finally
        {
            JdbcUtils.closeConnection(connection);
        }
        return result;
    }

    private <T> T findVersioned(String confName, Class<T> targetClass) throws WrappedException
    {
        T result;
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        ResultSet rs = null;
        try
        {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[15]);
            preparedStatement.setString(1, confName);
            rs = preparedStatement.executeQuery();
            if (rs.next())
            {
                result = readRow(rs, targetClass);
            }
            else
            {
                throw new NotFoundException();
            }
        }
        catch (Throwable e)
        {
            throw WrappedException.wrap(e);
        }
        finally
        {
            JdbcUtils.closeAll(rs, preparedStatement, connection);
        }
        return result;
    }

    private void insertVersioned(String confName, IntVersioned config, Connection connection) throws Exception
    {
        PreparedStatement preparedStatement = null;
        try
        {
            incrementVersion(config);
            preparedStatement = connection.prepareStatement(strings[6]);
            preparedStatement.setString(1, confName);
            preparedStatement.setString(2, Integer.toString(config.getVersion()));
            preparedStatement.setBytes(3, objectMapper.writeValueAsBytes(config));
            preparedStatement.executeUpdate();
        }
        finally
        {
            JdbcUtils.closeStatement(preparedStatement);
        }
    }

    private void updateVersioned(String confName, IntVersioned config, Connection connection) throws Exception
    {
        PreparedStatement preparedStatement = null;
        try
        {
            int originalVersion = incrementVersion(config);
            preparedStatement = connection.prepareStatement(strings[32]);
            preparedStatement.setString(1, Integer.toString(config.getVersion()));
            preparedStatement.setBytes(2, objectMapper.writeValueAsBytes(config));
            preparedStatement.setString(3, confName);
            preparedStatement.setString(4, Integer.toString(originalVersion));
            int rowsAffected = preparedStatement.executeUpdate();
            // no row matched the previous version: the stored configuration was changed meanwhile
            if (rowsAffected == 0)
            {
                throw new VersionConflictException();
            }
        }
        finally
        {
            JdbcUtils.closeStatement(preparedStatement);
        }
    }

    private boolean existsVersioned(String confName, Connection connection) throws Exception
    {
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        boolean result;
        try
        {
            preparedStatement = connection.prepareStatement(strings[31]);
            preparedStatement.setString(1, confName);
            rs = preparedStatement.executeQuery();
            result = rs.next();
        }
        catch (Throwable e)
        {
            throw WrappedException.wrap(e);
        }
        finally
        {
            JdbcUtils.closeAll(rs, preparedStatement);
        }
        return result;
    }

    private int incrementVersion(IntVersioned config)
    {
        int currentVersion = config.getVersion();
        config.setVersion(++currentVersion);
        return currentVersion - 1;
    }

    private <T> T readRow(ResultSet rs, Class<T> targetClass) throws Exception
    {
        byte[] bytes = rs.getBytes(strings[9]);
        return objectMapper.readValue(bytes, targetClass);
    }
}
