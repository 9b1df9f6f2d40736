package com.elrorio.inet.mft.subsystems.management.web.rest.v1;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.Module;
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
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.ProxyData;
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
import com.elrorio.inet.mft.management.descriptors.SearchConfiguration;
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
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs.LogRecordMixIn;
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
    private static final String[] MODULE_NAMES;

    // Decodes the packed constant strings: each chunk is prefixed by its length and XOR-masked.
    static {
        String[] names = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0016';
        int offset = -1;
        int key = 21;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            names[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0015';
            offset = -1;
            key = 118;
            secondPart = true;
        }
        MODULE_NAMES = names;
    }

    public ObjectMapperProvider() {
        SimpleModule operationDeserializers = new SimpleModule(MODULE_NAMES[1], new Version(1, 1, 0, null, null, null));
        String[] modeFlags = RestManagementServer.getModeFlags();
        operationDeserializers.setMixInAnnotation(DomainDescriptor.class, DomainDescriptorMixIn.class);
        operationDeserializers.setMixInAnnotation(DomainLimitsData.class, DomainLimitsDataMixIn.class);
        operationDeserializers.addDeserializer(IPSubstitutor.class, new IPSubstitutorDeserializer());
        operationDeserializers.addDeserializer(IPRuleSubstitutor.SubstitutionRule.class, new IPSubstitutorDeserializer.SubstitutionRuleDeserializer());
        operationDeserializers.addSerializer(TaggedProperties.class, new TaggedPropertiesCodec.Serializer());
        operationDeserializers.addDeserializer(TaggedProperties.class, new TaggedPropertiesCodec.Deserializer());

        operationDeserializers.addDeserializer(AuthenticationCredentials.class, new AuthenticationCredentialsDeserializer());
        operationDeserializers.addDeserializer(TimeAccessRule.class, new TimeAccessRuleDeserializer());

        operationDeserializers.addDeserializer(FileOperationRule.class, new FileOperationRuleDeserializer());
        operationDeserializers.addDeserializer(VirtualFileDescriptor.class, new VirtualFileDescriptorDeserializer());
        operationDeserializers.addDeserializer(KeyProvider.class, new KeyProviderMixIn.Deserializer());
        operationDeserializers.setMixInAnnotation(FileKeyProvider.class, KeyProviderMixIn.FileKeyProviderMixIn.class);
        operationDeserializers.setMixInAnnotation(DataLossPrevention.class, DataLossPreventionMixIn.class);
        operationDeserializers.setMixInAnnotation(DlpIcapConfiguration.class, DlpIcapConfigurationMixIn.class);


        operationDeserializers.addDeserializer(IPAccessVerifier.class, new IPAccessVerifierMixIn.Deserializer());
        operationDeserializers.addDeserializer(MaskIPAccessVerifier.IPMask.class, new IPAccessVerifierMixIn.IPMaskDeserializer());


        operationDeserializers.setMixInAnnotation(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
        operationDeserializers.setMixInAnnotation(IPAccessRule.class, IPAccessRuleMixIn.class);
        operationDeserializers.setMixInAnnotation(Account.class, AccountMixIn.class);
        operationDeserializers.setMixInAnnotation(AccountTemplate.class, AccountTemplateMixIn.class);
        operationDeserializers.setMixInAnnotation(AdHocPermission.class, AdHocPermissionMixIn.class);
        operationDeserializers.setMixInAnnotation(UserPromoteData.class, UserPromoteDataMixIn.class);
        operationDeserializers.setMixInAnnotation(Contact.class, ContactMixIn.class);
        operationDeserializers.setMixInAnnotation(TransferQuota.class, TransferQuotaMixIn.class);
        operationDeserializers.setMixInAnnotation(LoginRedirection.class, LoginRedirectionMixIn.class);


        operationDeserializers.setMixInAnnotation(DirectoryMonitor.class, DirectoryMonitorMixIn.class);
        operationDeserializers.setMixInAnnotation(DropZoneDescriptor.class, DropZoneDescriptorMixIn.class);

        operationDeserializers.setMixInAnnotation(AutoLogoutTimeout.class, AutoLogoutTimeoutMixIn.class);

        operationDeserializers.setMixInAnnotation(Form.class, FormMixIn.class);

        operationDeserializers.setMixInAnnotation(ResourceDescriptor.class, ResourceDescriptorMixIn.class);
        operationDeserializers.setMixInAnnotation(RemoteDirectory.class, RemoteDirectoryMixIn.class);

        operationDeserializers.setMixInAnnotation(TradingPartner.class, TradingPartnerMixIn.class);
        operationDeserializers.setMixInAnnotation(ProxyData.class, TradingPartnerMixIn.ProxyDataMixIn.class);
        operationDeserializers.setMixInAnnotation(TradingPartner.BoxData.class, TradingPartnerMixIn.BoxDataMixIn.class);
        operationDeserializers.setMixInAnnotation(TradingPartner.GoogleCloudData.class, TradingPartnerMixIn.GoogleCloudDataMixIn.class);
        operationDeserializers.setMixInAnnotation(TradingPartner.GoogleCloudStorageData.class, TradingPartnerMixIn.GoogleCloudStorageDataMixIn.class);
        operationDeserializers.setMixInAnnotation(TradingPartner.GoogleDriveData.class, TradingPartnerMixIn.GoogleDriveMixIn.class);
        operationDeserializers.setMixInAnnotation(OftpPartnerData.class, TradingPartnerMixIn.OftpPartnerDataMixIn.class);
        operationDeserializers.setMixInAnnotation(TradingPartner.As2Data.class, TradingPartnerMixIn.As2DataMixIn.class);

        operationDeserializers.setMixInAnnotation(LogRecord.class, LogRecordMixIn.class);
        operationDeserializers.setMixInAnnotation(LogSearch.class, LogSearchMixIn.class);
        operationDeserializers.setMixInAnnotation(Report.class, ReportMixIn.class);

        SimpleModule transportServicesModule = new SimpleModule(MODULE_NAMES[0]);
        transportServicesModule.addDeserializer(ServiceDescriptor.class, new ServiceDescriptorMixIn.Deserializer());
        transportServicesModule.addDeserializer(Configuration.class, new ServiceConfigurationDeserializer());
        transportServicesModule.addDeserializer(LogServiceDescriptor.class, new LogServiceDescriptorDeserializer());
        transportServicesModule.setMixInAnnotation(LogServiceDescriptor.class, LogServiceDescriptorMixIn.class);
        transportServicesModule.setMixInAnnotation(DomainExtendedLogConfiguration.SplunkHttpData.class, DomainExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.class);
        transportServicesModule.setMixInAnnotation(TransportServiceDescriptor.class, TransportServiceDescriptorMixIn.class);
        transportServicesModule.setMixInAnnotation(TransportServiceConfiguration.class, TransportServiceConfigurationMixIn.class);
        transportServicesModule.setMixInAnnotation(SearchConfiguration.class, TransportServiceConfigurationMixIn.SearchConfigurationMixIn.class);
        transportServicesModule.setMixInAnnotation(DatastoreServiceDescriptor.class, DatastoreServiceDescriptorMixIn.class);
        transportServicesModule.setMixInAnnotation(AuthenticationServiceDescriptor.class, AuthenticationServiceDescriptorMixIn.class);
        transportServicesModule.setMixInAnnotation(UserSsoAuthenticationServiceConfiguration.class, UserSsoAuthenticationServiceConfigurationMixIn.class);
        transportServicesModule.setMixInAnnotation(UserConfirmationServiceConfiguration.class, UserConfirmationServiceConfigurationMixIn.class);
        transportServicesModule.setMixInAnnotation(ConnectionServiceConfiguration.class, ServiceDescriptorMixIn.Connection.class);


        SimpleModule oftpMessageModule = new SimpleModule(MODULE_NAMES[6]);
        oftpMessageModule.setMixInAnnotation(OftpMessageRecord.class, OftpMessageRecordMixIn.class);


        SimpleModule as2MessageModule = new SimpleModule(MODULE_NAMES[3]);
        as2MessageModule.setMixInAnnotation(AS2MessageRecord.class, AS2MessageRecordMixIn.class);

        SimpleModule triggerService = new SimpleModule(MODULE_NAMES[5]);
        triggerService.setSerializerModifier(new TriggerMixIn.ExpressionModifier());
        triggerService.setMixInAnnotation(TriggerServiceConfiguration.class, TriggerServiceConfigurationMixIn.class);
        triggerService.setMixInAnnotation(RemoteTriggerServiceConfiguration.class, RemoteTriggerServiceConfigurationMixIn.class);
        triggerService.setMixInAnnotation(Trigger.class, TriggerMixIn.class);
        triggerService.setMixInAnnotation(TriggerOrder.class, TriggerOrderMixIn.class);
        triggerService.setMixInAnnotation(TriggerPromoteData.class, TriggerPromoteDataMixIn.class);
        triggerService.setMixInAnnotation(TriggerTemplatePromoteData.class, TriggerTemplatePromoteDataMixIn.class);
        triggerService.setMixInAnnotation(ActionContext.class, ActionContextMixIn.class);
        triggerService.setMixInAnnotation(ActionState.class, ActionStateMixIn.class);
        triggerService.setMixInAnnotation(FieldType.class, FieldTypeMixIn.class);
        triggerService.addSerializer(Resources.class, new ResourcesCodec.Serializer());
        triggerService.addSerializer(BinaryFunction.class, (JsonSerializer) new ToStringSerializer());


        SimpleModule webServerService = new SimpleModule(MODULE_NAMES[4]);
        webServerService.setMixInAnnotation(ManagerConfiguration.class, ManagerConfigurationMixIn.class);
        webServerService.setMixInAnnotation(ServerManagementServiceConfiguration.class, ServerManagementServiceConfigurationMixIn.class);
        webServerService.setMixInAnnotation(ServerParameters.class, ServerParametersMixIn.class);
        webServerService.setMixInAnnotation(ManagementLogRecord.class, ManagementLogRecordMixIn.class);
        webServerService.setMixInAnnotation(ManagementExtendedLogConfiguration.SplunkHttpData.class, ManagementExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.class);
        webServerService.setMixInAnnotation(ManagementAccessServiceConfiguration.class, ManagementAccessServiceConfigurationMixIn.class);
        webServerService.setMixInAnnotation(ManagementWebServerConfiguration.class, ManagementWebServerConfigurationMixIn.class);
        webServerService.setMixInAnnotation(DatabaseConfiguration.class, DatabaseConfigurationMixIn.class);
        webServerService.setMixInAnnotation(WebServiceDescriptor.class, WebServiceDescriptorMixIn.class);
        webServerService.setMixInAnnotation(WebConfiguration.class, WebConfigurationMixIn.class);
        webServerService.setMixInAnnotation(EmailServiceConfiguration.class, EmailServiceConfigurationMixIn.class);
        webServerService.setMixInAnnotation(Administrator.class, AdministratorMixIn.class);
        webServerService.setMixInAnnotation(UiTheme.class, UiThemeMixIn.class);
        webServerService.setMixInAnnotation(Permission.class, PermissionMixIn.class);
        webServerService.setMixInAnnotation(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceDescriptorMixIn.class);
        webServerService.setMixInAnnotation(AdministratorConfirmationServiceConfiguration.PhoneFactorServiceData.class, AdministratorConfirmationServiceConfigurationMixIn.PhoneFactorServiceDataMix.class);
        webServerService.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.SamlData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        webServerService.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.OpenIdData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        webServerService.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.OpenIdConnectData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        webServerService.addDeserializer(AuthenticationCredentials.class, new AuthenticationCredentialsDeserializer());

        SimpleModule serverUpdatesService = new SimpleModule(MODULE_NAMES[2]);
        serverUpdatesService.setMixInAnnotation(ServerUpdateServiceConfiguration.class, ServerUpdateServiceConfigurationMixIn.class);
        serverUpdatesService.setMixInAnnotation(ServerUpdateServiceConfiguration.BackupDatabaseConfiguration.class, ServerUpdateServiceConfigurationMixIn.BackupDatabaseConfigurationMix.class);

        mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.enable(new MapperFeature[]{MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS});
        mapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());
        mapper.registerModules(new Module[]{operationDeserializers, webServerService, serverUpdatesService, transportServicesModule, as2MessageModule, oftpMessageModule, triggerService});
        if (modeFlags != null) {
            Parameters.setModeFlags(new int[5]);
        }
    }

    @Override
    public ObjectMapper getContext(Class<?> type) {
        return mapper;
    }
}
