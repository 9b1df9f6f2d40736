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
import com.elrorio.inet.mftserver.operation.DatabaseVersionOperation;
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
import com.elrorio.util.IntVersioned;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.OptimisticLockException;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class DatabaseConfigurationStore
        extends JdbcRepository
        implements DatabaseVersionOperation {

    /**
     * JSON Serialization.
     */
    public static final ObjectMapper mapper =
            new ObjectMapper()
                    .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    static {
        mapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceConfigurationMixIn.class);
        mapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        mapper.addMixIn(IPSubstitutor.class, IPSubstitutorMixIn.class);
        mapper.addMixIn(IPRuleSubstitutor.SubstitutionRule.class, SubstitutionRuleMixIn.class);
        mapper.addMixIn(WebResourcesConfiguration.class, WebResourcesConfigurationMixIn.class);
    }

    private static final String[] sqlStrings;

    // Decodes the packed string table: two packed parts, each a sequence of length-prefixed chunks.
    static {
        String[] decoded = new String[74];
        int count = 0;
        String strWord = "";
        int strLen = strWord.length();
        int chunkLen = '$';
        int start = -1;
        int subBits = 87;
        boolean secondPart = false;
        while (true) {
            start++;
            String chunkWord = strWord.substring(start, start + chunkLen);
            char[] encSubWord = chunkWord.toCharArray();
            for (int i = 0; i < encSubWord.length; i++) {
                int keyBits;
                switch (i % 7) {
                    case 0:
                        keyBits = 72;
                        break;
                    case 1:
                        keyBits = 74;
                        break;
                    case 2:
                        keyBits = 114;
                        break;
                    case 3:
                        keyBits = 98;
                        break;
                    case 4:
                        keyBits = 6;
                        break;
                    case 5:
                        keyBits = 96;
                        break;
                    default:
                        keyBits = 69;
                        break;
                }
                encSubWord[i] = (char) (encSubWord[i] ^ (subBits ^ keyBits));
            }
            decoded[count++] = new String(encSubWord).intern();
            start += chunkLen;
            if (start < strLen) {
                chunkLen = strWord.charAt(start);
                continue;
            }
            if (secondPart) {
                break;
            }
            strWord = "";
            strLen = "".length();
            chunkLen = '\u001d';
            start = -1;
            subBits = 90;
            secondPart = true;
        }
        sqlStrings = decoded;
    }

    public DatabaseConfigurationStore(DataSource dataSource) {
        super(
            dataSource,
            sqlStrings[27],
            sqlStrings[13]
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStrings[65]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    /**
     * Copies configuration from this storage to another.
     *
     * @param target config store to copy configuration to.
     */
    public void copyTo(DatabaseConfigurationStore target)
            throws WrappedException {
        Connection sourceConnection = null;
        Connection targetConnection = null;
        boolean stopRequested = JdbcRepository.isStopRequested();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            try {
                sourceConnection = getConnection();
                targetConnection = target.getConnection();
                targetConnection.setAutoCommit(false);
                stmt = sourceConnection.createStatement();
                rs = stmt.executeQuery(sqlStrings[21]);
                while (true) {
                    if (!rs.next()) {
                        break;
                    }
                    String tmp1 = sqlStrings[58];
                    PreparedStatement ps = targetConnection.prepareStatement(tmp1);
                    try {
                        ps.setString(1, rs.getString(sqlStrings[63]));
                        ps.setString(2, rs.getString(sqlStrings[34]));
                        byte[] tmp2 = rs.getBytes(sqlStrings[36]);
                        ps.setBytes(3, tmp2);
                        ps.executeUpdate();
                    } finally {
                        JdbcUtils.closeQuietly(ps);
                    }
                    if (stopRequested) {
                        return;
                    }
                    if (!stopRequested) {
                        continue;
                    }
                }
                targetConnection.commit();
            } catch (Throwable e) {
                throw WrappedException.wrap(e);
            }
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, sourceConnection);
            JdbcUtils.closeQuietly(targetConnection);
        }
    }

    /**
     * Encodes every stored value that is still plain JSON.
     */
    public void reencryptAll() throws WrappedException {
        boolean running = JdbcRepository.isRunning();
        try {
            try (Connection connection = getConnection();
                 Statement statement = connection.createStatement();
                 ResultSet resultSet = statement.executeQuery(sqlStrings[15])) {
                while (resultSet.next()) {
                    byte[] value = resultSet.getBytes(sqlStrings[12]);
                    if (!running) {
                        break;
                    }
                    if (ByteCodec2.isJsonObject(value)) {
                        String salt = resultSet.getString(sqlStrings[28]);

                        try (Connection updateConnection = getConnection()) {
                            try (PreparedStatement ps = updateConnection.prepareStatement(sqlStrings[47])) {
                                ps.setBytes(1, ByteCodec2.encode(value, salt));
                                ps.setString(2, salt);
                                ps.executeUpdate();
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public DatabaseVersion getDatabaseVersion() throws WrappedException {
        return loadValue(sqlStrings[42], DatabaseVersion.class);
    }

    @Override
    public DatabaseVersion upgradeDatabase(DatabaseVersion version) throws WrappedException {
        return saveVersioned(sqlStrings[45], version);
    }

    @Override
    public EmailServiceConfiguration updateConfiguration(EmailServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(sqlStrings[53], configuration);
    }

    @Override
    public EmailServiceConfiguration getEmailServiceConfiguration() throws WrappedException {
        return loadValue(sqlStrings[71], EmailServiceConfiguration.class);
    }

    @Override
    public DocumentViewerConfiguration updateConfiguration(DocumentViewerConfiguration configuration) throws WrappedException {
        return saveVersioned(sqlStrings[19], configuration);
    }

    @Override
    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws WrappedException {
        return loadValue(sqlStrings[68], DocumentViewerConfiguration.class);
    }

    @Override
    public SearchingServiceConfiguration updateConfiguration(SearchingServiceConfiguration subsystemConfiguration) throws WrappedException {
        return saveVersioned(sqlStrings[64], subsystemConfiguration);
    }

    @Override
    public SearchingServiceConfiguration getSearchingServiceConfiguration() throws WrappedException {
        return loadValue(sqlStrings[73], SearchingServiceConfiguration.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ManagementAccessServiceConfiguration updateConfiguration(ManagementAccessServiceConfiguration configuration)
            throws WrappedException {

        return saveVersioned(sqlStrings[5], configuration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration()
            throws WrappedException {

        return loadValue(sqlStrings[3], ManagementAccessServiceConfiguration.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ManagementLogServiceConfiguration saveConfiguration(ManagementLogServiceConfiguration configuration)
            throws WrappedException {

        return saveVersioned(sqlStrings[7], configuration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ManagementLogServiceConfiguration getManagementLogServiceConfiguration()
            throws WrappedException {

        return loadValue(sqlStrings[29], ManagementLogServiceConfiguration.class);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ManagementSyslogServiceConfiguration getManagementSyslogServiceConfiguration()
            throws WrappedException {

        return loadValue(sqlStrings[1], ManagementSyslogServiceConfiguration.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ManagementSyslogServiceConfiguration saveConfiguration(ManagementSyslogServiceConfiguration configuration)
            throws WrappedException {

        return saveVersioned(sqlStrings[22], configuration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ManagementExtendedLogConfiguration getManagementExtendedLogConfiguration()
            throws WrappedException {

        return loadValue(sqlStrings[33], ManagementExtendedLogConfiguration.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ManagementExtendedLogConfiguration saveConfiguration(ManagementExtendedLogConfiguration configuration)
            throws WrappedException {

        return saveVersioned(sqlStrings[54], configuration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AdministratorAuthenticationServiceConfiguration updateConfiguration(AdministratorAuthenticationServiceConfiguration configuration)
            throws WrappedException {

        return saveVersioned(sqlStrings[0], configuration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AdministratorAuthenticationServiceConfiguration getAdministratorAuthenticationServiceConfiguration()
            throws WrappedException {

        return loadValue(sqlStrings[49], AdministratorAuthenticationServiceConfiguration.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AdministratorSsoAuthenticationServiceConfiguration getAdministratorSsoAuthenticationServiceConfiguration()
            throws WrappedException {

        return loadValue(sqlStrings[9], AdministratorSsoAuthenticationServiceConfiguration.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AdministratorSsoAuthenticationServiceConfiguration updateConfiguration(AdministratorSsoAuthenticationServiceConfiguration configuration)
            throws WrappedException {

        return saveVersioned(sqlStrings[16], configuration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AdministratorConfirmationServiceConfiguration getAdministratorConfirmationServiceConfiguration()
            throws WrappedException {

        return loadValue(sqlStrings[46], AdministratorConfirmationServiceConfiguration.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AdministratorConfirmationServiceConfiguration updateConfiguration(AdministratorConfirmationServiceConfiguration configuration)
            throws WrappedException {

        return saveVersioned(sqlStrings[17], configuration);
    }

    @Override
    public WebConfiguration updateConfiguration(WebConfiguration configuration) throws WrappedException {
        return saveVersioned(sqlStrings[37], configuration);
    }

    @Override
    public WebConfiguration getWebConfiguration() throws WrappedException {
        return loadValue(sqlStrings[66], WebConfiguration.class);
    }

    @Override
    public AS2ServiceConfiguration updateConfiguration(AS2ServiceConfiguration config)
            throws WrappedException {

        return saveVersioned(sqlStrings[60], config);
    }

    @Override
    public AS2ServiceConfiguration getAS2ServiceConfiguration()
            throws WrappedException {

        return loadValue(sqlStrings[69], AS2ServiceConfiguration.class);
    }

    @Override
    public AftpServiceConfiguration getAftpServiceConfiguration() throws WrappedException {
        return loadValue(sqlStrings[55], AftpServiceConfiguration.class);
    }

    @Override
    public AftpServiceConfiguration updateConfiguration(AftpServiceConfiguration aftpServiceConfiguration) throws WrappedException {
        return saveVersioned(sqlStrings[11], aftpServiceConfiguration);
    }

    @Override
    public AftpServiceDescriptorSet getAftpServiceDescriptors() throws WrappedException {
        return loadValue(sqlStrings[70], AftpServiceDescriptorSet.class);
    }

    @Override
    public AftpServiceDescriptorSet updateDescriptors(AftpServiceDescriptorSet descriptors) throws WrappedException {
        return saveVersioned(sqlStrings[30], descriptors);
    }

    @Override
    public FtpConfiguration getFtpConfiguration() throws WrappedException {
        return loadValue(sqlStrings[41], FtpConfiguration.class);
    }

    @Override
    public FtpConfiguration updateConfiguration(FtpConfiguration ftpConfiguration) throws WrappedException {
        return saveVersioned(sqlStrings[10], ftpConfiguration);
    }

    @Override
    public FtpServiceDescriptorSet getFtpServiceDescriptors() throws WrappedException {
        return loadValue(sqlStrings[57], FtpServiceDescriptorSet.class);
    }

    @Override
    public FtpServiceDescriptorSet updateDescriptors(FtpServiceDescriptorSet descriptors) throws WrappedException {
        return saveVersioned(sqlStrings[59], descriptors);
    }

    @Override
    public SftpConfiguration getSftpConfiguration() throws WrappedException {
        return loadValue(sqlStrings[25], SftpConfiguration.class);
    }

    @Override
    public SftpConfiguration updateConfiguration(SftpConfiguration sftpConfiguration) throws WrappedException {
        return saveVersioned(sqlStrings[51], sftpConfiguration);

    }

    @Override
    public SftpServiceDescriptorSet getSftpServiceDescriptors() throws WrappedException {
        return loadValue(sqlStrings[14], SftpServiceDescriptorSet.class);
    }

    @Override
    public SftpServiceDescriptorSet updateDescriptors(SftpServiceDescriptorSet descriptors) throws WrappedException {
        return saveVersioned(sqlStrings[32], descriptors);
    }

    @Override
    public JmxServiceConfiguration updateConfiguration(JmxServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(sqlStrings[4], configuration);
    }

    @Override
    public JmxServiceConfiguration getJmxServiceConfiguration() throws WrappedException {
        return loadValue(sqlStrings[43], JmxServiceConfiguration.class);
    }

    @Override
    public FailoverServiceConfiguration updateConfiguration(FailoverServiceConfiguration descriptor) throws WrappedException {
        return saveVersioned(sqlStrings[39], descriptor);
    }

    @Override
    public FailoverServiceConfiguration getFailoverServiceConfiguration() throws WrappedException {
        return loadValue(sqlStrings[38], FailoverServiceConfiguration.class);
    }

    @Override
    public ManagementWebServerConfiguration updateConfiguration(ManagementWebServerConfiguration descriptor) throws WrappedException {
        return saveVersioned(sqlStrings[40], descriptor);
    }

    @Override
    public ManagementWebServerConfiguration getManagementWebServerConfiguration() throws WrappedException {
        return loadValue(sqlStrings[2], ManagementWebServerConfiguration.class);
    }

    @Override
    public ServerManagementServiceConfiguration setConfiguration(ServerManagementServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(sqlStrings[20], configuration);
    }

    @Override
    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws WrappedException {
        return loadValue(sqlStrings[67], ServerManagementServiceConfiguration.class);
    }

    @Override
    public SelfRegistrationServiceDescriptor updateDescriptor(SelfRegistrationServiceDescriptor configuration) throws WrappedException {
        return saveVersioned(sqlStrings[61], configuration);
    }

    @Override
    public SelfRegistrationServiceDescriptor getSelfRegistrationServiceDescriptor() throws WrappedException {
        return loadValue(sqlStrings[6], SelfRegistrationServiceDescriptor.class);
    }

    @Override
    public WebLogoConfiguration getLogo() throws WrappedException {
        return loadValue(sqlStrings[8], WebLogoConfiguration.class);
    }

    @Override
    public WebLogoConfiguration updateLogo(WebLogoConfiguration descriptor) throws WrappedException {
        return saveVersioned(sqlStrings[31], descriptor);
    }

    @Override
    public WebResourcesConfiguration getResources() throws WrappedException {
        return loadValue(sqlStrings[44], WebResourcesConfiguration.class);
    }

    @Override
    public WebResourcesConfiguration updateResources(WebResourcesConfiguration descriptor) throws WrappedException {
        return saveVersioned(sqlStrings[35], descriptor);
    }

    @Override
    public ServerUpdateServiceConfiguration getServerUpdateServiceConfiguration() throws WrappedException {
        return loadValue(sqlStrings[50], ServerUpdateServiceConfiguration.class);
    }

    @Override
    public ServerUpdateServiceConfiguration setServerUpdateServiceConfiguration(ServerUpdateServiceConfiguration configuration) throws WrappedException {
        return saveVersioned(sqlStrings[23], configuration);
    }

    @Override
    public ActionCenterConfiguration getConfiguration() throws WrappedException {
        return loadValue(sqlStrings[52], ActionCenterConfiguration.class);
    }

    @Override
    public ActionCenterConfiguration updateConfiguration(ActionCenterConfiguration configuration) throws WrappedException {
        return saveVersioned(sqlStrings[18], configuration);
    }

    /**
     * Saves configuration of type.
     */
    private <T extends IntVersioned> T saveVersioned(String type,
                                                     T configuration)
            throws WrappedException {

        boolean stopRequested = JdbcRepository.isStopRequested();
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            JdbcUtils.prepareTransaction(connection);
            if (exists(type, connection)) {
                updateVersioned(type, configuration, connection);
                if (stopRequested) {
                    insertVersioned(type, configuration, connection);
                }
            } else {
                insertVersioned(type, configuration, connection);
            }
            connection.commit();
            return configuration;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    /**
     * Loads a value based on its type.
     */
    private <T> T loadValue(String type,
                            Class<T> clazz)
            throws WrappedException {

        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(sqlStrings[48]);
            ps.setString(1, type);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new RecordNotFoundException(String.format(sqlStrings[72], type));
            }
            return readValue(rs, clazz);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, ps, connection);
        }
    }

    private void insertVersioned(String type,
                                 IntVersioned configuration,
                                 Connection connection)
            throws Exception {

        PreparedStatement ps = null;
        try {
            incrementVersion(configuration);
            ps = connection.prepareStatement(sqlStrings[56]);
            ps.setString(1, type);
            ps.setString(2, Integer.toString(configuration.getVersion()));
            ps.setBytes(3, ByteCodec2.encode(mapper.writeValueAsBytes(configuration), type));
            ps.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(ps);
        }
    }

    private void updateVersioned(String type, IntVersioned configuration, Connection connection) throws Exception {
        PreparedStatement ps = null;
        try {
            int beforeVersion = incrementVersion(configuration);
            String sql = sqlStrings[26];
            ps = connection.prepareStatement(sql);
            ps.setString(1, Integer.toString(configuration.getVersion()));
            ps.setBytes(2, ByteCodec2.encode(mapper.writeValueAsBytes(configuration), type));
            ps.setString(3, type);
            ps.setString(4, Integer.toString(beforeVersion));
            int affectedRows = ps.executeUpdate();
            if (affectedRows == 0) {
                throw new OptimisticLockException(String.format(sqlStrings[24], type));
            }
        } finally {
            JdbcUtils.closeQuietly(ps);
        }
    }

    private boolean exists(String configType, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        try {
            ps = connection.prepareStatement(sqlStrings[62]);
            ps.setString(1, configType);
            resultSet = ps.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, ps);
        }
    }

    private int incrementVersion(IntVersioned extendedConfiguration) {
        int result = extendedConfiguration.getVersion();
        extendedConfiguration.setVersion(result + 1);
        return result;
    }

    private <T> T readValue(ResultSet rs,
                            Class<T> clazz)
            throws Exception {

        String salt = rs.getString(sqlStrings[28]);
        byte[] value = rs.getBytes(sqlStrings[12]);
        value = ByteCodec2.decode(value, salt);
        return mapper.readValue(value, clazz);
    }
}
