package com.elrorio.inet.mft.subsystems.management.web.rest.v1;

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
import com.elrorio.inet.mft.subsystems.management.web.rest.HtmlCharacterEscapes;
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
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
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

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

@Provider
public class ObjectMapperProvider implements ContextResolver<ObjectMapper> {

    private final ObjectMapper mapper;

    public ObjectMapperProvider() {
        SimpleModule commonModule = new SimpleModule(MODULE_NAMES[3], new Version(1, 1, 0, null, null, null));
        commonModule.setMixInAnnotation(DomainDescriptor.class, DomainDescriptorMixIn.class);
        commonModule.setMixInAnnotation(DomainLimitsData.class, DomainLimitsDataMixIn.class);
        commonModule.addDeserializer(IPSubstitutor.class, new IPSubstitutorDeserializer());
        commonModule.addDeserializer(IPRuleSubstitutor.SubstitutionRule.class, new IPSubstitutorDeserializer.SubstitutionRuleDeserializer());
        commonModule.addSerializer(TaggedProperties.class, new TaggedPropertiesCodec.Serializer());
        commonModule.addDeserializer(TaggedProperties.class, new TaggedPropertiesCodec.Deserializer());
        commonModule.addDeserializer(AuthenticationCredentials.class, new AuthenticationCredentialsDeserializer());
        commonModule.addDeserializer(TimeAccessRule.class, new TimeAccessRuleDeserializer());
        commonModule.addDeserializer(FileOperationRule.class, new FileOperationRuleDeserializer());
        commonModule.addDeserializer(VirtualFileDescriptor.class, new VirtualFileDescriptorDeserializer());
        commonModule.addDeserializer(KeyProvider.class, new KeyProviderMixIn.Deserializer());
        commonModule.setMixInAnnotation(FileKeyProvider.class, KeyProviderMixIn.FileKeyProviderMixIn.class);
        commonModule.setMixInAnnotation(DataLossPrevention.class, DataLossPreventionMixIn.class);
        commonModule.setMixInAnnotation(DlpIcapConfiguration.class, DlpIcapConfigurationMixIn.class);
        commonModule.addDeserializer(IPAccessVerifier.class, new IPAccessVerifierMixIn.Deserializer());
        commonModule.addDeserializer(MaskIPAccessVerifier.IPMask.class, new IPAccessVerifierMixIn.IPMaskDeserializer());
        commonModule.setMixInAnnotation(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
        commonModule.setMixInAnnotation(IPAccessRule.class, IPAccessRuleMixIn.class);
        commonModule.setMixInAnnotation(Account.class, AccountMixIn.class);
        commonModule.setMixInAnnotation(AccountTemplate.class, AccountTemplateMixIn.class);
        commonModule.setMixInAnnotation(AdHocPermission.class, AdHocPermissionMixIn.class);
        commonModule.setMixInAnnotation(UserPromoteData.class, UserPromoteDataMixIn.class);
        commonModule.setMixInAnnotation(Contact.class, ContactMixIn.class);
        boolean flagSet = RestManagementServer.getFlag();
        commonModule.setMixInAnnotation(TransferQuota.class, TransferQuotaMixIn.class);
        commonModule.setMixInAnnotation(LoginRedirection.class, LoginRedirectionMixIn.class);
        commonModule.setMixInAnnotation(DirectoryMonitor.class, DirectoryMonitorMixIn.class);
        commonModule.setMixInAnnotation(DropZoneDescriptor.class, DropZoneDescriptorMixIn.class);
        commonModule.setMixInAnnotation(AutoLogoutTimeout.class, AutoLogoutTimeoutMixIn.class);
        commonModule.setMixInAnnotation(Form.class, FormMixIn.class);
        commonModule.setMixInAnnotation(ResourceDescriptor.class, ResourceDescriptorMixIn.class);
        commonModule.setMixInAnnotation(RemoteDirectory.class, RemoteDirectoryMixIn.class);
        commonModule.setMixInAnnotation(TradingPartner.class, TradingPartnerMixIn.class);
        commonModule.setMixInAnnotation(TradingPartner.ProxyData.class, TradingPartnerMixIn.ProxyDataMixIn.class);
        commonModule.setMixInAnnotation(OftpPartnerData.class, TradingPartnerMixIn.OftpPartnerDataMixIn.class);
        commonModule.setMixInAnnotation(TradingPartner.As2Data.class, TradingPartnerMixIn.As2DataMixIn.class);
        commonModule.setMixInAnnotation(LogSearch.class, LogSearchMixIn.class);
        commonModule.setMixInAnnotation(Report.class, ReportMixIn.class);

        SimpleModule operationModule = new SimpleModule(MODULE_NAMES[2]);
        operationModule.addDeserializer(ServiceDescriptor.class, new ServiceDescriptorMixIn.Deserializer());
        operationModule.addDeserializer(Configuration.class, new ServiceConfigurationDeserializer());
        operationModule.addDeserializer(LogServiceDescriptor.class, new LogServiceDescriptorDeserializer());
        operationModule.setMixInAnnotation(LogServiceDescriptor.class, LogServiceDescriptorMixIn.class);
        operationModule.setMixInAnnotation(DomainExtendedLogConfiguration.SplunkHttpData.class, DomainExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.class);
        operationModule.setMixInAnnotation(TransportServiceDescriptor.class, TransportServiceDescriptorMixIn.class);
        operationModule.setMixInAnnotation(TransportServiceConfiguration.class, TransportServiceConfigurationMixIn.class);
        operationModule.setMixInAnnotation(DatastoreServiceDescriptor.class, DatastoreServiceDescriptorMixIn.class);
        operationModule.setMixInAnnotation(AuthenticationServiceDescriptor.class, AuthenticationServiceDescriptorMixIn.class);
        operationModule.setMixInAnnotation(UserSsoAuthenticationServiceConfiguration.class, UserSsoAuthenticationServiceConfigurationMixIn.class);
        operationModule.setMixInAnnotation(UserConfirmationServiceConfiguration.class, UserConfirmationServiceConfigurationMixIn.class);
        operationModule.setMixInAnnotation(ConnectionServiceConfiguration.class, ServiceDescriptorMixIn.Connection.class);

        SimpleModule as2Module = new SimpleModule(MODULE_NAMES[4]);
        as2Module.setMixInAnnotation(AS2MessageRecord.class, AS2MessageRecordMixIn.class);

        SimpleModule oftpModule = new SimpleModule(MODULE_NAMES[6]);
        oftpModule.setMixInAnnotation(OftpMessageRecord.class, OftpMessageRecordMixIn.class);

        SimpleModule triggerModule = new SimpleModule(MODULE_NAMES[5]);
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
        triggerModule.addSerializer(BinaryFunction.class, (JsonSerializer) new ToStringSerializer());

        SimpleModule serverModule = new SimpleModule(MODULE_NAMES[0]);
        serverModule.setMixInAnnotation(ManagerConfiguration.class, ManagerConfigurationMixIn.class);
        serverModule.setMixInAnnotation(ServerManagementServiceConfiguration.class, ServerManagementServiceConfigurationMixIn.class);
        serverModule.setMixInAnnotation(ServerParameters.class, ServerParametersMixIn.class);
        serverModule.setMixInAnnotation(ManagementLogRecord.class, ManagementLogRecordMixIn.class);
        serverModule.setMixInAnnotation(ManagementExtendedLogConfiguration.SplunkHttpData.class, ManagementExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.class);
        serverModule.setMixInAnnotation(ManagementAccessServiceConfiguration.class, ManagementAccessServiceConfigurationMixIn.class);
        serverModule.setMixInAnnotation(ManagementWebServerConfiguration.class, ManagementWebServerConfigurationMixIn.class);
        serverModule.setMixInAnnotation(DatabaseConfiguration.class, DatabaseConfigurationMixIn.class);
        serverModule.setMixInAnnotation(WebServiceDescriptor.class, WebServiceDescriptorMixIn.class);
        serverModule.setMixInAnnotation(WebConfiguration.class, WebConfigurationMixIn.class);
        serverModule.setMixInAnnotation(EmailServiceConfiguration.class, EmailServiceConfigurationMixIn.class);
        serverModule.setMixInAnnotation(Administrator.class, AdministratorMixIn.class);
        serverModule.setMixInAnnotation(UiTheme.class, UiThemeMixIn.class);
        serverModule.setMixInAnnotation(Permission.class, PermissionMixIn.class);
        serverModule.setMixInAnnotation(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceDescriptorMixIn.class);
        serverModule.setMixInAnnotation(AdministratorConfirmationServiceConfiguration.PhoneFactorServiceData.class, AdministratorConfirmationServiceConfigurationMixIn.PhoneFactorServiceDataMix.class);
        serverModule.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.SamlData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        serverModule.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.OpenIdData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        serverModule.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.OpenIdConnectData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        serverModule.addDeserializer(AuthenticationCredentials.class, new AuthenticationCredentialsDeserializer());

        SimpleModule updateServerModule = new SimpleModule(MODULE_NAMES[1]);

        updateServerModule.setMixInAnnotation(ServerUpdateServiceConfiguration.class, ServerUpdateServiceConfigurationMixIn.class);

        mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);
        mapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());

        mapper.registerModules(commonModule, serverModule, updateServerModule, operationModule,
                as2Module, oftpModule, triggerModule);

        if (flagSet) Parameters.setFlag(!Parameters.getFlag());
    }

    @Override
    public ObjectMapper getContext(Class<?> type) {
        return mapper;
    }

    private static final String[] MODULE_NAMES;

    static {
        String[] names = new String[7];
        int count = decode("", '\u0016', 110, names, 0);
        decode("", '\u0015', 97, names, count);
        MODULE_NAMES = names;
    }

    // Splits the encoded text into length-prefixed chunks and XOR-decodes each one into the target array.
    private static int decode(String encoded, int firstLength, int seed, String[] target, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = encoded.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (seed ^ keyAt(i % 7)));
            }
            target[count++] = new String(chars).intern();
            index += length;
            if (index >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(index);
            index++;
        }
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 125;
            case 1:
                return 57;
            case 2:
                return 14;
            case 3:
                return 46;
            case 4:
                return 126;
            case 5:
                return 54;
            default:
                return 123;
        }
    }
}
