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
import com.elrorio.inet.mftserver.operation.ManagementServices;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Closeables;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class JdbcServiceConfigurationStore
        extends JdbcRepository
        implements ManagementServices
{

    public static final ObjectMapper mapper;
    private static final String[] strings;

    static {

        // The string table is stored as length-prefixed segments, each XOR-encoded with a per-block key
        String[] decoded = new String[42];
        int count = 0;

        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u0007';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + segmentLength), 67);
            position += segmentLength;
            if (position >= length) { break; }
            segmentLength = encoded.charAt(position);
        }

        encoded = "";
        length = encoded.length();
        segmentLength = '2';
        position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + segmentLength), 1);
            position += segmentLength;
            if (position >= length) { break; }
            segmentLength = encoded.charAt(position);
        }

        strings = decoded;

        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class,
                AdministratorAuthenticationServiceConfigurationMixIn.class);
        mapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        mapper.addMixIn(IPSubstitutor.class, IPSubstitutorMixIn.class);
        mapper.addMixIn(IPRuleSubstitutor.SubstitutionRule.class, SubstitutionRuleMixIn.class);

    }

    private static String decode(String segment, int key) {

        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 65; break;
                case 1: mask = 16; break;
                case 2: mask = 76; break;
                case 3: mask = 31; break;
                case 4: mask = 125; break;
                case 5: mask = 57; break;
                default: mask = 31; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        } while (++i < chars.length);

        return new String(chars).intern();

    }

    public JdbcServiceConfigurationStore(DataSource dataSource) { super(dataSource, strings[13], strings[22]); }

    @Override
    public void clear() throws WrappedException {

        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;

        try {

            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[24]);

        }
        catch (Exception e) { throw WrappedException.wrap(e); }
        finally {

            Closeables.closeQuietly(rs, statement, connection);

        }
    }

    public void copyTo(JdbcServiceConfigurationStore target) throws WrappedException {

        Connection connection = null, targetConnection = null;
        Statement statement = null;
        ResultSet rs = null;

        try {

            connection = getConnection();
            targetConnection = target.getConnection();
            targetConnection.setAutoCommit(false);

            statement = connection.createStatement();

            rs = statement.executeQuery(strings[41]);
            while (rs.next()) {
                PreparedStatement targetStatement = targetConnection.prepareStatement(strings[7]);
                try {
                    targetStatement.setString(1, rs.getString(strings[11]));
                    targetStatement.setString(2, rs.getString(strings[0]));
                    targetStatement.setBytes(3, rs.getBytes(strings[12]));
                    targetStatement.executeUpdate();
                }
                finally {
                    Closeables.closeQuietly(targetStatement);
                }
            }

            targetConnection.commit();

        }
        catch (Throwable e) { throw WrappedException.wrap(e); }
        finally {

            Closeables.closeQuietly(rs, statement, connection);
            Closeables.closeQuietly(targetConnection);

        }
    }

    @Override
    public EmailServiceConfiguration saveConfiguration(EmailServiceConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[15], configuration);
    }

    @Override
    public EmailServiceConfiguration getConfiguration6() throws WrappedException {
        return fetchConfiguration(strings[9], EmailServiceConfiguration.class);
    }

    @Override
    public DocumentViewerConfiguration saveConfiguration(DocumentViewerConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[39], configuration);
    }

    @Override
    public DocumentViewerConfiguration getConfiguration5() throws WrappedException {
        return fetchConfiguration(strings[10], DocumentViewerConfiguration.class);
    }

    @Override
    public SearchingServiceConfiguration setSearchingServiceConfiguration(SearchingServiceConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[1], configuration);
    }

    @Override
    public SearchingServiceConfiguration getSearchingServiceConfiguration() throws WrappedException {
        return fetchConfiguration(strings[33], SearchingServiceConfiguration.class);
    }

    @Override
    public ManagementAccessServiceConfiguration setConfiguration(ManagementAccessServiceConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[20], configuration);
    }

    @Override
    public ManagementAccessServiceConfiguration getConfiguration4() throws WrappedException {
        return fetchConfiguration(strings[34], ManagementAccessServiceConfiguration.class);
    }

    @Override
    public ManagementLogServiceConfiguration saveManagementLogServiceConfiguration(ManagementLogServiceConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[4], configuration);
    }

    @Override
    public ManagementLogServiceConfiguration loadManagementLogServiceConfiguration() throws WrappedException {
        return fetchConfiguration(strings[28], ManagementLogServiceConfiguration.class);
    }

    @Override
    public ManagementSyslogServiceConfiguration loadManagementSyslogServiceConfiguration() throws WrappedException {
        return fetchConfiguration(strings[5], ManagementSyslogServiceConfiguration.class);
    }

    @Override
    public ManagementSyslogServiceConfiguration saveManagementSyslogServiceConfiguration(ManagementSyslogServiceConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[6], configuration);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration saveAdministratorAuthenticationServiceConfiguration(AdministratorAuthenticationServiceConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[29], configuration);
    }

    @Override
    public AdministratorAuthenticationServiceConfiguration loadAdministratorAuthenticationServiceConfiguration() throws WrappedException {
        return fetchConfiguration(strings[21], AdministratorAuthenticationServiceConfiguration.class);
    }

    @Override
    public WebConfiguration saveWebConfiguration(WebConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[14], configuration);
    }

    @Override
    public WebConfiguration loadWebConfiguration() throws WrappedException {
        return fetchConfiguration(strings[37], WebConfiguration.class);
    }

    @Override
    public AS2ServiceConfiguration saveAS2ServiceConfiguration(AS2ServiceConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[8], configuration);
    }

    @Override
    public AS2ServiceConfiguration loadAS2ServiceConfiguration() throws WrappedException {
        return fetchConfiguration(strings[3], AS2ServiceConfiguration.class);
    }

    @Override
    public JmxServiceConfiguration setConfiguration(JmxServiceConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[38], configuration);
    }

    @Override
    public JmxServiceConfiguration getConfiguration3() throws WrappedException {
        return fetchConfiguration(strings[25], JmxServiceConfiguration.class);
    }

    @Override
    public FailoverServiceConfiguration saveConfiguration(FailoverServiceConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[35], configuration);
    }

    @Override
    public FailoverServiceConfiguration getConfiguration2() throws WrappedException {
        return fetchConfiguration(strings[27], FailoverServiceConfiguration.class);
    }

    @Override
    public ManagementWebServerConfiguration updateConfiguration(ManagementWebServerConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[30], configuration);
    }

    @Override
    public ManagementWebServerConfiguration getConfiguration() throws WrappedException {
        return fetchConfiguration(strings[23], ManagementWebServerConfiguration.class);
    }

    @Override
    public ServerManagementServiceConfiguration setServiceConfiguration(ServerManagementServiceConfiguration configuration) throws WrappedException {
        return storeVersioned(strings[18], configuration);
    }

    @Override
    public ServerManagementServiceConfiguration getServiceConfiguration() throws WrappedException {
        return fetchConfiguration(strings[19], ServerManagementServiceConfiguration.class);
    }

    @Override
    public SelfRegistrationServiceDescriptor saveServiceDescriptor(SelfRegistrationServiceDescriptor serviceDescriptor) throws WrappedException {
        return storeVersioned(strings[36], serviceDescriptor);
    }

    @Override
    public SelfRegistrationServiceDescriptor getServiceDescriptor() throws WrappedException {
        return fetchConfiguration(strings[32], SelfRegistrationServiceDescriptor.class);
    }

    private <T extends IntVersioned> T storeVersioned(String configurationId, T object) throws WrappedException {

        Connection connection = null;

        try {

            connection = getConnection();
            connection.setAutoCommit(false);

            if (existsByName(configurationId, connection)) { updateVersioned(configurationId, object, connection); }
            else { insertVersioned(configurationId, object, connection); }

            connection.commit();

            return object;

        }
        catch (Throwable e) { throw WrappedException.wrap(e); }
        finally {

            Closeables.closeQuietly(connection);

        }
    }

    private <T> T fetchConfiguration(String configurationId, Class<T> configurationType) throws WrappedException {

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        try {

            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[40]);
            preparedStatement.setString(1, configurationId);
            rs = preparedStatement.executeQuery();

            if (rs.next()) { return readValue(rs, configurationType); }
            else {
                throw new NotFoundException(String.format(strings[26], configurationId));
            }

        }
        catch (Throwable e) { throw WrappedException.wrap(e); }
        finally {

            Closeables.closeQuietly(rs, preparedStatement, connection);

        }
    }

    private void insertVersioned(String configurationId, IntVersioned object, Connection connection) throws Exception {

        PreparedStatement preparedStatement = null;

        try {

            nextVersion(object);

            preparedStatement = connection.prepareStatement(strings[31]);
            preparedStatement.setString(1, configurationId);
            preparedStatement.setString(2, Integer.toString(object.getVersion()));
            preparedStatement.setBytes(3, mapper.writeValueAsBytes(object));
            preparedStatement.executeUpdate();

        } finally {

            Closeables.closeQuietly(preparedStatement);

        }
    }

    private void updateVersioned(String configurationId, IntVersioned object, Connection connection) throws Exception {

        PreparedStatement preparedStatement = null;

        try {

            int previousVersion = nextVersion(object);
            preparedStatement = connection.prepareStatement(strings[2]);
            preparedStatement.setString(1, Integer.toString(object.getVersion()));
            preparedStatement.setBytes(2, mapper.writeValueAsBytes(object));
            preparedStatement.setString(3, configurationId);
            preparedStatement.setString(4, Integer.toString(previousVersion));

            // No row matched the previous version, so the stored record was changed meanwhile
            int updatedRecords = preparedStatement.executeUpdate();
            if (updatedRecords == 0) { throw new VersionConflictException(); }

        } finally {

            Closeables.closeQuietly(preparedStatement);

        }
    }

    private boolean existsByName(String id, Connection connection) throws Exception {

        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        try {

            preparedStatement = connection.prepareStatement(strings[17]);
            preparedStatement.setString(1, id);
            rs = preparedStatement.executeQuery();

            return rs.next();

        }
        catch (Throwable e) { throw WrappedException.wrap(e); }
        finally {

            Closeables.closeQuietly(rs, preparedStatement);

        }
    }

    private int nextVersion(IntVersioned object) {

        int fromVersion = object.getVersion();
        object.setVersion(fromVersion + 1);

        return fromVersion;

    }

    private <T> T readValue(ResultSet rs, Class<T> clazz) throws Exception {

        byte[] value = rs.getBytes(strings[16]);
        return mapper.readValue(value, clazz);

    }
}
