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
import com.elrorio.inet.mftserver.operation.AS2ConfigurationService;
import com.elrorio.inet.mftserver.operation.DocumentViewerService;
import com.elrorio.inet.mftserver.operation.EmailConfigurationService;
import com.elrorio.inet.mftserver.operation.FailoverService;
import com.elrorio.inet.mftserver.operation.JmxConfigurationStore;
import com.elrorio.inet.mftserver.operation.ManagementAccessService;
import com.elrorio.inet.mftserver.operation.ManagementWebServerConfigurationStore;
import com.elrorio.inet.mftserver.operation.SearchingConfigurationStore;
import com.elrorio.inet.mftserver.operation.SelfRegistrationServiceAccessor;
import com.elrorio.inet.mftserver.operation.ServerManagementConfigurationStore;
import com.elrorio.inet.mftserver.operation.WebConfigurationStore;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationConfigurationStore;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfigurationStore;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Clearable;
import com.elrorio.util.Closer;
import com.elrorio.util.EntryNotFoundException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.OperationException;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class JdbcConfigurationStore extends JdbcRepository
        implements Clearable, EmailConfigurationService, DocumentViewerService,
        SearchingConfigurationStore, ManagementAccessService,
        ManagementLogServiceConfigurationStore, AdministratorAuthenticationConfigurationStore,
        WebConfigurationStore, AS2ConfigurationService,
        JmxConfigurationStore, FailoverService,
        ManagementWebServerConfigurationStore, ServerManagementConfigurationStore,
        SelfRegistrationServiceAccessor {

    private static final String[] strings;
    public static final ObjectMapper mapper;

    static {
        // Decodes the string table from two encoded blocks of length-prefixed chunks
        String[] decoded = new String[39];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 26;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 114;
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
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 'G';
            position = -1;
            key = 46;
            lastBlock = true;
        }

        strings = decoded;
        mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceConfigurationMixIn.class);
        mapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        mapper.addMixIn(IPSubstitutor.class, IPSubstitutorMixIn.class);
        mapper.addMixIn(IPRuleSubstitutor.SubstitutionRule.class, SubstitutionRuleMixIn.class);
    }

    public JdbcConfigurationStore(DataSource source) {
        super(source, strings[28], strings[36]);
    }

    @Override
    public void deleteAll() throws OperationException {
        Connection connection = null;
        Statement statement = null;
        ResultSet set = null;

        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            set = statement.executeQuery(strings[13]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            Closer.close(set, statement, connection);
        }

    }

    public void copyTo(JdbcConfigurationStore store) throws OperationException {
        Connection connection = null;
        Connection targetConnection = null;
        int flag = JdbcRepository.flowFlag();
        Statement statement = null;
        ResultSet set = null;

        copy:
        {
            try {
                try {
                    connection = this.getConnection();
                    targetConnection = store.getConnection();
                    targetConnection.setAutoCommit(false);
                    statement = connection.createStatement();
                    set = statement.executeQuery(strings[20]);

                    while (true) {
                        if (set.next()) {
                            PreparedStatement insert = targetConnection.prepareStatement(strings[37]);

                            try {
                                insert.setString(1, set.getString(strings[16]));
                                insert.setString(2, set.getString(strings[19]));
                                insert.setBytes(3, set.getBytes(strings[8]));
                                insert.executeUpdate();
                            } finally {
                                Closer.close(insert);
                            }

                            if (flag != 0) {
                                return;
                            }

                            if (flag == 0) {
                                continue;
                            }
                        }

                        targetConnection.commit();
                        break copy;
                    }
                } catch (Throwable e) {
                    throw OperationException.wrap(e);
                }
            } catch (Throwable e) {
                Closer.close(set, statement, connection);
                Closer.close(targetConnection);
                throw e;
            }
        }

        Closer.close(set, statement, connection);
        Closer.close(targetConnection);
    }

    @Override
    public EmailServiceConfiguration setConfiguration(EmailServiceConfiguration configuration) throws OperationException {
        return this.saveConfiguration(strings[22], configuration);
    }

    @Override
    public EmailServiceConfiguration getEmailServiceConfiguration() throws OperationException {
        return this.loadConfiguration(strings[3], EmailServiceConfiguration.class);
    }

    @Override
    public DocumentViewerConfiguration setConfiguration(DocumentViewerConfiguration configuration) throws OperationException {
        return this.saveConfiguration(strings[25], configuration);
    }

    @Override
    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws OperationException {
        return this.loadConfiguration(strings[7], DocumentViewerConfiguration.class);
    }

    @Override
    public SearchingServiceConfiguration setConfiguration(SearchingServiceConfiguration configuration) throws OperationException {
        return this.saveConfiguration(strings[2], configuration);
    }

    @Override
    public SearchingServiceConfiguration getSearchingServiceConfiguration() throws OperationException {
        return this.loadConfiguration(strings[30], SearchingServiceConfiguration.class);
    }

    @Override
    public ManagementAccessServiceConfiguration setConfiguration(ManagementAccessServiceConfiguration configuration) throws OperationException {
        return this.saveConfiguration(strings[17], configuration);
    }

    @Override
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws OperationException {
        return this.loadConfiguration(strings[21], ManagementAccessServiceConfiguration.class);
    }

    @Override
    public ManagementLogServiceConfiguration saveManagementLogServiceConfiguration(ManagementLogServiceConfiguration configuration) throws OperationException {
        return this.saveConfiguration(strings[15], configuration);
    }

    @Override
    public ManagementLogServiceConfiguration getManagementLogServiceConfiguration() throws OperationException {
        return this.loadConfiguration(strings[34], ManagementLogServiceConfiguration.class);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration saveAdministratorAuthenticationServiceConfiguration(AdministratorAuthenticationServiceConfiguration configuration) throws OperationException {
        return this.saveConfiguration(strings[23], configuration);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration getAdministratorAuthenticationServiceConfiguration() throws OperationException {
        return this.loadConfiguration(strings[29], AdministratorAuthenticationServiceConfiguration.class);
    }

    @Override
    public WebConfiguration setWebConfiguration(WebConfiguration configuration) throws OperationException {
        return this.saveConfiguration(strings[11], configuration);
    }

    @Override
    public WebConfiguration getWebConfiguration() throws OperationException {
        return this.loadConfiguration(strings[24], WebConfiguration.class);
    }

    @Override
    public AS2ServiceConfiguration setConfiguration(AS2ServiceConfiguration configuration) throws OperationException {
        return this.saveConfiguration(strings[1], configuration);
    }

    @Override
    public AS2ServiceConfiguration getAS2ServiceConfiguration() throws OperationException {
        return this.loadConfiguration(strings[32], AS2ServiceConfiguration.class);
    }

    @Override
    public JmxServiceConfiguration saveJmxServiceConfiguration(JmxServiceConfiguration configuration) throws OperationException {
        return this.saveConfiguration(strings[5], configuration);
    }

    @Override
    public JmxServiceConfiguration getJmxServiceConfiguration() throws OperationException {
        return this.loadConfiguration(strings[4], JmxServiceConfiguration.class);
    }

    @Override
    public FailoverServiceConfiguration updateConfiguration(FailoverServiceConfiguration configuration) throws OperationException {
        return this.saveConfiguration(strings[12], configuration);
    }

    @Override
    public FailoverServiceConfiguration getConfiguration() throws OperationException {
        return this.loadConfiguration(strings[6], FailoverServiceConfiguration.class);
    }

    @Override
    public ManagementWebServerConfiguration setWebServerConfiguration(ManagementWebServerConfiguration configuration) throws OperationException {
        return this.saveConfiguration(strings[31], configuration);
    }

    @Override
    public ManagementWebServerConfiguration getWebServerConfiguration() throws OperationException {
        return this.loadConfiguration(strings[0], ManagementWebServerConfiguration.class);
    }

    @Override
    public ServerManagementServiceConfiguration saveServerManagementServiceConfiguration(ServerManagementServiceConfiguration configuration) throws OperationException {
        return this.saveConfiguration(strings[35], configuration);
    }

    @Override
    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws OperationException {
        return this.loadConfiguration(strings[18], ServerManagementServiceConfiguration.class);
    }

    @Override
    public SelfRegistrationServiceDescriptor setServiceDescriptor(SelfRegistrationServiceDescriptor descriptor) throws OperationException {
        return this.saveConfiguration(strings[38], descriptor);
    }

    @Override
    public SelfRegistrationServiceDescriptor getServiceDescriptor() throws OperationException {
        return this.loadConfiguration(strings[26], SelfRegistrationServiceDescriptor.class);
    }

    private <T extends IntVersioned> T saveConfiguration(String key, T versioned) throws OperationException {
        int flag = JdbcRepository.branchFlag();
        Connection connection = null;

        try {
            connection = this.getConnection();

            saved:
            {
                connection.setAutoCommit(false);
                // an existing entry is updated, a missing one inserted
                if (this.exists(key, connection)) {
                    this.update(key, versioned, connection);
                    if (flag != 0) {
                        break saved;
                    }
                }

                this.insert(key, versioned, connection);
            }

            connection.commit();
            return versioned;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Closer.close(connection);
        }
    }

    private <T> T loadConfiguration(String key, Class<T> type) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[9]);
            statement.setString(1, key);
            set = statement.executeQuery();

            try {
                if (!set.next()) {
                    throw new EntryNotFoundException();
                }
            } catch (Throwable e) {
                throw passThrough(e);
            }

            return this.readValue(set, type);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Closer.close(set, statement, connection);
        }
    }

    private void insert(String key, IntVersioned versioned, Connection connection) throws Exception {
        PreparedStatement statement = null;

        try {
            this.incrementVersion(versioned);
            statement = connection.prepareStatement(strings[33]);
            statement.setString(1, key);
            statement.setString(2, Integer.toString(versioned.getVersion()));
            statement.setBytes(3, mapper.writeValueAsBytes(versioned));
            statement.executeUpdate();
        } finally {
            Closer.close(statement);
        }

    }

    private void update(String key, IntVersioned versioned, Connection connection) throws Exception {
        try {
            PreparedStatement statement = null;

            try {
                int previousVersion = this.incrementVersion(versioned);
                statement = connection.prepareStatement(strings[27]);
                statement.setString(1, Integer.toString(versioned.getVersion()));
                statement.setBytes(2, mapper.writeValueAsBytes(versioned));
                statement.setString(3, key);
                statement.setString(4, Integer.toString(previousVersion));
                int updated = statement.executeUpdate();

                // no row matched the previous version
                try {
                    if (updated == 0) {
                        throw new VersionConflictException();
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
            } finally {
                Closer.close(statement);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private boolean exists(String key, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;

        try {
            statement = connection.prepareStatement(strings[14]);
            statement.setString(1, key);
            set = statement.executeQuery();
            return set.next();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Closer.close(set, statement);
        }
    }

    private int incrementVersion(IntVersioned versioned) {
        int version = versioned.getVersion();
        versioned.setVersion(version + 1);
        return version;
    }

    private <T> T readValue(ResultSet set, Class<T> type) throws Exception {
        byte[] bytes = set.getBytes(strings[10]);
        return mapper.readValue(bytes, type);
    }

    private static Throwable passThrough(Throwable e) {
        return e;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
