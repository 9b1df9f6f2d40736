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
import com.elrorio.inet.mftserver.operation.ServerOperations;
import com.elrorio.inet.mftserver.operation.ServerUpdateServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementExtendedLogConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

/**
 * JDBC based store of versioned server configurations, serialized with Jackson.
 */
public
class DatabaseConfigurationStore extends JdbcRepository implements ServerOperations {

    public static final ObjectMapper mapper;
    private static final String[] strings;

    static {
        // Decodes the string table used by this class
        String[] decoded = new String[57];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = 'G';
        int key = 58;
        boolean lastTable = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastTable) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '5';
            key = 23;
            position = -1;
            lastTable = true;
        }
        strings = decoded;

        mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        mapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceConfigurationMixIn.class);
        mapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        mapper.addMixIn(IPSubstitutor.class, IPSubstitutorMixIn.class);
        mapper.addMixIn(IPRuleSubstitutor.SubstitutionRule.class, SubstitutionRuleMixIn.class);
        mapper.addMixIn(WebResourcesConfiguration.class, WebResourcesConfigurationMixIn.class);
    }

    public DatabaseConfigurationStore(DataSource dataSource) {
        super(dataSource, strings[23], strings[36]);
    }

    @Override
    public void deleteAll() throws UtilException {
        Connection connection = null;
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            resultSet = stmt.executeQuery(strings[22]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(
                resultSet,
                stmt,
                connection
            );
        }
    }

    public void copyTo(DatabaseConfigurationStore to) throws UtilException {
        Connection fromConnection = null;
        Connection toConnection = null;
        Parameters[] P = JdbcRepository.getParameters();
        Statement fromStatement = null;
        ResultSet resultSet = null;
        try {
            fromConnection = getConnection();
            toConnection = to.getConnection();
            toConnection.setAutoCommit(false);

            fromStatement = fromConnection.createStatement();
            resultSet = fromStatement.executeQuery(strings[30]);
            while (resultSet.next()) {
                PreparedStatement toStatement = toConnection.prepareStatement(strings[24]);
                try {
                    String entityID = resultSet.getString(strings[12]);
                    toStatement.setString(1, entityID);
                    toStatement.setString(2, resultSet.getString(strings[29]));
                    toStatement.setBytes(3, resultSet.getBytes(strings[32]));
                    toStatement.executeUpdate();
                } finally {
                    JdbcUtil.close(toStatement);
                }
                if (P != null) {
                    return;
                }
            }
            toConnection.commit();
        } catch (Throwable ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(
                resultSet,
                fromStatement,
                fromConnection
            );
            JdbcUtil.close(toConnection);
        }
    }

    public void reencryptAll() throws UtilException {
        Parameters[] P = JdbcRepository.getParameters();
        try {
            try (Connection connection = getConnection()) {
                try (Statement statement = connection.createStatement()) {
                    try (ResultSet resultSet = statement.executeQuery(strings[49])) {
                        while (resultSet.next()) {
                            byte[] data = resultSet.getBytes(strings[39]);

                            if (P != null) {
                                break;
                            }
                            if (!StreamCodec.isJsonObject(data)) {
                                continue;
                            }

                            String id = resultSet.getString(strings[54]);

                            try (Connection updateConnection = getConnection()) {
                                try (PreparedStatement preparedStatement = updateConnection.prepareStatement(strings[37])) {
                                    preparedStatement.setBytes(1, StreamCodec.encode(data, id));
                                    preparedStatement.setString(2, id);
                                    preparedStatement.executeUpdate();
                                }
                            }

                            if (P != null) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            throw UtilException.wrap(ex);
        }
    }

    @Override
    public EmailServiceConfiguration saveEmailConfiguration(EmailServiceConfiguration config) throws UtilException {
        return saveVersioned(strings[56], config);
    }

    @Override
    public EmailServiceConfiguration getEmailConfiguration() throws UtilException {
        return loadByName(strings[6], EmailServiceConfiguration.class);
    }

    @Override
    public DocumentViewerConfiguration saveDocumentViewerConfiguration(DocumentViewerConfiguration config) throws UtilException {
        return saveVersioned(strings[45], config);
    }

    @Override
    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws UtilException {
        return loadByName(strings[20], DocumentViewerConfiguration.class);
    }

    @Override
    public SearchingServiceConfiguration saveSearchingServiceConfiguration(SearchingServiceConfiguration config) throws UtilException {
        return saveVersioned(strings[4], config);
    }

    @Override
    public SearchingServiceConfiguration getSearchingServiceConfiguration() throws UtilException {
        return loadByName(strings[42], SearchingServiceConfiguration.class);
    }

    @Override
    public ManagementAccessServiceConfiguration saveManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration config) throws UtilException {
        return saveVersioned(strings[26], config);
    }

    @Override
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws UtilException {
        return loadByName(strings[9], ManagementAccessServiceConfiguration.class);
    }

    @Override
    public ManagementLogServiceConfiguration saveManagementLogServiceConfiguration(ManagementLogServiceConfiguration config) throws UtilException {
        return saveVersioned(strings[52], config);
    }

    @Override
    public ManagementLogServiceConfiguration getManagementLogServiceConfiguration() throws UtilException {
        return loadByName(strings[35], ManagementLogServiceConfiguration.class);
    }

    @Override
    public ManagementSyslogServiceConfiguration getManagementSyslogServiceConfiguration() throws UtilException {
        return loadByName(strings[28], ManagementSyslogServiceConfiguration.class);
    }

    @Override
    public ManagementSyslogServiceConfiguration saveManagementSyslogServiceConfiguration(ManagementSyslogServiceConfiguration config) throws UtilException {
        return saveVersioned(strings[53], config);
    }

    @Override
    public ManagementExtendedLogConfiguration getManagementExtendedLogConfiguration() throws UtilException {
        return loadByName(strings[40], ManagementExtendedLogConfiguration.class);
    }

    @Override
    public ManagementExtendedLogConfiguration saveManagementExtendedLogConfiguration(ManagementExtendedLogConfiguration config) throws UtilException {
        return saveVersioned(strings[33], config);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration saveAdministratorAuthenticationServiceConfiguration(
        AdministratorAuthenticationServiceConfiguration config
    ) throws UtilException {
        return saveVersioned(strings[50], config);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration getAdministratorAuthenticationServiceConfiguration()
        throws UtilException {
        return loadByName(strings[27], AdministratorAuthenticationServiceConfiguration.class);
    }

    @Override
    public AdministratorSsoAuthenticationServiceConfiguration getAdministratorSsoAuthenticationServiceConfiguration()
        throws UtilException {
        return loadByName(strings[46], AdministratorSsoAuthenticationServiceConfiguration.class);
    }

    @Override
    public AdministratorSsoAuthenticationServiceConfiguration saveAdministratorSsoAuthenticationServiceConfiguration(
        AdministratorSsoAuthenticationServiceConfiguration config
    ) throws UtilException {
        return saveVersioned(strings[21], config);
    }

    @Override
    public AdministratorConfirmationServiceConfiguration getAdministratorConfirmationServiceConfiguration()
        throws UtilException {
        return loadByName(strings[10], AdministratorConfirmationServiceConfiguration.class);
    }

    @Override
    public AdministratorConfirmationServiceConfiguration saveAdministratorConfirmationServiceConfiguration(
        AdministratorConfirmationServiceConfiguration adminConfirmationConfiguration
    ) throws UtilException {
        return saveVersioned(strings[15], adminConfirmationConfiguration);
    }

    @Override
    public WebConfiguration saveWebConfiguration(WebConfiguration config) throws UtilException {
        return saveVersioned(strings[14], config);
    }

    @Override
    public WebConfiguration getWebConfiguration() throws UtilException {
        return loadByName(strings[13], WebConfiguration.class);
    }

    @Override
    public AS2ServiceConfiguration saveAS2ServiceConfiguration(AS2ServiceConfiguration config) throws UtilException {
        return saveVersioned(strings[48], config);
    }

    @Override
    public AS2ServiceConfiguration getAS2ServiceConfiguration() throws UtilException {
        return loadByName(strings[47], AS2ServiceConfiguration.class);
    }

    @Override
    public JmxServiceConfiguration saveJmxServiceConfiguration(
        JmxServiceConfiguration config) throws UtilException {
        return saveVersioned(strings[17], config);
    }

    @Override
    public JmxServiceConfiguration getJmxServiceConfiguration() throws UtilException {
        return loadByName(strings[3], JmxServiceConfiguration.class);
    }

    @Override
    public FailoverServiceConfiguration saveFailoverServiceConfiguration(
        FailoverServiceConfiguration config) throws UtilException {
        return saveVersioned(strings[8], config);
    }

    @Override
    public FailoverServiceConfiguration getFailoverServiceConfiguration() throws UtilException {
        return loadByName(strings[2], FailoverServiceConfiguration.class);
    }

    @Override
    public ManagementWebServerConfiguration saveManagementWebServerConfiguration(ManagementWebServerConfiguration config) throws UtilException {
        return saveVersioned(strings[7], config);
    }

    @Override
    public ManagementWebServerConfiguration getManagementWebServerConfiguration() throws UtilException {
        return loadByName(strings[44], ManagementWebServerConfiguration.class);
    }

    @Override
    public ServerManagementServiceConfiguration saveServerManagementServiceConfiguration(
        ServerManagementServiceConfiguration serviceManagementConfiguration) throws UtilException {
        return saveVersioned(strings[51], serviceManagementConfiguration);
    }

    @Override
    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws UtilException {
        return loadByName(strings[34], ServerManagementServiceConfiguration.class);
    }

    @Override
    public SelfRegistrationServiceDescriptor saveSelfRegistrationServiceDescriptor(SelfRegistrationServiceDescriptor descriptor) throws UtilException {
        return saveVersioned(strings[19], descriptor);
    }

    @Override
    public SelfRegistrationServiceDescriptor getSelfRegistrationServiceDescriptor() throws UtilException {
        return loadByName(strings[41], SelfRegistrationServiceDescriptor.class);
    }

    @Override
    public WebLogoConfiguration getWebLogoConfiguration() throws UtilException {
        return loadByName(strings[11], WebLogoConfiguration.class);
    }

    @Override
    public WebLogoConfiguration saveWebLogoConfiguration(WebLogoConfiguration configuration) throws UtilException {
        return saveVersioned(strings[5], configuration);
    }

    @Override
    public WebResourcesConfiguration getWebResourcesConfiguration() throws UtilException {
        return loadByName(strings[18], WebResourcesConfiguration.class);
    }

    @Override
    public WebResourcesConfiguration saveWebResourcesConfiguration(WebResourcesConfiguration configuration) throws UtilException {
        return saveVersioned(strings[1], configuration);
    }

    @Override
    public ServerUpdateServiceConfiguration getServerUpdateServiceConfiguration() throws UtilException {
        return loadByName(strings[43], ServerUpdateServiceConfiguration.class);
    }

    @Override
    public ServerUpdateServiceConfiguration saveServerUpdateServiceConfiguration(ServerUpdateServiceConfiguration configuration) throws UtilException {
        return saveVersioned(strings[31], configuration);
    }

    private <T extends IntVersioned> T saveVersioned(String id, T configuration) throws UtilException {
        Parameters[] P = JdbcRepository.getParameters();
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (exists(id, connection)) {
                updateVersioned(id, configuration, connection);
                if (P != null) {
                    insertVersioned(id, configuration, connection);
                }
            } else {
                insertVersioned(id, configuration, connection);
            }
            connection.commit();

            return configuration;
        } catch (Throwable ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(connection);
        }
    }

    private <T> T loadByName(String id, Class<T> aClass) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[25]);
            statement.setString(1, id);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException2(String.format(strings[38], id));
            }

            return readValue(rs, aClass);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(
                rs,
                statement,
                connection
            );
        }
    }

    private void insertVersioned(String id, IntVersioned configuration, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            incrementVersion(configuration);
            statement = connection.prepareStatement(strings[0]);
            statement.setString(1, id);
            statement.setString(2, Integer.toString(configuration.getVersion()));
            statement.setBytes(3, StreamCodec.encode(mapper.writeValueAsBytes(configuration), id));
            statement.executeUpdate();
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private void updateVersioned(String id, IntVersioned configuration, Connection connection) throws Exception {
        PreparedStatement statement = null;
        int version = incrementVersion(configuration);
        try {
            statement = connection.prepareStatement(strings[16]);
            statement.setString(1, Integer.toString(configuration.getVersion()));
            statement.setBytes(2, StreamCodec.encode(mapper.writeValueAsBytes(configuration), id));
            statement.setString(3, id);
            statement.setString(4, Integer.toString(version));
            int count = statement.executeUpdate();
            if (count == 0) {
                throw new NoRowsUpdatedException();
            }
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private boolean exists(String id, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(strings[55]);
            statement.setString(1, id);
            rs = statement.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(
                rs,
                statement
            );
        }
    }

    private int incrementVersion(IntVersioned configuration) {
        int version = configuration.getVersion();
        configuration.setVersion(version + 1);
        return version;
    }

    private <T> T readValue(ResultSet resultSet, Class<T> aClass) throws Exception {
        String id = resultSet.getString(strings[54]);
        byte[] bytes = resultSet.getBytes(strings[39]);
        return mapper.readValue(StreamCodec.decode(bytes, id), aClass);
    }
}
