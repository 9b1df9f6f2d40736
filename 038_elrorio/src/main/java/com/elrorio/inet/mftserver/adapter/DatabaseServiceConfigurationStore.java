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
import com.elrorio.inet.mftserver.operation.ServiceConfigurationRepository;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.UtilityException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class DatabaseServiceConfigurationStore extends JdbcRepository implements ServiceConfigurationRepository {
    public static final ObjectMapper mapper;
    private static final String[] strings;

    static {
        // Decodes the class's string table: length-prefixed chunks, each XOR-masked with a seed and a 7-entry key.
        String[] decoded = new String[50];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = 'G';
        int offset = -1;
        int seed = 6;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0014';
            offset = -1;
            seed = 22;
            secondBlock = true;
        }
        strings = decoded;

        mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        mapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceConfigurationMixIn.class);
        mapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        mapper.addMixIn(IPSubstitutor.class, IPSubstitutorMixIn.class);
        mapper.addMixIn(IPRuleSubstitutor.SubstitutionRule.class, SubstitutionRuleMixIn.class);
        mapper.addMixIn(WebResourcesConfiguration.class, WebResourcesConfigurationMixIn.class);
    }

    public DatabaseServiceConfigurationStore(DataSource dataSource) {
        super(dataSource, strings[27], strings[36]);
    }

    @Override
    public void clear() throws UtilityException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();

            statement = connection.createStatement();

            resultSet = statement.executeQuery(strings[40]);
        } catch (Exception e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(resultSet, statement, connection);
        }
    }

    public void copyTo(DatabaseServiceConfigurationStore dest) throws UtilityException {
        Connection srcConnection = null;
        Connection destConnection = null;

        Statement statement = null;
        ResultSet rs = null;

        try {
            srcConnection = getConnection();

            destConnection = dest.getConnection();
            destConnection.setAutoCommit(false);

            statement = srcConnection.createStatement();

            rs = statement.executeQuery(strings[31]);

            while (rs.next()) {
                PreparedStatement psInsert = destConnection.prepareStatement(strings[14]);

                try {
                    psInsert.setString(1, rs.getString(strings[32]));
                    psInsert.setString(2, rs.getString(strings[20]));
                    psInsert.setBytes(3, rs.getBytes(strings[28]));

                    psInsert.executeUpdate();
                } finally {
                    JdbcResources.close(psInsert);
                }
            }

            destConnection.commit();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, srcConnection);
            JdbcResources.close(destConnection);
        }
    }

    @Override
    public EmailServiceConfiguration saveEmailServiceConfiguration(EmailServiceConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[29], configuration);
    }

    @Override
    public EmailServiceConfiguration loadEmailServiceConfiguration() throws UtilityException {
        return loadVersioned(strings[35], EmailServiceConfiguration.class);
    }

    @Override
    public DocumentViewerConfiguration saveDocumentViewerConfiguration(DocumentViewerConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[42], configuration);
    }

    @Override
    public DocumentViewerConfiguration loadDocumentViewerConfiguration() throws UtilityException {
        return loadVersioned(strings[41], DocumentViewerConfiguration.class);
    }

    @Override
    public SearchingServiceConfiguration saveSearchingServiceConfiguration(SearchingServiceConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[1], configuration);
    }

    @Override
    public SearchingServiceConfiguration loadSearchingServiceConfiguration() throws UtilityException {
        return loadVersioned(strings[46], SearchingServiceConfiguration.class);
    }

    @Override
    public ManagementAccessServiceConfiguration saveManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[18], configuration);
    }

    @Override
    public ManagementAccessServiceConfiguration loadManagementAccessServiceConfiguration() throws UtilityException {
        return loadVersioned(strings[43], ManagementAccessServiceConfiguration.class);
    }

    @Override
    public ManagementLogServiceConfiguration saveManagementLogServiceConfiguration(ManagementLogServiceConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[17], configuration);
    }

    @Override
    public ManagementLogServiceConfiguration loadManagementLogServiceConfiguration() throws UtilityException {
        return loadVersioned(strings[11], ManagementLogServiceConfiguration.class);
    }

    @Override
    public ManagementSyslogServiceConfiguration loadManagementSyslogServiceConfiguration() throws UtilityException {
        return loadVersioned(strings[7], ManagementSyslogServiceConfiguration.class);
    }

    @Override
    public ManagementSyslogServiceConfiguration saveManagementSyslogServiceConfiguration(ManagementSyslogServiceConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[33], configuration);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration saveAdministratorAuthenticationServiceConfiguration(AdministratorAuthenticationServiceConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[6], configuration);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration loadAdministratorAuthenticationServiceConfiguration() throws UtilityException {
        return loadVersioned(strings[24], AdministratorAuthenticationServiceConfiguration.class);
    }

    @Override
    public AdministratorSsoAuthenticationServiceConfiguration loadAdministratorSsoAuthenticationServiceConfiguration() throws UtilityException {
        return loadVersioned(strings[21], AdministratorSsoAuthenticationServiceConfiguration.class);
    }

    @Override
    public AdministratorSsoAuthenticationServiceConfiguration saveAdministratorSsoAuthenticationServiceConfiguration(AdministratorSsoAuthenticationServiceConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[25], configuration);
    }

    @Override
    public AdministratorConfirmationServiceConfiguration loadAdministratorConfirmationServiceConfiguration() throws UtilityException {
        return loadVersioned(strings[13], AdministratorConfirmationServiceConfiguration.class);
    }

    @Override
    public AdministratorConfirmationServiceConfiguration saveAdministratorConfirmationServiceConfiguration(AdministratorConfirmationServiceConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[22], configuration);
    }

    @Override
    public WebConfiguration saveWebConfiguration(WebConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[37], configuration);
    }

    @Override
    public WebConfiguration loadWebConfiguration() throws UtilityException {
        return loadVersioned(strings[48], WebConfiguration.class);
    }

    @Override
    public AS2ServiceConfiguration saveAS2ServiceConfiguration(AS2ServiceConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[19], configuration);
    }

    @Override
    public AS2ServiceConfiguration loadAS2ServiceConfiguration() throws UtilityException {
        return loadVersioned(strings[47], AS2ServiceConfiguration.class);
    }

    @Override
    public JmxServiceConfiguration saveJmxServiceConfiguration(JmxServiceConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[23], configuration);
    }

    @Override
    public JmxServiceConfiguration loadJmxServiceConfiguration() throws UtilityException {
        return loadVersioned(strings[45], JmxServiceConfiguration.class);
    }

    @Override
    public FailoverServiceConfiguration saveFailoverServiceConfiguration(FailoverServiceConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[3], configuration);
    }

    @Override
    public FailoverServiceConfiguration loadFailoverServiceConfiguration() throws UtilityException {
        return loadVersioned(strings[9], FailoverServiceConfiguration.class);
    }

    @Override
    public ManagementWebServerConfiguration saveManagementWebServerConfiguration(ManagementWebServerConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[38], configuration);
    }

    @Override
    public ManagementWebServerConfiguration loadManagementWebServerConfiguration() throws UtilityException {
        return loadVersioned(strings[12], ManagementWebServerConfiguration.class);
    }

    @Override
    public ServerManagementServiceConfiguration saveServerManagementServiceConfiguration(ServerManagementServiceConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[26], configuration);
    }

    @Override
    public ServerManagementServiceConfiguration loadServerManagementServiceConfiguration() throws UtilityException {
        return loadVersioned(strings[39], ServerManagementServiceConfiguration.class);
    }

    @Override
    public SelfRegistrationServiceDescriptor saveSelfRegistrationServiceDescriptor(SelfRegistrationServiceDescriptor descriptor) throws UtilityException {
        return saveVersioned(strings[2], descriptor);
    }

    @Override
    public SelfRegistrationServiceDescriptor loadSelfRegistrationServiceDescriptor() throws UtilityException {
        return loadVersioned(strings[5], SelfRegistrationServiceDescriptor.class);
    }

    @Override
    public WebLogoConfiguration loadWebLogoConfiguration() throws UtilityException {
        return loadVersioned(strings[15], WebLogoConfiguration.class);
    }

    @Override
    public WebLogoConfiguration saveWebLogoConfiguration(WebLogoConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[49], configuration);
    }

    @Override
    public WebResourcesConfiguration loadWebResourcesConfiguration() throws UtilityException {
        return loadVersioned(strings[4], WebResourcesConfiguration.class);
    }

    @Override
    public WebResourcesConfiguration saveWebResourcesConfiguration(WebResourcesConfiguration configuration) throws UtilityException {
        return saveVersioned(strings[16], configuration);
    }

    private <T extends IntVersioned> T saveVersioned(String key, T configuration) throws UtilityException {
        Connection conn = null;

        try {
            conn = getConnection();

            conn.setAutoCommit(false);

            if (existsVersioned(key, conn)) {
                updateVersioned(key, configuration, conn);
            } else {
                insertVersioned(key, configuration, conn);
            }

            conn.commit();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(conn);
        }

        return configuration;
    }

    private <T> T loadVersioned(String key, Class<T> clazz) throws UtilityException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            ps = conn.prepareStatement(strings[10]);
            ps.setString(1, key);

            rs = ps.executeQuery();

            try {
                if (!rs.next()) {
                    throw new NotFoundException(String.format(strings[44], key));
                }
            } catch (Throwable inner) {
                throw wrap(inner);
            }

            return readConfiguration(rs, clazz);

        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, ps, conn);
        }
    }

    private void insertVersioned(String key, IntVersioned configuration, Connection conn) throws Exception {
        PreparedStatement ps = null;

        try {
            incrementVersion(configuration);

            ps = conn.prepareStatement(strings[0]);
            ps.setString(1, key);
            ps.setString(2, Integer.toString(configuration.getVersion()));
            ps.setBytes(3, mapper.writeValueAsBytes(configuration));

            ps.executeUpdate();
        } finally {
            JdbcResources.close(ps);
        }
    }

    private void updateVersioned(String key, IntVersioned configuration, Connection conn) throws Exception {
        PreparedStatement ps = null;

        try {
            int revision = incrementVersion(configuration);

            ps = conn.prepareStatement(strings[30]);
            ps.setString(1, Integer.toString(configuration.getVersion()));
            ps.setBytes(2, mapper.writeValueAsBytes(configuration));
            ps.setString(3, key);
            ps.setString(4, Integer.toString(revision));

            int result = ps.executeUpdate();

            try {
                // No row matched the previous revision: another writer changed it first.
                if (result == 0) {
                    throw new ConcurrentUpdateException();
                }
            } catch (Exception inner) {
                throw wrap(inner);
            }
        } finally {
            JdbcResources.close(ps);
        }
    }

    private boolean existsVersioned(String key, Connection conn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = conn.prepareStatement(strings[8]);
            ps.setString(1, key);

            rs = ps.executeQuery();

            return rs.next();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, ps);
        }
    }

    private int incrementVersion(IntVersioned configuration) {
        int version = configuration.getVersion();
        configuration.setVersion(version + 1);
        return version;
    }

    private <T> T readConfiguration(ResultSet rs, Class<T> clazz) throws Exception {
        byte[] raw = rs.getBytes(strings[34]);
        return (T) mapper.readValue(raw, clazz);
    }

    // Returns the given throwable unchanged.
    private static <T extends Throwable> T wrap(T e) {
        return e;
    }

}
