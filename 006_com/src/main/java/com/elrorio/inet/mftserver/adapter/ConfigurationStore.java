package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptorSet;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.FtpServiceDescriptorSet;
import com.elrorio.inet.mft.IPRuleSubstitutor;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.SftpServiceDescriptorSet;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mftserver.operation.ActionCenterConfiguration;
import com.elrorio.inet.mftserver.operation.ServerUpdateServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.database.DatabaseVersion;
import com.elrorio.inet.mftserver.operation.log.management.ManagementExtendedLogConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class ConfigurationStore extends AbstractDatabaseStore implements com.elrorio.inet.mftserver.operation.ConfigurationRepository {
    public static final ObjectMapper objectMapper;
    private static final String[] strings;
    static {
        // decodes the packed string table: each chunk is prefixed by its length
        // and every char is xored with the part key and a 7-entry mask
        final String[] decoded = new String[74];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001f';
        int index = -1;
        int key = 13;
        boolean secondPart = false;
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0: {
                        mask = 70;
                        break;
                    }
                    case 1: {
                        mask = 34;
                        break;
                    }
                    case 2: {
                        mask = 11;
                        break;
                    }
                    case 3: {
                        mask = 4;
                        break;
                    }
                    case 4: {
                        mask = 35;
                        break;
                    }
                    case 5: {
                        mask = 38;
                        break;
                    }
                    default: {
                        mask = 124;
                        break;
                    }
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0019';
            index = -1;
            key = 15;
            secondPart = true;
        }
        strings = decoded;
        objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        ConfigurationStore.objectMapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceConfigurationMixIn.class);
        ConfigurationStore.objectMapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
        ConfigurationStore.objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        ConfigurationStore.objectMapper.addMixIn(IPSubstitutor.class, IPSubstitutorMixIn.class);
        ConfigurationStore.objectMapper.addMixIn(IPRuleSubstitutor.SubstitutionRule.class, SubstitutionRuleMixIn.class);
        ConfigurationStore.objectMapper.addMixIn(WebResourcesConfiguration.class, WebResourcesConfigurationMixIn.class);
    }
    
    public ConfigurationStore(final DataSource dataSource) {
        super(dataSource, ConfigurationStore.strings[15], ConfigurationStore.strings[50]);
    }
    
    @Override
    public void deleteAll() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet executeQuery = null;
        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            executeQuery = statement.executeQuery(ConfigurationStore.strings[0x43]);
        }
        catch (Exception ex) {
            throw WrappedException.wrap(ex);
        }
        finally {
            JdbcUtils.close(executeQuery, statement, connection);
        }
    }
    
    public void copyTo(final ConfigurationStore configurationStore) throws WrappedException {
        Connection connection = null;
        final boolean flag = AbstractDatabaseStore.primaryFlag();
        Connection connection2 = null;
        Statement statement = null;
        ResultSet set = null;
        try {
            connection = this.getConnection();
            connection2 = configurationStore.getConnection();
            connection2.setAutoCommit(false);
            statement = connection.createStatement();
            set = statement.executeQuery(ConfigurationStore.strings[3]);
            while (set.next()) {
                final PreparedStatement insert = connection2.prepareStatement(ConfigurationStore.strings[0x19]);
                try {
                    insert.setString(1, set.getString(ConfigurationStore.strings[7]));
                    insert.setString(2, set.getString(ConfigurationStore.strings[0x1c]));
                    insert.setBytes(3, set.getBytes(ConfigurationStore.strings[0x27]));
                    insert.executeUpdate();
                }
                finally {
                    JdbcUtils.close(insert);
                }
                if (!flag) {
                    return;
                }
            }
            connection2.commit();
        }
        catch (Throwable t) {
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(set, statement, connection);
            JdbcUtils.close(connection2);
        }
    }
    
    public void reencryptAll() throws WrappedException {
        final boolean b = AbstractDatabaseStore.secondaryFlag();
        try (Connection connection = this.getConnection();
             Statement statement = connection.createStatement();
             ResultSet executeQuery = statement.executeQuery(ConfigurationStore.strings[0x2e])) {
            while (executeQuery.next()) {
                final byte[] bytes = executeQuery.getBytes(ConfigurationStore.strings[0x27]);
                if (b) {
                    break;
                }
                if (!CipherHelper.requiresEncryption(bytes)) {
                    continue;
                }
                final String string = executeQuery.getString(ConfigurationStore.strings[7]);
                try (Connection connection2 = this.getConnection();
                     PreparedStatement prepareStatement = connection2.prepareStatement(ConfigurationStore.strings[0x41])) {
                    prepareStatement.setBytes(1, CipherHelper.encrypt(bytes, string));
                    prepareStatement.setString(2, string);
                    prepareStatement.executeUpdate();
                }
            }
        }
        catch (Throwable t) {
            throw WrappedException.wrap(t);
        }
    }
    
    @Override
    public DatabaseVersion getDatabaseVersion() throws WrappedException {
        return this.<DatabaseVersion>loadVersioned(ConfigurationStore.strings[0xa], DatabaseVersion.class);
    }
    
    @Override
    public DatabaseVersion setDatabaseVersion(final DatabaseVersion databaseVersion) throws WrappedException {
        return this.<DatabaseVersion>saveVersioned(ConfigurationStore.strings[0xe], databaseVersion);
    }
    
    @Override
    public EmailServiceConfiguration setEmailServiceConfiguration(final EmailServiceConfiguration emailServiceConfiguration) throws WrappedException {
        return this.<EmailServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x21], emailServiceConfiguration);
    }
    
    @Override
    public EmailServiceConfiguration getEmailServiceConfiguration() throws WrappedException {
        return this.<EmailServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x3d], EmailServiceConfiguration.class);
    }
    
    @Override
    public DocumentViewerConfiguration setDocumentViewerConfiguration(final DocumentViewerConfiguration documentViewerConfiguration) throws WrappedException {
        return this.<DocumentViewerConfiguration>saveVersioned(ConfigurationStore.strings[0x20], documentViewerConfiguration);
    }
    
    @Override
    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws WrappedException {
        return this.<DocumentViewerConfiguration>loadVersioned(ConfigurationStore.strings[0x18], DocumentViewerConfiguration.class);
    }
    
    @Override
    public SearchingServiceConfiguration setSearchingServiceConfiguration(final SearchingServiceConfiguration searchingServiceConfiguration) throws WrappedException {
        return this.<SearchingServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x13], searchingServiceConfiguration);
    }
    
    @Override
    public SearchingServiceConfiguration getSearchingServiceConfiguration() throws WrappedException {
        return this.<SearchingServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x35], SearchingServiceConfiguration.class);
    }
    
    @Override
    public ManagementAccessServiceConfiguration setManagementAccessServiceConfiguration(final ManagementAccessServiceConfiguration managementAccessServiceConfiguration) throws WrappedException {
        return this.<ManagementAccessServiceConfiguration>saveVersioned(ConfigurationStore.strings[0xc], managementAccessServiceConfiguration);
    }
    
    @Override
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws WrappedException {
        return this.<ManagementAccessServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x48], ManagementAccessServiceConfiguration.class);
    }
    
    @Override
    public ManagementLogServiceConfiguration setManagementLogServiceConfiguration(final ManagementLogServiceConfiguration managementLogServiceConfiguration) throws WrappedException {
        return this.<ManagementLogServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x05], managementLogServiceConfiguration);
    }
    
    @Override
    public ManagementLogServiceConfiguration getManagementLogServiceConfiguration() throws WrappedException {
        return this.<ManagementLogServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x2f], ManagementLogServiceConfiguration.class);
    }
    
    @Override
    public ManagementSyslogServiceConfiguration getManagementSyslogServiceConfiguration() throws WrappedException {
        return this.<ManagementSyslogServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x12], ManagementSyslogServiceConfiguration.class);
    }
    
    @Override
    public ManagementSyslogServiceConfiguration setManagementSyslogServiceConfiguration(final ManagementSyslogServiceConfiguration managementSyslogServiceConfiguration) throws WrappedException {
        return this.<ManagementSyslogServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x46], managementSyslogServiceConfiguration);
    }
    
    @Override
    public ManagementExtendedLogConfiguration getManagementExtendedLogConfiguration() throws WrappedException {
        return this.<ManagementExtendedLogConfiguration>loadVersioned(ConfigurationStore.strings[0x00], ManagementExtendedLogConfiguration.class);
    }
    
    @Override
    public ManagementExtendedLogConfiguration setManagementExtendedLogConfiguration(final ManagementExtendedLogConfiguration managementExtendedLogConfiguration) throws WrappedException {
        return this.<ManagementExtendedLogConfiguration>saveVersioned(ConfigurationStore.strings[0x31], managementExtendedLogConfiguration);
    }
    
    @Override
    public AdministratorAuthenticationServiceConfiguration setAdministratorAuthenticationServiceConfiguration(final AdministratorAuthenticationServiceConfiguration administratorAuthenticationServiceConfiguration) throws WrappedException {
        return this.<AdministratorAuthenticationServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x38], administratorAuthenticationServiceConfiguration);
    }
    
    @Override
    public AdministratorAuthenticationServiceConfiguration getAdministratorAuthenticationServiceConfiguration() throws WrappedException {
        return this.<AdministratorAuthenticationServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x3b], AdministratorAuthenticationServiceConfiguration.class);
    }
    
    @Override
    public AdministratorSsoAuthenticationServiceConfiguration getAdministratorSsoAuthenticationServiceConfiguration() throws WrappedException {
        return this.<AdministratorSsoAuthenticationServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x0d], AdministratorSsoAuthenticationServiceConfiguration.class);
    }
    
    @Override
    public AdministratorSsoAuthenticationServiceConfiguration setAdministratorSsoAuthenticationServiceConfiguration(final AdministratorSsoAuthenticationServiceConfiguration administratorSsoAuthenticationServiceConfiguration) throws WrappedException {
        return this.<AdministratorSsoAuthenticationServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x2a], administratorSsoAuthenticationServiceConfiguration);
    }
    
    @Override
    public AdministratorConfirmationServiceConfiguration getAdministratorConfirmationServiceConfiguration() throws WrappedException {
        return this.<AdministratorConfirmationServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x0b], AdministratorConfirmationServiceConfiguration.class);
    }
    
    @Override
    public AdministratorConfirmationServiceConfiguration setAdministratorConfirmationServiceConfiguration(final AdministratorConfirmationServiceConfiguration administratorConfirmationServiceConfiguration) throws WrappedException {
        return this.<AdministratorConfirmationServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x29], administratorConfirmationServiceConfiguration);
    }
    
    @Override
    public WebConfiguration setWebConfiguration(final WebConfiguration webConfiguration) throws WrappedException {
        return this.<WebConfiguration>saveVersioned(ConfigurationStore.strings[0x15], webConfiguration);
    }
    
    @Override
    public WebConfiguration getWebConfiguration() throws WrappedException {
        return this.<WebConfiguration>loadVersioned(ConfigurationStore.strings[0x02], WebConfiguration.class);
    }
    
    @Override
    public AS2ServiceConfiguration setAS2ServiceConfiguration(final AS2ServiceConfiguration as2ServiceConfiguration) throws WrappedException {
        return this.<AS2ServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x14], as2ServiceConfiguration);
    }
    
    @Override
    public AS2ServiceConfiguration getAS2ServiceConfiguration() throws WrappedException {
        return this.<AS2ServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x2d], AS2ServiceConfiguration.class);
    }
    
    @Override
    public AftpServiceConfiguration getAftpServiceConfiguration() throws WrappedException {
        return this.<AftpServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x33], AftpServiceConfiguration.class);
    }
    
    @Override
    public AftpServiceConfiguration setAftpServiceConfiguration(final AftpServiceConfiguration aftpServiceConfiguration) throws WrappedException {
        return this.<AftpServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x17], aftpServiceConfiguration);
    }
    
    @Override
    public AftpServiceDescriptorSet getAftpServiceDescriptorSet() throws WrappedException {
        return this.<AftpServiceDescriptorSet>loadVersioned(ConfigurationStore.strings[0x16], AftpServiceDescriptorSet.class);
    }
    
    @Override
    public AftpServiceDescriptorSet setAftpServiceDescriptorSet(final AftpServiceDescriptorSet aftpServiceDescriptorSet) throws WrappedException {
        return this.<AftpServiceDescriptorSet>saveVersioned(ConfigurationStore.strings[0x3e], aftpServiceDescriptorSet);
    }
    
    @Override
    public FtpConfiguration getFtpConfiguration() throws WrappedException {
        return this.<FtpConfiguration>loadVersioned(ConfigurationStore.strings[0x30], FtpConfiguration.class);
    }
    
    @Override
    public FtpConfiguration setFtpConfiguration(final FtpConfiguration ftpConfiguration) throws WrappedException {
        return this.<FtpConfiguration>saveVersioned(ConfigurationStore.strings[0x49], ftpConfiguration);
    }
    
    @Override
    public FtpServiceDescriptorSet getFtpServiceDescriptorSet() throws WrappedException {
        return this.<FtpServiceDescriptorSet>loadVersioned(ConfigurationStore.strings[0x3a], FtpServiceDescriptorSet.class);
    }
    
    @Override
    public FtpServiceDescriptorSet setFtpServiceDescriptorSet(final FtpServiceDescriptorSet ftpServiceDescriptorSet) throws WrappedException {
        return this.<FtpServiceDescriptorSet>saveVersioned(ConfigurationStore.strings[0x42], ftpServiceDescriptorSet);
    }
    
    @Override
    public SftpConfiguration getSftpConfiguration() throws WrappedException {
        return this.<SftpConfiguration>loadVersioned(ConfigurationStore.strings[0x1b], SftpConfiguration.class);
    }
    
    @Override
    public SftpConfiguration setSftpConfiguration(final SftpConfiguration sftpConfiguration) throws WrappedException {
        return this.<SftpConfiguration>saveVersioned(ConfigurationStore.strings[0x1f], sftpConfiguration);
    }
    
    @Override
    public SftpServiceDescriptorSet getSftpServiceDescriptorSet() throws WrappedException {
        return this.<SftpServiceDescriptorSet>loadVersioned(ConfigurationStore.strings[0x01], SftpServiceDescriptorSet.class);
    }
    
    @Override
    public SftpServiceDescriptorSet setSftpServiceDescriptorSet(final SftpServiceDescriptorSet sftpServiceDescriptorSet) throws WrappedException {
        return this.<SftpServiceDescriptorSet>saveVersioned(ConfigurationStore.strings[0x39], sftpServiceDescriptorSet);
    }
    
    @Override
    public JmxServiceConfiguration setJmxServiceConfiguration(final JmxServiceConfiguration jmxServiceConfiguration) throws WrappedException {
        return this.<JmxServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x2b], jmxServiceConfiguration);
    }
    
    @Override
    public JmxServiceConfiguration getJmxServiceConfiguration() throws WrappedException {
        return this.<JmxServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x04], JmxServiceConfiguration.class);
    }
    
    @Override
    public FailoverServiceConfiguration setFailoverServiceConfiguration(final FailoverServiceConfiguration failoverServiceConfiguration) throws WrappedException {
        return this.<FailoverServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x23], failoverServiceConfiguration);
    }
    
    @Override
    public FailoverServiceConfiguration getFailoverServiceConfiguration() throws WrappedException {
        return this.<FailoverServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x36], FailoverServiceConfiguration.class);
    }
    
    @Override
    public ManagementWebServerConfiguration setManagementWebServerConfiguration(final ManagementWebServerConfiguration managementWebServerConfiguration) throws WrappedException {
        return this.<ManagementWebServerConfiguration>saveVersioned(ConfigurationStore.strings[0x1a], managementWebServerConfiguration);
    }
    
    @Override
    public ManagementWebServerConfiguration getManagementWebServerConfiguration() throws WrappedException {
        return this.<ManagementWebServerConfiguration>loadVersioned(ConfigurationStore.strings[0x3c], ManagementWebServerConfiguration.class);
    }
    
    @Override
    public ServerManagementServiceConfiguration setServerManagementServiceConfiguration(final ServerManagementServiceConfiguration serverManagementServiceConfiguration) throws WrappedException {
        return this.<ServerManagementServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x34], serverManagementServiceConfiguration);
    }
    
    @Override
    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws WrappedException {
        return this.<ServerManagementServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x25], ServerManagementServiceConfiguration.class);
    }
    
    @Override
    public SelfRegistrationServiceDescriptor setSelfRegistrationServiceDescriptor(final SelfRegistrationServiceDescriptor selfRegistrationServiceDescriptor) throws WrappedException {
        return this.<SelfRegistrationServiceDescriptor>saveVersioned(ConfigurationStore.strings[0x10], selfRegistrationServiceDescriptor);
    }
    
    @Override
    public SelfRegistrationServiceDescriptor getSelfRegistrationServiceDescriptor() throws WrappedException {
        return this.<SelfRegistrationServiceDescriptor>loadVersioned(ConfigurationStore.strings[0x1d], SelfRegistrationServiceDescriptor.class);
    }
    
    @Override
    public WebLogoConfiguration getWebLogoConfiguration() throws WrappedException {
        return this.<WebLogoConfiguration>loadVersioned(ConfigurationStore.strings[0x40], WebLogoConfiguration.class);
    }
    
    @Override
    public WebLogoConfiguration setWebLogoConfiguration(final WebLogoConfiguration webLogoConfiguration) throws WrappedException {
        return this.<WebLogoConfiguration>saveVersioned(ConfigurationStore.strings[0x06], webLogoConfiguration);
    }
    
    @Override
    public WebResourcesConfiguration getWebResourcesConfiguration() throws WrappedException {
        return this.<WebResourcesConfiguration>loadVersioned(ConfigurationStore.strings[0x09], WebResourcesConfiguration.class);
    }
    
    @Override
    public WebResourcesConfiguration setWebResourcesConfiguration(final WebResourcesConfiguration webResourcesConfiguration) throws WrappedException {
        return this.<WebResourcesConfiguration>saveVersioned(ConfigurationStore.strings[0x28], webResourcesConfiguration);
    }
    
    @Override
    public ServerUpdateServiceConfiguration getServerUpdateServiceConfiguration() throws WrappedException {
        return this.<ServerUpdateServiceConfiguration>loadVersioned(ConfigurationStore.strings[0x44], ServerUpdateServiceConfiguration.class);
    }
    
    @Override
    public ServerUpdateServiceConfiguration setServerUpdateServiceConfiguration(final ServerUpdateServiceConfiguration serverUpdateServiceConfiguration) throws WrappedException {
        return this.<ServerUpdateServiceConfiguration>saveVersioned(ConfigurationStore.strings[0x24], serverUpdateServiceConfiguration);
    }
    
    @Override
    public ActionCenterConfiguration getActionCenterConfiguration() throws WrappedException {
        return this.<ActionCenterConfiguration>loadVersioned(ConfigurationStore.strings[0x2c], ActionCenterConfiguration.class);
    }
    
    @Override
    public ActionCenterConfiguration setActionCenterConfiguration(final ActionCenterConfiguration actionCenterConfiguration) throws WrappedException {
        return this.<ActionCenterConfiguration>saveVersioned(ConfigurationStore.strings[0x45], actionCenterConfiguration);
    }
    
    private <T extends IntVersioned> T saveVersioned(final String s, final T t) throws WrappedException {
        final boolean b = AbstractDatabaseStore.primaryFlag();
        Connection connection = null;
        try {
            connection = this.getConnection();
            try {
                connection.setAutoCommit(false);
                JdbcUtils.configureTransaction(connection);
                if (this.recordExists(s, connection)) {
                    this.updateVersioned(s, t, connection);
                    if (!b) {
                        this.insertVersioned(s, t, connection);
                    }
                }
                else {
                    this.insertVersioned(s, t, connection);
                }
            }
            catch (Throwable t2) {
                throw toThrowable(t2);
            }
            connection.commit();
            return t;
        }
        catch (Throwable t3) {
            throw WrappedException.wrap(t3);
        }
        finally {
            JdbcUtils.close(connection);
        }
    }
    
    private <T> T loadVersioned(final String s, final Class<T> clazz) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet executeQuery = null;
        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(ConfigurationStore.strings[0x08]);
            statement.setString(1, s);
            executeQuery = statement.executeQuery();
            try {
                if (!executeQuery.next()) {
                    throw new ObjectNotFoundException(String.format(ConfigurationStore.strings[0x26], s));
                }
            }
            catch (Throwable t) {
                throw toThrowable(t);
            }
            return this.<T>readValue(executeQuery, clazz);
        }
        catch (Throwable t2) {
            throw WrappedException.wrap(t2);
        }
        finally {
            JdbcUtils.close(executeQuery, statement, connection);
        }
    }
    
    private void insertVersioned(final String s, final IntVersioned intVersioned, final Connection connection) throws Exception {
        PreparedStatement prepareStatement = null;
        try {
            this.bumpVersion(intVersioned);
            prepareStatement = connection.prepareStatement(ConfigurationStore.strings[0x22]);
            prepareStatement.setString(1, s);
            prepareStatement.setString(2, Integer.toString(intVersioned.getVersion()));
            prepareStatement.setBytes(3, CipherHelper.encrypt(ConfigurationStore.objectMapper.writeValueAsBytes(intVersioned), s));
            prepareStatement.executeUpdate();
        }
        finally {
            JdbcUtils.close(prepareStatement);
        }
    }
    
    private void updateVersioned(final String s, final IntVersioned intVersioned, final Connection connection) throws Exception {
        PreparedStatement prepareStatement = null;
        try {
            // the previous version guards the update against concurrent changes
            final int previousVersion = this.bumpVersion(intVersioned);
            prepareStatement = connection.prepareStatement(ConfigurationStore.strings[0x3f]);
            prepareStatement.setString(1, Integer.toString(intVersioned.getVersion()));
            prepareStatement.setBytes(2, CipherHelper.encrypt(ConfigurationStore.objectMapper.writeValueAsBytes(intVersioned), s));
            prepareStatement.setString(3, s);
            prepareStatement.setString(4, Integer.toString(previousVersion));
            if (prepareStatement.executeUpdate() == 0) {
                throw new ConcurrentUpdateException(String.format(ConfigurationStore.strings[0x11], s));
            }
        }
        finally {
            JdbcUtils.close(prepareStatement);
        }
    }
    
    private boolean recordExists(final String s, final Connection connection) throws Exception {
        PreparedStatement prepareStatement = null;
        ResultSet set = null;
        try {
            prepareStatement = connection.prepareStatement(ConfigurationStore.strings[0x37]);
            prepareStatement.setString(1, s);
            return (set = prepareStatement.executeQuery()).next();
        }
        catch (Throwable t) {
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(set, prepareStatement);
        }
    }
    
    private int bumpVersion(final IntVersioned intVersioned) {
        final int version = intVersioned.getVersion();
        intVersioned.setVersion(version + 1);
        return version;
    }
    
    private <T> T readValue(final ResultSet set, final Class<T> clazz) throws Exception {
        final String string = set.getString(ConfigurationStore.strings[0x47]);
        final byte[] bytes = set.getBytes(ConfigurationStore.strings[30]);
        return ConfigurationStore.objectMapper.readValue(CipherHelper.decrypt(bytes, string), clazz);
    }
    
    private static Throwable toThrowable(final Throwable t) {
        return t;
    }
}
