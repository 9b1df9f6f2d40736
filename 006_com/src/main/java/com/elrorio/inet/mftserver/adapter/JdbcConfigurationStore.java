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
import com.elrorio.inet.mftserver.operation.ActionCenterConfiguration;
import com.elrorio.inet.mftserver.operation.MftServerOperations;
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
import com.elrorio.util.WrappedException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.MissingEntryException;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class JdbcConfigurationStore extends JdbcRepository implements MftServerOperations {

    public static final ObjectMapper mapper;

    private static final String[] strings;

    static {
        // Decodes the packed string table: each entry follows its length and is XOR-masked by position
        String[] decoded = new String[59];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char entryLength = '\u0019';
        int position = -1;
        int seed = 90;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + entryLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 46;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 71;
                        break;
                    case 4:
                        key = 14;
                        break;
                    case 5:
                        key = 37;
                        break;
                    default:
                        key = 116;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += entryLength;
            if (position < packedLength) {
                entryLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            entryLength = '\u0004';
            position = -1;
            seed = 80;
            lastBlock = true;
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

    public JdbcConfigurationStore(DataSource dataSource) {
        super(dataSource,
                strings[4],
                strings[7]);
    }

    @Override
    public void cleanup() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet r = null;
        try {
            connection = openConnection();
            statement = connection.createStatement();
            r = statement.executeQuery(
                    strings[55]
            );
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.close(r, statement, connection);
        }
    }

    public void copyFrom(JdbcConfigurationStore source) throws WrappedException {
        Connection connection = null;
        Connection sourceConnection = null;
        Statement selectStatement = null;
        ResultSet r = null;
        try {
            connection = openConnection();
            sourceConnection = source.openConnection();
            sourceConnection.setAutoCommit(false);
            selectStatement = connection.createStatement();
            r = selectStatement.executeQuery(
                    strings[14]
            );
            while (r.next()) {
                PreparedStatement ps = sourceConnection.prepareStatement(
                        strings[50]
                );
                try {
                    ps.setString(1, r.getString(strings[49]));
                    ps.setString(2, r.getString(strings[51]));
                    ps.setBytes(3, r.getBytes(strings[57]));
                    ps.executeUpdate();
                } finally {
                    com.elrorio.util.ResourceCloser.close(ps);
                }
            }
            sourceConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.close(r, selectStatement, connection);
            com.elrorio.util.ResourceCloser.close(sourceConnection);
        }
    }

    public void reencryptAll() throws WrappedException {
        try (Connection connection = openConnection()) {
            try (Statement statement = connection.createStatement();
                 ResultSet resultSet = statement.executeQuery(strings[29])) {
                while (resultSet.next()) {
                    byte[] bytes = resultSet.getBytes(strings[25]);
                    if (!CipherUtil.needsEncryption(bytes)) continue;
                    String id = resultSet.getString(strings[6]);
                    try (Connection dataConnection = openConnection()) {
                        try (PreparedStatement ps = dataConnection.prepareStatement(strings[30])) {
                            byte[] valueBytes = CipherUtil.encrypt(bytes, id);
                            ps.setBytes(1, valueBytes);
                            ps.setString(2, id);
                            ps.executeUpdate();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        }
    }

    @Override
    public EmailServiceConfiguration setEmailConfiguration(EmailServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[38], configuration);
    }

    @Override
    public EmailServiceConfiguration getEmailConfiguration() throws WrappedException {
        return loadConfiguration(strings[39], EmailServiceConfiguration.class);
    }

    @Override
    public DocumentViewerConfiguration setDocumentViewerConfiguration(DocumentViewerConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[22], configuration);
    }

    @Override
    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws WrappedException {
        return loadConfiguration(strings[24], DocumentViewerConfiguration.class);
    }

    @Override
    public SearchingServiceConfiguration setSearchingServiceConfiguration(SearchingServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[41], configuration);
    }

    @Override
    public SearchingServiceConfiguration getSearchingServiceConfiguration() throws WrappedException {
        return loadConfiguration(strings[20], SearchingServiceConfiguration.class);
    }

    @Override
    public ManagementAccessServiceConfiguration setManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[0], configuration);
    }

    @Override
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws WrappedException {
        return loadConfiguration(strings[52], ManagementAccessServiceConfiguration.class);
    }

    @Override
    public ManagementLogServiceConfiguration setManagementLogServiceConfiguration(ManagementLogServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[40],  configuration);
    }

    @Override
    public ManagementLogServiceConfiguration getManagementLogServiceConfiguration() throws WrappedException {
        return loadConfiguration(strings[18], ManagementLogServiceConfiguration.class);
    }

    @Override
    public ManagementSyslogServiceConfiguration getManagementSyslogServiceConfiguration() throws WrappedException {
        return loadConfiguration(strings[37], ManagementSyslogServiceConfiguration.class);
    }

    @Override
    public ManagementSyslogServiceConfiguration setManagementSyslogServiceConfiguration(ManagementSyslogServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[2], configuration);
    }

    @Override
    public ManagementExtendedLogConfiguration getManagementExtendedLogConfiguration() throws WrappedException {
        return loadConfiguration(strings[35], ManagementExtendedLogConfiguration.class);
    }

    @Override
    public ManagementExtendedLogConfiguration setManagementExtendedLogConfiguration(ManagementExtendedLogConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[32], configuration);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration setAdministratorAuthenticationServiceConfiguration(AdministratorAuthenticationServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[11], configuration);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration getAdministratorAuthenticationServiceConfiguration() throws WrappedException {
        return loadConfiguration(strings[43], AdministratorAuthenticationServiceConfiguration.class);
    }

    @Override
    public AdministratorSsoAuthenticationServiceConfiguration getAdministratorSsoAuthenticationServiceConfiguration() throws WrappedException {
        return loadConfiguration(strings[34], AdministratorSsoAuthenticationServiceConfiguration.class);
    }

    @Override
    public AdministratorSsoAuthenticationServiceConfiguration setAdministratorSsoAuthenticationServiceConfiguration(AdministratorSsoAuthenticationServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[56], configuration);
    }

    @Override
    public AdministratorConfirmationServiceConfiguration getAdministratorConfirmationServiceConfiguration() throws WrappedException {
        return loadConfiguration(strings[44], AdministratorConfirmationServiceConfiguration.class);
    }

    @Override
    public AdministratorConfirmationServiceConfiguration setAdministratorConfirmationServiceConfiguration(AdministratorConfirmationServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[53], configuration);
    }

    @Override
    public WebConfiguration setWebConfiguration(WebConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[5], configuration);
    }

    @Override
    public WebConfiguration getWebConfiguration() throws WrappedException {
        return loadConfiguration(strings[19], WebConfiguration.class);
    }

    @Override
    public AS2ServiceConfiguration setAS2ServiceConfiguration(AS2ServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[17], configuration);
    }

    @Override
    public AS2ServiceConfiguration getAS2ServiceConfiguration() throws WrappedException {
        return loadConfiguration(strings[13], AS2ServiceConfiguration.class);
    }

    @Override
    public JmxServiceConfiguration setJmxServiceConfiguration(JmxServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[45], configuration);
    }

    @Override
    public JmxServiceConfiguration getJmxServiceConfiguration() throws WrappedException {
        return loadConfiguration(strings[58], JmxServiceConfiguration.class);
    }

    @Override
    public FailoverServiceConfiguration setFailoverServiceConfiguration(FailoverServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[54], configuration);
    }

    @Override
    public FailoverServiceConfiguration getFailoverServiceConfiguration() throws WrappedException {
        return loadConfiguration(strings[33], FailoverServiceConfiguration.class);
    }

    @Override
    public ManagementWebServerConfiguration setManagementWebServerConfiguration(ManagementWebServerConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[31], configuration);
    }

    @Override
    public ManagementWebServerConfiguration getManagementWebServerConfiguration() throws WrappedException {
        return loadConfiguration(strings[23], ManagementWebServerConfiguration.class);
    }

    @Override
    public ServerManagementServiceConfiguration setServerManagementServiceConfiguration(ServerManagementServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[12], configuration);
    }

    @Override
    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws WrappedException {
        return loadConfiguration(strings[21], ServerManagementServiceConfiguration.class);
    }

    @Override
    public SelfRegistrationServiceDescriptor setSelfRegistrationServiceDescriptor(SelfRegistrationServiceDescriptor descriptor) throws WrappedException {
        return saveVersioned(strings[9], descriptor);
    }

    @Override
    public SelfRegistrationServiceDescriptor getSelfRegistrationServiceDescriptor() throws WrappedException {
        return loadConfiguration(strings[10], SelfRegistrationServiceDescriptor.class);
    }

    @Override
    public WebLogoConfiguration getWebLogoConfiguration() throws WrappedException {
        return loadConfiguration(strings[1], WebLogoConfiguration.class);
    }

    @Override
    public WebLogoConfiguration setWebLogoConfiguration(WebLogoConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[26], configuration);
    }

    @Override
    public WebResourcesConfiguration getWebResourcesConfiguration() throws WrappedException {
        return loadConfiguration(strings[48], WebResourcesConfiguration.class);
    }

    @Override
    public WebResourcesConfiguration setWebResourcesConfiguration(WebResourcesConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[36], configuration);
    }

    @Override
    public ServerUpdateServiceConfiguration getServerUpdateServiceConfiguration() throws WrappedException {
        return loadConfiguration(strings[8], ServerUpdateServiceConfiguration.class);
    }

    @Override
    public ServerUpdateServiceConfiguration setServerUpdateServiceConfiguration(ServerUpdateServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[28], configuration);
    }

    @Override
    public ActionCenterConfiguration getActionCenterConfiguration() throws WrappedException {
        return loadConfiguration(strings[16], ActionCenterConfiguration.class);
    }

    @Override
    public ActionCenterConfiguration setActionCenterConfiguration(ActionCenterConfiguration configuration) throws WrappedException {
        return saveVersioned(strings[27], configuration);
    }

    private <T extends IntVersioned> T saveVersioned(String id, T configuration) throws WrappedException {
        Connection connection = null;
        try {
            connection = openConnection();
            connection.setAutoCommit(false);
            if (exists(id, connection)) {
                updateVersioned(id, configuration, connection);
            } else {
                insertVersioned(id, configuration, connection);
            }
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.close(connection);
        }
        return configuration;
    }

    private <T> T loadConfiguration(String id, Class<T> clazz) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet r = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(
                    strings[46]
            );
            statement.setString(1, id);
            r = statement.executeQuery();
            if (!r.next()) throw new MissingEntryException(String.format(strings[42], id));
            return readConfiguration(r, clazz);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.close(r, statement, connection);
        }
    }

    private void insertVersioned(String id, IntVersioned configuration, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            nextVersion(configuration);
            statement = connection
                    .prepareStatement(
                            strings[3]
                    );
            statement.setString(1, id);
            statement.setString(2, Integer.toString(configuration.getVersion()));
            byte[] config = mapper.writeValueAsBytes(configuration);
            statement.setBytes(3, CipherUtil.encrypt(config, id));
            statement.executeUpdate();
        } finally {
            com.elrorio.util.ResourceCloser.close(statement);
        }
    }

    private void updateVersioned(String id, IntVersioned configuration, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            int version = nextVersion(configuration);
            statement = connection
                    .prepareStatement(
                            strings[15]
                    );
            statement.setString(1, Integer.toString(configuration.getVersion()));
            byte[] config = mapper.writeValueAsBytes(configuration);
            statement.setBytes(2, CipherUtil.encrypt(config, id));
            statement.setString(3, id);
            statement.setString(4, Integer.toString(version));
            int updated = statement.executeUpdate();
            // no row matched the previous version: the stored entry was changed meanwhile
            if (updated == 0) throw new VersionConflictException();
        } finally {
            com.elrorio.util.ResourceCloser.close(statement);
        }
    }

    private boolean exists(String id, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet r = null;
        try {
            statement = connection
                    .prepareStatement(
                            strings[47]
                    );
            statement.setString(1, id);
            r = statement.executeQuery();
            return r.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.close(r, statement);
        }
    }

    // increments the version and returns the previous one
    private int nextVersion(IntVersioned configuration) {
        int version = configuration.getVersion();
        configuration.setVersion(version + 1);
        return version;
    }

    private <T> T readConfiguration(ResultSet r, Class<T> clazz) throws Exception {
        String id = r.getString(strings[49]);
        byte[] value = r.getBytes(strings[57]);
        byte[] configBytes = CipherUtil.decrypt(value, id);
        return mapper.readValue(configBytes, clazz);
    }
}
