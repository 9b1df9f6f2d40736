package com.elrorio.inet.mft.subsystems.management.web.rest.v1;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.elrorio.inet.filetransfer.ActionState;
import com.elrorio.inet.filetransfer.Administrator;
import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.filetransfer.FileOperationRule;
import com.elrorio.inet.filetransfer.IPRuleSubstitutor;
import com.elrorio.inet.filetransfer.IPSubstitutor;
import com.elrorio.inet.filetransfer.LogSearch;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.inet.filetransfer.MaskIPAccessVerifier;
import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.HtmlCharacterEscapes;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AS2MessageRecordMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AccountMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AccountTemplateMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ActionContextMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ActionStateMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AuthenticationServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AutoLogoutTimeoutMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ContactMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DataLossPreventionMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DatastoreServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DirectoryMonitorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DlpIcapConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DropZoneDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.FieldTypeMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.FileOperationRuleDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.FormMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.IPAccessRuleMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.IPAccessVerifierMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.IPSubstitutorDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.KeyProviderDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.LogSearchMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.LogServiceDescriptorDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.LogServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.LoginRedirectionMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ManagementAccessServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ManagementLogRecordMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ManagementWebServerConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ManagerConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.OftpMessageRecordMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.RemoteDirectoryMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.RemoteTriggerServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ReportMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ResourceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ServerManagementServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ServerParametersMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ServiceConfigurationDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TaggedPropertiesCodec;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TimeAccessRuleDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TradingPartnerMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TransferQuotaMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TransportServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TransportServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TriggerMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TriggerOrderMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TriggerPromoteDataMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TriggerServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.UserConfirmationServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.UserSsoAuthenticationServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.VirtualFileDescriptorDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.WebConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.WebServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AdministratorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AuthenticationCredentialsDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.PermissionMixIn;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.TriggerPromoteData;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.inet.mftserver.operation.statistics.ServerParameters;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.resources.ResourceDescriptor;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

@Provider
public class ObjectMapperProvider implements ContextResolver<ObjectMapper> {
    
    private final ObjectMapper mapper;

    private static final String[] moduleNames;

    // Module names are stored encoded in two packed strings; each entry is prefixed by its length
    // (except the first) and XOR-decoded with the pass key and a rotating mask.
    static {
        String[] names = new String[6];
        int count = 0;
        String[] packedStrings = {"", ""};
        char[] firstLengths = {'\u0016', '\u0011'};
        int[] keys = {95, 11};
        int[] mask = {1, 82, 93, 42, 107, 116, 58};
        for (int pass = 0; pass < packedStrings.length; pass++) {
            String packed = packedStrings[pass];
            int key = keys[pass];
            int position = 0;
            int length = firstLengths[pass];
            while (true) {
                char[] chars = packed.substring(position, position + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                }
                names[count++] = new String(chars).intern();
                position += length;
                if (position >= packed.length()) {
                    break;
                }
                length = packed.charAt(position);
                position++;
            }
        }
        moduleNames = names;
    }
    
    public ObjectMapperProvider() {
        String sharedKey = RestManagementServer.getSharedKey();
        SimpleModule core = new SimpleModule(
                moduleNames[2],
                new Version(1, 1, 0, null, null, null)
        );
        core.addDeserializer(IPSubstitutor.class, new IPSubstitutorDeserializer());
        core.addDeserializer(IPRuleSubstitutor.SubstitutionRule.class, new IPSubstitutorDeserializer.SubstitutionRuleDeserializer());
        core.addSerializer(TaggedProperties.class, new TaggedPropertiesCodec.Serializer());
        core.addDeserializer(TaggedProperties.class, new TaggedPropertiesCodec.Deserializer());
        core.addDeserializer(AuthenticationCredentials.class, new AuthenticationCredentialsDeserializer());
        core.addDeserializer(TimeAccessRule.class, new TimeAccessRuleDeserializer());
        core.addDeserializer(FileOperationRule.class, new FileOperationRuleDeserializer());
        core.addDeserializer(VirtualFileDescriptor.class, new VirtualFileDescriptorDeserializer());
        core.addDeserializer(KeyProvider.class, new KeyProviderDeserializer());
        core.setMixInAnnotation(DataLossPrevention.class, DataLossPreventionMixIn.class);
        core.setMixInAnnotation(DlpIcapConfiguration.class, DlpIcapConfigurationMixIn.class);
        core.addDeserializer(IPAccessVerifier.class, new IPAccessVerifierMixIn.Deserializer());
        core.addDeserializer(MaskIPAccessVerifier.IPMask.class, new IPAccessVerifierMixIn.IPMaskDeserializer());
        core.setMixInAnnotation(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
        core.setMixInAnnotation(IPAccessRule.class, IPAccessRuleMixIn.class);
        core.setMixInAnnotation(Account.class, AccountMixIn.class);
        core.setMixInAnnotation(AccountTemplate.class, AccountTemplateMixIn.class);
        core.setMixInAnnotation(Contact.class, ContactMixIn.class);
        core.setMixInAnnotation(TransferQuota.class, TransferQuotaMixIn.class);
        core.setMixInAnnotation(LoginRedirection.class, LoginRedirectionMixIn.class);
        core.setMixInAnnotation(DirectoryMonitor.class, DirectoryMonitorMixIn.class);
        core.setMixInAnnotation(DropZoneDescriptor.class, DropZoneDescriptorMixIn.class);
        core.setMixInAnnotation(AutoLogoutTimeout.class, AutoLogoutTimeoutMixIn.class);
        core.setMixInAnnotation(Form.class, FormMixIn.class);
        core.setMixInAnnotation(ResourceDescriptor.class, ResourceDescriptorMixIn.class);
        core.setMixInAnnotation(RemoteDirectory.class, RemoteDirectoryMixIn.class);
        core.setMixInAnnotation(TradingPartner.class, TradingPartnerMixIn.class);
        core.setMixInAnnotation(OftpPartnerData.class, TradingPartnerMixIn.OftpPartnerDataMixIn.class);
        core.setMixInAnnotation(LogSearch.class, LogSearchMixIn.class);
        core.setMixInAnnotation(Report.class, ReportMixIn.class);

        SimpleModule services = new SimpleModule(moduleNames[0]);
        services.addDeserializer(ServiceDescriptor.class, new ServiceDescriptorMixIn.Deserializer());
        services.addDeserializer(Configuration.class, new ServiceConfigurationDeserializer());
        services.addDeserializer(LogServiceDescriptor.class, new LogServiceDescriptorDeserializer());
        services.setMixInAnnotation(LogServiceDescriptor.class, LogServiceDescriptorMixIn.class);
        services.setMixInAnnotation(TransportServiceDescriptor.class, TransportServiceDescriptorMixIn.class);
        services.setMixInAnnotation(TransportServiceConfiguration.class, TransportServiceConfigurationMixIn.class);
        services.setMixInAnnotation(DatastoreServiceDescriptor.class, DatastoreServiceDescriptorMixIn.class);
        services.setMixInAnnotation(AuthenticationServiceDescriptor.class, AuthenticationServiceDescriptorMixIn.class);
        services.setMixInAnnotation(UserSsoAuthenticationServiceConfiguration.class, UserSsoAuthenticationServiceConfigurationMixIn.class);
        services.setMixInAnnotation(UserConfirmationServiceConfiguration.class, UserConfirmationServiceConfigurationMixIn.class);
        services.setMixInAnnotation(ConnectionServiceConfiguration.class, ServiceDescriptorMixIn.Connection.class);

        SimpleModule as2 = new SimpleModule(moduleNames[4]);
        as2.setMixInAnnotation(AS2MessageRecord.class, AS2MessageRecordMixIn.class);

        SimpleModule oftp = new SimpleModule(moduleNames[3]);
        oftp.setMixInAnnotation(OftpMessageRecord.class, OftpMessageRecordMixIn.class);

        SimpleModule trigger = new SimpleModule(moduleNames[5]);
        trigger.setSerializerModifier(new TriggerMixIn.ExpressionModifier());
        trigger.setMixInAnnotation(TriggerServiceConfiguration.class, TriggerServiceConfigurationMixIn.class);
        trigger.setMixInAnnotation(RemoteTriggerServiceConfiguration.class, RemoteTriggerServiceConfigurationMixIn.class);
        trigger.setMixInAnnotation(Trigger.class, TriggerMixIn.class);
        trigger.setMixInAnnotation(TriggerOrder.class, TriggerOrderMixIn.class);
        trigger.setMixInAnnotation(TriggerPromoteData.class, TriggerPromoteDataMixIn.class);
        trigger.setMixInAnnotation(ActionContext.class, ActionContextMixIn.class);
        trigger.setMixInAnnotation(ActionState.class, ActionStateMixIn.class);
        trigger.setMixInAnnotation(FieldType.class, FieldTypeMixIn.class);

        SimpleModule management = new SimpleModule(moduleNames[1]);
        management.setMixInAnnotation(ManagerConfiguration.class, ManagerConfigurationMixIn.class);
        management.setMixInAnnotation(ServerManagementServiceConfiguration.class, ServerManagementServiceConfigurationMixIn.class);
        management.setMixInAnnotation(ServerParameters.class, ServerParametersMixIn.class);
        management.setMixInAnnotation(ManagementLogRecord.class, ManagementLogRecordMixIn.class);
        management.setMixInAnnotation(ManagementAccessServiceConfiguration.class, ManagementAccessServiceConfigurationMixIn.class);
        management.setMixInAnnotation(ManagementWebServerConfiguration.class, ManagementWebServerConfigurationMixIn.class);
        management.setMixInAnnotation(WebServiceDescriptor.class, WebServiceDescriptorMixIn.class);
        management.setMixInAnnotation(WebConfiguration.class, WebConfigurationMixIn.class);
        management.setMixInAnnotation(Administrator.class, AdministratorMixIn.class);
        management.setMixInAnnotation(Permission.class, PermissionMixIn.class);
        management.setMixInAnnotation(AdministratorAuthenticationServiceConfiguration.class,
                com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AuthenticationServiceDescriptorMixIn.class);
        management.addDeserializer(AuthenticationCredentials.class, new AuthenticationCredentialsDeserializer());

        mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        mapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);

        mapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());

        mapper.registerModules(core, services, as2, oftp, trigger);

        if (sharedKey == null) {
            Parameters.setFlags(new int[1]);
        }
    }
    
    @Override
    public ObjectMapper getContext(Class<?> type) { return mapper; }
}
