package com.elrorio.inet.mft.subsystems.management.web.rest.v1;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elrorio.inet.mft.ActionState;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.IPRuleSubstitutor;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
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
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DatabaseConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DatastoreServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DirectoryMonitorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DlpIcapConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DomainDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DomainLimitsDataMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DropZoneDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.EmailServiceConfigurationMixIn;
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
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ResourcesCodec;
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
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TriggerTemplatePromoteDataMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.UserConfirmationServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.UserPromoteDataMixIn;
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
import com.elrorio.inet.mftserver.operation.UserPromoteData;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.inet.mftserver.operation.dlp.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.domain.DomainLimitsData;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.inet.mftserver.operation.statistics.ServerParameters;
import com.elrorio.inet.mftserver.operation.trigger.TriggerPromoteData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplatePromoteData;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.resources.ResourceDescriptor;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

@Provider
public class ObjectMapperProvider implements ContextResolver<ObjectMapper> {

    private final ObjectMapper mapper;

    private static final String[] moduleNames;

    static {
        String[] names = new String[6];
        int count = decodeNames(names, 0, "", '\u0015', 80);
        decodeNames(names, count, "", '\u0016', 7);
        moduleNames = names;
    }

    /**
     * Decodes the length-prefixed chunks of an encoded string into target, starting at count.
     * Returns the next free index in target.
     */
    private static int decodeNames(String[] target, int count, String encoded, int firstLength, int key) {
        int[] mask = {84, 39, 67, 50, 62, 124, 26};
        int length = encoded.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask[position % 7]));
                position++;
            } while (position < chars.length);
            target[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = encoded.charAt(index);
        }
    }

    public ObjectMapperProvider() {
        SimpleModule managementModule = new SimpleModule(moduleNames[3], new Version(1, 1, 0, null, null, null));
        managementModule.setMixInAnnotation(DomainDescriptor.class, DomainDescriptorMixIn.class);
        managementModule.setMixInAnnotation(DomainLimitsData.class, DomainLimitsDataMixIn.class);

        managementModule.addDeserializer(IPSubstitutor.class, new IPSubstitutorDeserializer());
        managementModule.addDeserializer(IPRuleSubstitutor.SubstitutionRule.class, new IPSubstitutorDeserializer.SubstitutionRuleDeserializer());
        managementModule.addSerializer(TaggedProperties.class, new TaggedPropertiesCodec.Serializer());
        managementModule.addDeserializer(TaggedProperties.class, new TaggedPropertiesCodec.Deserializer());
        managementModule.addDeserializer(AuthenticationCredentials.class, new AuthenticationCredentialsDeserializer());
        managementModule.addDeserializer(TimeAccessRule.class, new TimeAccessRuleDeserializer());
        managementModule.addDeserializer(FileOperationRule.class, new FileOperationRuleDeserializer());
        managementModule.addDeserializer(VirtualFileDescriptor.class, new VirtualFileDescriptorDeserializer());
        managementModule.addDeserializer(KeyProvider.class, new KeyProviderDeserializer());

        managementModule.setMixInAnnotation(DataLossPrevention.class, DataLossPreventionMixIn.class);
        managementModule.setMixInAnnotation(DlpIcapConfiguration.class, DlpIcapConfigurationMixIn.class);
        managementModule.addDeserializer(IPAccessVerifier.class, new IPAccessVerifierMixIn.Deserializer());
        managementModule.addDeserializer(MaskIPAccessVerifier.IPMask.class, new IPAccessVerifierMixIn.IPMaskDeserializer());
        managementModule.setMixInAnnotation(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
        managementModule.setMixInAnnotation(IPAccessRule.class, IPAccessRuleMixIn.class);
        managementModule.setMixInAnnotation(Account.class, AccountMixIn.class);
        managementModule.setMixInAnnotation(AccountTemplate.class, AccountTemplateMixIn.class);
        managementModule.setMixInAnnotation(UserPromoteData.class, UserPromoteDataMixIn.class);
        managementModule.setMixInAnnotation(Contact.class, ContactMixIn.class);
        managementModule.setMixInAnnotation(TransferQuota.class, TransferQuotaMixIn.class);
        managementModule.setMixInAnnotation(LoginRedirection.class, LoginRedirectionMixIn.class);
        managementModule.setMixInAnnotation(DirectoryMonitor.class, DirectoryMonitorMixIn.class);
        managementModule.setMixInAnnotation(DropZoneDescriptor.class, DropZoneDescriptorMixIn.class);
        managementModule.setMixInAnnotation(AutoLogoutTimeout.class, AutoLogoutTimeoutMixIn.class);
        managementModule.setMixInAnnotation(Form.class, FormMixIn.class);
        managementModule.setMixInAnnotation(ResourceDescriptor.class, ResourceDescriptorMixIn.class);
        managementModule.setMixInAnnotation(RemoteDirectory.class, RemoteDirectoryMixIn.class);
        managementModule.setMixInAnnotation(TradingPartner.class, TradingPartnerMixIn.class);
        managementModule.setMixInAnnotation(TradingPartner.ProxyData.class, TradingPartnerMixIn.ProxyDataMixIn.class);
        managementModule.setMixInAnnotation(OftpPartnerData.class, TradingPartnerMixIn.OftpPartnerDataMixIn.class);
        managementModule.setMixInAnnotation(TradingPartner.As2Data.class, TradingPartnerMixIn.As2DataMixIn.class);
        managementModule.setMixInAnnotation(LogSearch.class, LogSearchMixIn.class);
        managementModule.setMixInAnnotation(Report.class, ReportMixIn.class);

        SimpleModule servicesModule = new SimpleModule(moduleNames[1]);
        servicesModule.addDeserializer(ServiceDescriptor.class, new ServiceDescriptorMixIn.Deserializer());
        servicesModule.addDeserializer(Configuration.class, new ServiceConfigurationDeserializer());
        servicesModule.addDeserializer(LogServiceDescriptor.class, new LogServiceDescriptorDeserializer());

        String flag = RestManagementServer.getFlag();

        servicesModule.setMixInAnnotation(LogServiceDescriptor.class, LogServiceDescriptorMixIn.class);
        servicesModule.setMixInAnnotation(TransportServiceDescriptor.class, TransportServiceDescriptorMixIn.class);
        servicesModule.setMixInAnnotation(TransportServiceConfiguration.class, TransportServiceConfigurationMixIn.class);
        servicesModule.setMixInAnnotation(DatastoreServiceDescriptor.class, DatastoreServiceDescriptorMixIn.class);
        servicesModule.setMixInAnnotation(AuthenticationServiceDescriptor.class, AuthenticationServiceDescriptorMixIn.class);
        servicesModule.setMixInAnnotation(UserSsoAuthenticationServiceConfiguration.class, UserSsoAuthenticationServiceConfigurationMixIn.class);
        servicesModule.setMixInAnnotation(UserConfirmationServiceConfiguration.class, UserConfirmationServiceConfigurationMixIn.class);
        servicesModule.setMixInAnnotation(ConnectionServiceConfiguration.class, ServiceDescriptorMixIn.Connection.class);

        SimpleModule as2LogModule = new SimpleModule(moduleNames[2]);
        as2LogModule.setMixInAnnotation(AS2MessageRecord.class, AS2MessageRecordMixIn.class);

        SimpleModule oftpLogModule = new SimpleModule(moduleNames[5]);
        oftpLogModule.setMixInAnnotation(OftpMessageRecord.class, OftpMessageRecordMixIn.class);

        SimpleModule triggerModule = new SimpleModule(moduleNames[0]);
        triggerModule.setSerializerModifier(new TriggerMixIn.ExpressionModifier());
        triggerModule.setMixInAnnotation(TriggerServiceConfiguration.class, TriggerServiceConfigurationMixIn.class);
        triggerModule.setMixInAnnotation(RemoteTriggerServiceConfiguration.class, RemoteTriggerServiceConfigurationMixIn.class);
        triggerModule.setMixInAnnotation(Trigger.class, TriggerMixIn.class);
        triggerModule.setMixInAnnotation(TriggerOrder.class, TriggerOrderMixIn.class);
        triggerModule.setMixInAnnotation(TriggerPromoteData.class, TriggerPromoteDataMixIn.class);
        triggerModule.setMixInAnnotation(TriggerTemplatePromoteData.class, TriggerTemplatePromoteDataMixIn.class);
        triggerModule.setMixInAnnotation(ActionContext.class, ActionContextMixIn.class);
        triggerModule.setMixInAnnotation(ActionState.class, ActionStateMixIn.class);
        triggerModule.setMixInAnnotation(FieldType.class, FieldTypeMixIn.class);
        triggerModule.addSerializer(Resources.class, new ResourcesCodec.Serializer());
        triggerModule.addSerializer(BinaryFunction.class, new ToStringSerializer());

        SimpleModule serverModule = new SimpleModule(moduleNames[4]);
        serverModule.setMixInAnnotation(ManagerConfiguration.class, ManagerConfigurationMixIn.class);
        serverModule.setMixInAnnotation(ServerManagementServiceConfiguration.class, ServerManagementServiceConfigurationMixIn.class);
        serverModule.setMixInAnnotation(ServerParameters.class, ServerParametersMixIn.class);
        serverModule.setMixInAnnotation(ManagementLogRecord.class, ManagementLogRecordMixIn.class);
        serverModule.setMixInAnnotation(ManagementAccessServiceConfiguration.class, ManagementAccessServiceConfigurationMixIn.class);
        serverModule.setMixInAnnotation(ManagementWebServerConfiguration.class, ManagementWebServerConfigurationMixIn.class);
        serverModule.setMixInAnnotation(DatabaseConfiguration.class, DatabaseConfigurationMixIn.class);
        serverModule.setMixInAnnotation(WebServiceDescriptor.class, WebServiceDescriptorMixIn.class);
        serverModule.setMixInAnnotation(WebConfiguration.class, WebConfigurationMixIn.class);
        serverModule.setMixInAnnotation(EmailServiceConfiguration.class, EmailServiceConfigurationMixIn.class);
        serverModule.setMixInAnnotation(Administrator.class, AdministratorMixIn.class);
        serverModule.setMixInAnnotation(Permission.class, PermissionMixIn.class);
        serverModule.setMixInAnnotation(AdministratorAuthenticationServiceConfiguration.class, com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AuthenticationServiceDescriptorMixIn.class);
        serverModule.addDeserializer(AuthenticationCredentials.class, new AuthenticationCredentialsDeserializer());

        mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);
        mapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());
        mapper.registerModules(managementModule, serverModule, servicesModule, as2LogModule, oftpLogModule, triggerModule);

        if (flag != null) {
            Parameters.setFlags(new String[3]);
        }
    }

    @Override
    public ObjectMapper getContext(Class<?> type) {
        return mapper;
    }
}
