package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.filetransfer.IPRuleSubstitutor;
import com.elrorio.inet.filetransfer.IPSubstitutor;
import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.inet.filetransfer.MaskIPAccessVerifier;
import com.elrorio.inet.filetransfer.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.filetransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mftserver.operation.ActionCenterConfiguration;
import com.elrorio.inet.mftserver.operation.ServerUpdateServiceConfiguration;
import com.elrorio.inet.mftserver.operation.ServiceConfigurationStore;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementExtendedLogConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.CloseUtils;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProcessingException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class JdbcConfigurationAdapter extends JdbcRepository implements ServiceConfigurationStore {

    public static final ObjectMapper objectMapper;
    private static final String[] strings;

    static {
        // decodes the string table
        String[] decoded = new String[59];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0010';
        int position = -1;
        int key = 14;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
            } else if (!lastPart) {
                packed = "";
                packedLength = "".length();
                segmentLength = 'L';
                position = -1;
                key = 126;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;

        objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceConfigurationMixIn.class);
        objectMapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        //mixins for IPRuleSubstitutor classes
        objectMapper.addMixIn(IPSubstitutor.class, IPSubstitutorMixIn.class);
        objectMapper.addMixIn(IPRuleSubstitutor.SubstitutionRule.class, SubstitutionRuleMixIn.class);
        //mixin for web resources configuration
        objectMapper.addMixIn(WebResourcesConfiguration.class, WebResourcesConfigurationMixIn.class);
    }

    public JdbcConfigurationAdapter(DataSource pDataSource) {
        super(pDataSource, strings[48], strings[42]);
    }

    @Override
    public void deleteAll() throws ProcessingException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[37]);
        } catch (Exception e) {
            throw ProcessingException.wrap(e);
        } finally {
            CloseUtils.closeQuietly(rs, statement, connection);
        }
    }

    public void copyTo(JdbcConfigurationAdapter other) throws ProcessingException {
        Connection connection = null;
        Connection otherConnection = null;
        Parameters[] parameters = getParameters();
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            otherConnection = other.getConnection();
            otherConnection.setAutoCommit(false);
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[44]);
            while (rs.next()) {
                PreparedStatement insert = otherConnection.prepareStatement(strings[33]);
                try {
                    insert.setString(1, rs.getString(strings[47]));
                    insert.setString(2, rs.getString(strings[20]));
                    insert.setBytes(3, rs.getBytes(strings[55]));
                    insert.executeUpdate();
                } finally {
                    CloseUtils.closeQuietly(insert);
                }
                if (parameters == null) {
                    return;
                }
            }
            otherConnection.commit();
        } catch (Throwable throwable) {
            throw ProcessingException.wrap(throwable);
        } finally {
            CloseUtils.closeQuietly(rs, statement, connection);
            CloseUtils.closeQuietly(otherConnection);
        }
    }

    public void reencryptAll() throws ProcessingException {
        Parameters[] parameters = getParameters();
        try (Connection allConfigConnection = getConnection()) {
            try (Statement allConfigStatement = allConfigConnection.createStatement()) {
                try (ResultSet allConfigResultSet = allConfigStatement.executeQuery(strings[46])) {
                    while (allConfigResultSet.next()) {
                        byte[] encryptedPayload = allConfigResultSet.getBytes(strings[55]);
                        if (parameters == null) {
                            break;
                        }
                        if (PayloadCipher.needsEncryption(encryptedPayload)) {
                            String configName = allConfigResultSet.getString(strings[47]);
                            try (Connection updateConfigConnection = getConnection()) {
                                try (PreparedStatement updateConfigStatement = updateConfigConnection.prepareStatement(strings[40])) {
                                    updateConfigStatement.setBytes(1, PayloadCipher.encrypt(encryptedPayload, configName));
                                    updateConfigStatement.setString(2, configName);
                                    updateConfigStatement.executeUpdate();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throw ProcessingException.wrap(throwable);
        }
    }

    @Override
    public EmailServiceConfiguration saveEmailConfiguration(EmailServiceConfiguration pEmailServiceConfiguration) throws ProcessingException {
        return saveVersioned(strings[7], pEmailServiceConfiguration);
    }

    @Override
    public EmailServiceConfiguration getEmailConfiguration() throws ProcessingException {
        return loadByName(strings[26], EmailServiceConfiguration.class);
    }

    @Override
    public DocumentViewerConfiguration saveDocumentViewerConfiguration(DocumentViewerConfiguration pDocumentViewerConfiguration) throws ProcessingException {
        return saveVersioned(strings[45], pDocumentViewerConfiguration);
    }

    @Override
    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws ProcessingException {
        return loadByName(strings[5], DocumentViewerConfiguration.class);
    }

    @Override
    public SearchingServiceConfiguration saveSearchingServiceConfiguration(SearchingServiceConfiguration pSearchingServiceConfiguration) throws ProcessingException {
        return saveVersioned(strings[41], pSearchingServiceConfiguration);
    }

    @Override
    public SearchingServiceConfiguration getSearchingServiceConfiguration() throws ProcessingException {
        return loadByName(strings[53], SearchingServiceConfiguration.class);
    }

    @Override
    public ManagementAccessServiceConfiguration saveManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration pManagementAccessServiceConfiguration) throws ProcessingException {
        return saveVersioned(strings[29], pManagementAccessServiceConfiguration);
    }

    @Override
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws ProcessingException {
        return loadByName(strings[17], ManagementAccessServiceConfiguration.class);
    }

    @Override
    public ManagementLogServiceConfiguration saveManagementLogServiceConfiguration(ManagementLogServiceConfiguration pManagementLogServiceConfiguration) throws ProcessingException {
        return saveVersioned(strings[12], pManagementLogServiceConfiguration);
    }

    @Override
    public ManagementLogServiceConfiguration getManagementLogServiceConfiguration() throws ProcessingException {
        return loadByName(strings[8], ManagementLogServiceConfiguration.class);
    }

    @Override
    public ManagementSyslogServiceConfiguration getManagementSyslogServiceConfiguration() throws ProcessingException {
        return loadByName(strings[35], ManagementSyslogServiceConfiguration.class);
    }

    @Override
    public ManagementSyslogServiceConfiguration saveManagementSyslogServiceConfiguration(ManagementSyslogServiceConfiguration pManagementSyslogServiceConfiguration) throws ProcessingException {
        return saveVersioned(strings[56], pManagementSyslogServiceConfiguration);
    }

    @Override
    public ManagementExtendedLogConfiguration getManagementExtendedLogConfiguration() throws ProcessingException {
        return loadByName(strings[52], ManagementExtendedLogConfiguration.class);
    }

    @Override
    public ManagementExtendedLogConfiguration saveManagementExtendedLogConfiguration(ManagementExtendedLogConfiguration pManagementExtendedLog) throws ProcessingException {
        return saveVersioned(strings[24], pManagementExtendedLog);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration saveAdministratorAuthenticationServiceConfiguration(AdministratorAuthenticationServiceConfiguration pAdministratorAuthenticationServiceConfiguration) throws ProcessingException {
        return saveVersioned(strings[9], pAdministratorAuthenticationServiceConfiguration);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration getAdministratorAuthenticationServiceConfiguration() throws ProcessingException {
        return loadByName(strings[39], AdministratorAuthenticationServiceConfiguration.class);
    }

    @Override
    public AdministratorSsoAuthenticationServiceConfiguration getAdministratorSsoAuthenticationServiceConfiguration() throws ProcessingException {
        return loadByName(strings[58], AdministratorSsoAuthenticationServiceConfiguration.class);
    }

    @Override
    public AdministratorSsoAuthenticationServiceConfiguration saveAdministratorSsoAuthenticationServiceConfiguration(AdministratorSsoAuthenticationServiceConfiguration pAdministratorSsoAuthenticationServiceConfiguration) throws ProcessingException {
        return saveVersioned(strings[38], pAdministratorSsoAuthenticationServiceConfiguration);
    }

    @Override
    public AdministratorConfirmationServiceConfiguration getAdministratorConfirmationServiceConfiguration() throws ProcessingException {
        return loadByName(strings[18], AdministratorConfirmationServiceConfiguration.class);
    }

    @Override
    public AdministratorConfirmationServiceConfiguration saveAdministratorConfirmationServiceConfiguration(AdministratorConfirmationServiceConfiguration pAdministratorConfirmationServiceConfiguration) throws ProcessingException {
        return saveVersioned(strings[16], pAdministratorConfirmationServiceConfiguration);
    }

    @Override
    public WebConfiguration saveWebConfiguration(WebConfiguration pWebConfiguration) throws ProcessingException {
        return saveVersioned(strings[51], pWebConfiguration);
    }

    @Override
    public WebConfiguration getWebConfiguration() throws ProcessingException {
        return loadByName(strings[25], WebConfiguration.class);
    }

    @Override
    public AS2ServiceConfiguration saveAS2ServiceConfiguration(AS2ServiceConfiguration pAS2ServiceConfiguration) throws ProcessingException {
        return saveVersioned(strings[22], pAS2ServiceConfiguration);
    }

    @Override
    public AS2ServiceConfiguration getAS2ServiceConfiguration() throws ProcessingException {
        return loadByName(strings[11], AS2ServiceConfiguration.class);
    }

    @Override
    public JmxServiceConfiguration saveJmxServiceConfiguration(JmxServiceConfiguration pJmxServiceConfiguration) throws ProcessingException {
        return saveVersioned(strings[23], pJmxServiceConfiguration);
    }

    @Override
    public JmxServiceConfiguration getJmxServiceConfiguration() throws ProcessingException {
        return loadByName(strings[4], JmxServiceConfiguration.class);
    }

    @Override
    public FailoverServiceConfiguration saveFailoverServiceConfiguration(FailoverServiceConfiguration configuration) throws ProcessingException {
        return saveVersioned(strings[13], configuration);
    }

    @Override
    public FailoverServiceConfiguration getFailoverServiceConfiguration() throws ProcessingException {
        return loadByName(strings[0], FailoverServiceConfiguration.class);
    }

    @Override
    public ManagementWebServerConfiguration saveManagementWebServerConfiguration(ManagementWebServerConfiguration configuration) throws ProcessingException {
        return saveVersioned(strings[3], configuration);
    }

    @Override
    public ManagementWebServerConfiguration getManagementWebServerConfiguration() throws ProcessingException {
        return loadByName(strings[50], ManagementWebServerConfiguration.class);
    }

    @Override
    public ServerManagementServiceConfiguration saveServerManagementServiceConfiguration(ServerManagementServiceConfiguration configuration) throws ProcessingException {
        return saveVersioned(strings[43], configuration);
    }

    @Override
    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws ProcessingException {
        return loadByName(strings[27], ServerManagementServiceConfiguration.class);
    }

    @Override
    public SelfRegistrationServiceDescriptor saveSelfRegistrationServiceDescriptor(SelfRegistrationServiceDescriptor pSelfRegistrationServiceDescriptor) throws ProcessingException {
        return saveVersioned(strings[1], pSelfRegistrationServiceDescriptor);
    }

    @Override
    public SelfRegistrationServiceDescriptor getSelfRegistrationServiceDescriptor() throws ProcessingException {
        return loadByName(strings[34], SelfRegistrationServiceDescriptor.class);
    }

    @Override
    public WebLogoConfiguration getWebLogoConfiguration() throws ProcessingException {
        return loadByName(strings[10], WebLogoConfiguration.class);
    }

    @Override
    public WebLogoConfiguration saveWebLogoConfiguration(WebLogoConfiguration webLogoConfiguration) throws ProcessingException {
        return saveVersioned(strings[49], webLogoConfiguration);
    }

    @Override
    public WebResourcesConfiguration getWebResourcesConfiguration() throws ProcessingException {
        return loadByName(strings[31], WebResourcesConfiguration.class);
    }

    @Override
    public WebResourcesConfiguration saveWebResourcesConfiguration(WebResourcesConfiguration webResourcesConfiguration) throws ProcessingException {
        return saveVersioned(strings[30], webResourcesConfiguration);
    }

    @Override
    public ServerUpdateServiceConfiguration getServerUpdateServiceConfiguration() throws ProcessingException {
        return loadByName(strings[54], ServerUpdateServiceConfiguration.class);
    }

    @Override
    public ServerUpdateServiceConfiguration saveServerUpdateServiceConfiguration(ServerUpdateServiceConfiguration serverUpdateServiceConfiguration) throws ProcessingException {
        return saveVersioned(strings[36], serverUpdateServiceConfiguration);
    }

    @Override
    public ActionCenterConfiguration getActionCenterConfiguration() throws ProcessingException {
        return loadByName(strings[21], ActionCenterConfiguration.class);
    }

    @Override
    public ActionCenterConfiguration saveActionCenterConfiguration(ActionCenterConfiguration actionCenter) throws ProcessingException {
        return saveVersioned(strings[28], actionCenter);
    }

    private <T extends IntVersioned> T saveVersioned(String name, T object) throws ProcessingException {
        Parameters[] parameters = getParameters();
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (recordExists(name, connection)) {
                updateVersioned(name, object, connection);
                if (parameters == null) {
                    insertVersioned(name, object, connection);
                }
            } else {
                insertVersioned(name, object, connection);
            }
            connection.commit();
            return object;
        } catch (Throwable throwable) {
            throw ProcessingException.wrap(throwable);
        } finally {
            CloseUtils.closeQuietly(connection);
        }
    }

    private <T> T loadByName(String name, Class<T> clazz) throws ProcessingException {
        Connection connection = null;
        PreparedStatement select = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            select = connection.prepareStatement(strings[19]);
            select.setString(1, name);
            rs = select.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[14], name));
            }
            return readConfiguration(rs, clazz);
        } catch (Throwable throwable) {
            throw ProcessingException.wrap(throwable);
        } finally {
            CloseUtils.closeQuietly(rs, select, connection);
        }
    }

    private void insertVersioned(String name, IntVersioned object, Connection connection) throws Exception {
        PreparedStatement insert = null;
        try {
            incrementVersion(object);
            insert = connection.prepareStatement(strings[15]);
            insert.setString(1, name);
            insert.setString(2, Integer.toString(object.getVersion()));
            insert.setBytes(3, PayloadCipher.encrypt(objectMapper.writeValueAsBytes(object), name));
            insert.executeUpdate();
        } finally {
            CloseUtils.closeQuietly(insert);
        }
    }

    private void updateVersioned(String name, IntVersioned object, Connection connection) throws Exception {
        PreparedStatement update = null;
        int currentVersion = incrementVersion(object);
        try {
            update = connection.prepareStatement(strings[57]);
            update.setString(1, Integer.toString(object.getVersion()));
            update.setBytes(2, PayloadCipher.encrypt(objectMapper.writeValueAsBytes(object), name));
            update.setString(3, name);
            update.setString(4, Integer.toString(currentVersion));

            int affectedRows = update.executeUpdate();
            // no row matched the previous version
            if (affectedRows == 0) {
                throw new ConcurrentUpdateException();
            }
        } finally {
            CloseUtils.closeQuietly(update);
        }
    }

    private boolean recordExists(String name, Connection connection) throws Exception {
        PreparedStatement select = null;
        ResultSet rs = null;
        try {
            select = connection.prepareStatement(strings[2]);
            select.setString(1, name);
            rs = select.executeQuery();
            return rs.next();
        } catch (Throwable throwable) {
            throw ProcessingException.wrap(throwable);
        } finally {
            CloseUtils.closeQuietly(rs, select);
        }
    }

    private int incrementVersion(IntVersioned object) {
        int currentVersion = object.getVersion();
        object.setVersion(currentVersion + 1);
        return currentVersion;
    }

    private <T> T readConfiguration(ResultSet rs, Class<T> type) throws Exception {
        String name = rs.getString(strings[32]);
        byte[] payload = rs.getBytes(strings[6]);
        return objectMapper.readValue(PayloadCipher.decrypt(payload, name), type);
    }
}
