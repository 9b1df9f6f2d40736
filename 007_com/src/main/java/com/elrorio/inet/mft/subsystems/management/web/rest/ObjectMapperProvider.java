package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elrorio.inet.mft.ActionState;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.FileKeyProvider;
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
import com.elrorio.inet.mft.UiTheme;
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
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AS2MessageRecordMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AccountMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AccountTemplateMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ActionContextMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ActionStateMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AdHocPermissionMixIn;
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
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.KeyProviderMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.LoginRedirectionMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ManagementAccessServiceConfigurationMixIn;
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
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ServerUpdateServiceConfigurationMixIn;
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
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AdministratorAuthenticationServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AdministratorConfirmationServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AdministratorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AdministratorSsoAuthenticationServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AuthenticationCredentialsDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.PermissionMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.UiThemeMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs.DomainExtendedLogConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs.LogSearchMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs.LogServiceDescriptorDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs.LogServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs.ManagementExtendedLogConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs.ManagementLogRecordMixIn;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.operation.ServerUpdateServiceConfiguration;
import com.elrorio.inet.mftserver.operation.UserPromoteData;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.inet.mftserver.operation.dlp.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.domain.DomainLimitsData;
import com.elrorio.inet.mftserver.operation.log.DomainExtendedLogConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementExtendedLogConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.inet.mftserver.operation.statistics.ServerParameters;
import com.elrorio.inet.mftserver.operation.trigger.TriggerPromoteData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplatePromoteData;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.AdHocPermission;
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

import io.swagger.v3.core.jackson.SwaggerModule;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

@Provider
public class ObjectMapperProvider implements ContextResolver<ObjectMapper> {

    private static final String[] moduleNames;

    private final ObjectMapper mapper;

    /**
     * Default constructor
     */
    public ObjectMapperProvider() {
        SimpleModule mixInModule = new SimpleModule(moduleNames[3], new Version(1, 0, 0, null, null, null));
        mixInModule.setMixInAnnotation(DomainDescriptor.class, DomainDescriptorMixIn.class);
        mixInModule.setMixInAnnotation(DomainLimitsData.class, DomainLimitsDataMixIn.class);
        mixInModule.addDeserializer(IPSubstitutor.class, new IPSubstitutorDeserializer());
        mixInModule.addDeserializer(IPRuleSubstitutor.SubstitutionRule.class, new IPSubstitutorDeserializer.SubstitutionRuleDeserializer());
        mixInModule.addSerializer(TaggedProperties.class, new TaggedPropertiesCodec.Serializer());
        mixInModule.addDeserializer(TaggedProperties.class, new TaggedPropertiesCodec.Deserializer());
        mixInModule.addDeserializer(TimeAccessRule.class, new TimeAccessRuleDeserializer());
        mixInModule.addDeserializer(FileOperationRule.class, new FileOperationRuleDeserializer());
        mixInModule.addDeserializer(VirtualFileDescriptor.class, new VirtualFileDescriptorDeserializer());
        mixInModule.addDeserializer(KeyProvider.class, new KeyProviderMixIn.Deserializer());
        mixInModule.setMixInAnnotation(FileKeyProvider.class, KeyProviderMixIn.FileKeyProviderMixIn.class);
        mixInModule.setMixInAnnotation(DataLossPrevention.class, DataLossPreventionMixIn.class);
        mixInModule.setMixInAnnotation(DlpIcapConfiguration.class, DlpIcapConfigurationMixIn.class);
        mixInModule.addDeserializer(IPAccessVerifier.class, new IPAccessVerifierMixIn.Deserializer());
        mixInModule.addDeserializer(MaskIPAccessVerifier.IPMask.class, new IPAccessVerifierMixIn.IPMaskDeserializer());
        mixInModule.setMixInAnnotation(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
        mixInModule.setMixInAnnotation(IPAccessRule.class, IPAccessRuleMixIn.class);
        mixInModule.setMixInAnnotation(Account.class, AccountMixIn.class);
        mixInModule.setMixInAnnotation(AccountTemplate.class, AccountTemplateMixIn.class);
        mixInModule.setMixInAnnotation(AdHocPermission.class, AdHocPermissionMixIn.class);

        mixInModule.setMixInAnnotation(UserPromoteData.class, UserPromoteDataMixIn.class);
        mixInModule.setMixInAnnotation(Contact.class, ContactMixIn.class);
        mixInModule.setMixInAnnotation(TransferQuota.class, TransferQuotaMixIn.class);
        mixInModule.setMixInAnnotation(LoginRedirection.class, LoginRedirectionMixIn.class);
        mixInModule.setMixInAnnotation(DirectoryMonitor.class, DirectoryMonitorMixIn.class);
        mixInModule.setMixInAnnotation(DropZoneDescriptor.class, DropZoneDescriptorMixIn.class);
        mixInModule.setMixInAnnotation(AutoLogoutTimeout.class, AutoLogoutTimeoutMixIn.class);
        mixInModule.setMixInAnnotation(Form.class, FormMixIn.class);
        String[] strings = AbstractResource.getStrings();
        mixInModule.setMixInAnnotation(ResourceDescriptor.class, ResourceDescriptorMixIn.class);
        mixInModule.setMixInAnnotation(RemoteDirectory.class, RemoteDirectoryMixIn.class);
        mixInModule.setMixInAnnotation(TradingPartner.class, TradingPartnerMixIn.class);
        mixInModule.setMixInAnnotation(TradingPartner.ProxyData.class, TradingPartnerMixIn.ProxyDataMixIn.class);
        mixInModule.setMixInAnnotation(OftpPartnerData.class, TradingPartnerMixIn.OftpPartnerDataMixIn.class);
        mixInModule.setMixInAnnotation(TradingPartner.As2Data.class, TradingPartnerMixIn.As2DataMixIn.class);
        mixInModule.setMixInAnnotation(LogSearch.class, LogSearchMixIn.class);
        mixInModule.setMixInAnnotation(Report.class, ReportMixIn.class);

        SimpleModule transportModule = new SimpleModule(moduleNames[2]);
        transportModule.addDeserializer(ServiceDescriptor.class, new ServiceDescriptorMixIn.Deserializer());
        transportModule.addDeserializer(Configuration.class, new ServiceConfigurationDeserializer());
        transportModule.addDeserializer(LogServiceDescriptor.class, new LogServiceDescriptorDeserializer());
        transportModule.setMixInAnnotation(LogServiceDescriptor.class, LogServiceDescriptorMixIn.class);
        transportModule.setMixInAnnotation(DomainExtendedLogConfiguration.SplunkHttpData.class, DomainExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.class);
        transportModule.setMixInAnnotation(TransportServiceDescriptor.class, TransportServiceDescriptorMixIn.class);
        transportModule.setMixInAnnotation(TransportServiceConfiguration.class, TransportServiceConfigurationMixIn.class);
        transportModule.setMixInAnnotation(DatastoreServiceDescriptor.class, DatastoreServiceDescriptorMixIn.class);
        transportModule.setMixInAnnotation(AuthenticationServiceDescriptor.class, AuthenticationServiceDescriptorMixIn.class);
        transportModule.setMixInAnnotation(UserSsoAuthenticationServiceConfiguration.class, UserSsoAuthenticationServiceConfigurationMixIn.class);
        transportModule.setMixInAnnotation(UserConfirmationServiceConfiguration.class, UserConfirmationServiceConfigurationMixIn.class);
        transportModule.setMixInAnnotation(ConnectionServiceConfiguration.class, ServiceDescriptorMixIn.Connection.class);

        SimpleModule as2Module = new SimpleModule(moduleNames[0]);
        as2Module.setMixInAnnotation(AS2MessageRecord.class, AS2MessageRecordMixIn.class);

        SimpleModule oftpModule = new SimpleModule(moduleNames[6]);
        oftpModule.setMixInAnnotation(OftpMessageRecord.class, OftpMessageRecordMixIn.class);

        SimpleModule workflowModule = new SimpleModule(moduleNames[5]);
        workflowModule.setSerializerModifier(new TriggerMixIn.ExpressionModifier());
        workflowModule.setMixInAnnotation(TriggerServiceConfiguration.class, TriggerServiceConfigurationMixIn.class);
        workflowModule.setMixInAnnotation(RemoteTriggerServiceConfiguration.class, RemoteTriggerServiceConfigurationMixIn.class);
        workflowModule.setMixInAnnotation(Trigger.class, TriggerMixIn.class);
        workflowModule.setMixInAnnotation(TriggerOrder.class, TriggerOrderMixIn.class);
        workflowModule.setMixInAnnotation(TriggerPromoteData.class, TriggerPromoteDataMixIn.class);
        workflowModule.setMixInAnnotation(TriggerTemplatePromoteData.class, TriggerTemplatePromoteDataMixIn.class);
        workflowModule.setMixInAnnotation(ActionContext.class, ActionContextMixIn.class);
        workflowModule.setMixInAnnotation(ActionState.class, ActionStateMixIn.class);
        workflowModule.setMixInAnnotation(FieldType.class, FieldTypeMixIn.class);
        workflowModule.addSerializer(Resources.class, new ResourcesCodec.Serializer());
        workflowModule.addSerializer(BinaryFunction.class, (JsonSerializer) new ToStringSerializer());

        SimpleModule managementModule = new SimpleModule(moduleNames[4]);
        managementModule.setMixInAnnotation(ManagerConfiguration.class, ManagerConfigurationMixIn.class);
        managementModule.setMixInAnnotation(ServerManagementServiceConfiguration.class, ServerManagementServiceConfigurationMixIn.class);
        managementModule.setMixInAnnotation(ServerParameters.class, ServerParametersMixIn.class);
        managementModule.setMixInAnnotation(ManagementLogRecord.class, ManagementLogRecordMixIn.class);
        managementModule.setMixInAnnotation(ManagementExtendedLogConfiguration.SplunkHttpData.class, ManagementExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.class);
        managementModule.setMixInAnnotation(ManagementAccessServiceConfiguration.class, ManagementAccessServiceConfigurationMixIn.class);
        managementModule.setMixInAnnotation(ManagementWebServerConfiguration.class, ManagementWebServerConfigurationMixIn.class);
        managementModule.setMixInAnnotation(DatabaseConfiguration.class, DatabaseConfigurationMixIn.class);
        managementModule.setMixInAnnotation(WebServiceDescriptor.class, WebServiceDescriptorMixIn.class);
        managementModule.setMixInAnnotation(WebConfiguration.class, WebConfigurationMixIn.class);
        managementModule.setMixInAnnotation(EmailServiceConfiguration.class, EmailServiceConfigurationMixIn.class);
        managementModule.setMixInAnnotation(Administrator.class, AdministratorMixIn.class);
        managementModule.setMixInAnnotation(UiTheme.class, UiThemeMixIn.class);
        managementModule.setMixInAnnotation(Permission.class, PermissionMixIn.class);
        managementModule.setMixInAnnotation(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceDescriptorMixIn.class);
        managementModule.setMixInAnnotation(AdministratorConfirmationServiceConfiguration.PhoneFactorServiceData.class, AdministratorConfirmationServiceConfigurationMixIn.PhoneFactorServiceDataMix.class);
        managementModule.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.SamlData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        managementModule.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.OpenIdData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        managementModule.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.OpenIdConnectData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        managementModule.addDeserializer(com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials.class, new AuthenticationCredentialsDeserializer());

        SimpleModule updateModule = new SimpleModule(moduleNames[1]);
        updateModule.setMixInAnnotation(ServerUpdateServiceConfiguration.class, ServerUpdateServiceConfigurationMixIn.class);

        this.mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);
        mapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());
        mapper.registerModules(new SwaggerModule(), mixInModule, managementModule, updateModule, transportModule, as2Module, oftpModule, workflowModule);
        if (strings != null) {
            Parameters.setFlag(!Parameters.getFlag());
        }
    }

    /**
     * Retrieves an {@link ObjectMapper} for the specified type. In this implementation, the type parameter is ignored,
     * and the same {@link ObjectMapper} instance is returned for all types.
     *
     * @param type the class type for which the {@link ObjectMapper} is requested.
     *             This parameter is not used in this implementation.
     * @return the {@link ObjectMapper} instance associated with this resolver.
     */
    @Override
    public ObjectMapper getContext(@SuppressWarnings("rawtypes") Class type) {
        return mapper;
    }

    static {
        // Decodes the XOR-encoded, length-prefixed string table used for the module names
        String[] names = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = '\u0011';
        int mask = 26;
        boolean secondPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 42;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 56;
                        break;
                    case 4:
                        key = 17;
                        break;
                    case 5:
                        key = 63;
                        break;
                    default:
                        key = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            names[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0015';
            mask = 39;
            secondPart = true;
            position = -1;
        }
        moduleNames = names;
    }
}
