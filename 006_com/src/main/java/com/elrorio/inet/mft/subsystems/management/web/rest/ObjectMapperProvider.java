package com.elrorio.inet.mft.subsystems.management.web.rest;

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

    private final ObjectMapper mapper;
    private static final String[] MODULE_NAMES;

    // Decodes the module names from two encoded blocks of length-prefixed chunks.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0016';
        int key = 17;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0015';
            position = -1;
            key = 76;
            lastBlock = true;
        }
        MODULE_NAMES = decoded;
    }

    public ObjectMapperProvider() {
        SimpleModule management = new SimpleModule(MODULE_NAMES[4], new Version(1, 0, 0, null, null, null));
        management.setMixInAnnotation(DomainDescriptor.class, DomainDescriptorMixIn.class);
        management.setMixInAnnotation(DomainLimitsData.class, DomainLimitsDataMixIn.class);
        management.addDeserializer(IPSubstitutor.class, new IPSubstitutorDeserializer());
        management.addDeserializer(IPRuleSubstitutor.SubstitutionRule.class, new IPSubstitutorDeserializer.SubstitutionRuleDeserializer());
        management.addSerializer(TaggedProperties.class, new TaggedPropertiesCodec.Serializer());
        management.addDeserializer(TaggedProperties.class, new TaggedPropertiesCodec.Deserializer());
        management.addDeserializer(TimeAccessRule.class, new TimeAccessRuleDeserializer());
        management.addDeserializer(FileOperationRule.class, new FileOperationRuleDeserializer());
        management.addDeserializer(VirtualFileDescriptor.class, new VirtualFileDescriptorDeserializer());
        management.addDeserializer(KeyProvider.class, new KeyProviderMixIn.Deserializer());
        management.setMixInAnnotation(FileKeyProvider.class, KeyProviderMixIn.FileKeyProviderMixIn.class);
        management.setMixInAnnotation(DataLossPrevention.class, DataLossPreventionMixIn.class);
        management.setMixInAnnotation(DlpIcapConfiguration.class, DlpIcapConfigurationMixIn.class);
        management.addDeserializer(IPAccessVerifier.class, new IPAccessVerifierMixIn.Deserializer());
        management.addDeserializer(MaskIPAccessVerifier.IPMask.class, new IPAccessVerifierMixIn.IPMaskDeserializer());
        management.setMixInAnnotation(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
        management.setMixInAnnotation(IPAccessRule.class, IPAccessRuleMixIn.class);
        management.setMixInAnnotation(Account.class, AccountMixIn.class);
        management.setMixInAnnotation(AccountTemplate.class, AccountTemplateMixIn.class);
        management.setMixInAnnotation(AdHocPermission.class, AdHocPermissionMixIn.class);
        management.setMixInAnnotation(UserPromoteData.class, UserPromoteDataMixIn.class);
        management.setMixInAnnotation(Contact.class, ContactMixIn.class);
        management.setMixInAnnotation(TransferQuota.class, TransferQuotaMixIn.class);
        int flag = AbstractResource.getFlag();
        management.setMixInAnnotation(LoginRedirection.class, LoginRedirectionMixIn.class);
        management.setMixInAnnotation(DirectoryMonitor.class, DirectoryMonitorMixIn.class);
        management.setMixInAnnotation(DropZoneDescriptor.class, DropZoneDescriptorMixIn.class);
        management.setMixInAnnotation(AutoLogoutTimeout.class, AutoLogoutTimeoutMixIn.class);
        management.setMixInAnnotation(Form.class, FormMixIn.class);
        management.setMixInAnnotation(ResourceDescriptor.class, ResourceDescriptorMixIn.class);
        management.setMixInAnnotation(RemoteDirectory.class, RemoteDirectoryMixIn.class);
        management.setMixInAnnotation(TradingPartner.class, TradingPartnerMixIn.class);
        management.setMixInAnnotation(ProxyData.class, TradingPartnerMixIn.ProxyDataMixIn.class);
        management.setMixInAnnotation(TradingPartner.BoxData.class, TradingPartnerMixIn.BoxDataMixIn.class);
        management.setMixInAnnotation(TradingPartner.GoogleCloudData.class, TradingPartnerMixIn.GoogleCloudDataMixIn.class);
        management.setMixInAnnotation(TradingPartner.GoogleCloudStorageData.class, TradingPartnerMixIn.GoogleCloudStorageDataMixIn.class);
        management.setMixInAnnotation(TradingPartner.GoogleDriveData.class, TradingPartnerMixIn.GoogleDriveMixIn.class);
        management.setMixInAnnotation(OftpPartnerData.class, TradingPartnerMixIn.OftpPartnerDataMixIn.class);
        management.setMixInAnnotation(TradingPartner.As2Data.class, TradingPartnerMixIn.As2DataMixIn.class);
        management.setMixInAnnotation(LogRecord.class, LogRecordMixIn.class);
        management.setMixInAnnotation(LogSearch.class, LogSearchMixIn.class);
        management.setMixInAnnotation(Report.class, ReportMixIn.class);
        SimpleModule connection = new SimpleModule(MODULE_NAMES[0]);
        connection.addDeserializer(ServiceDescriptor.class, new ServiceDescriptorMixIn.Deserializer());
        connection.addDeserializer(Configuration.class, new ServiceConfigurationDeserializer());
        connection.addDeserializer(LogServiceDescriptor.class, new LogServiceDescriptorDeserializer());
        connection.setMixInAnnotation(LogServiceDescriptor.class, LogServiceDescriptorMixIn.class);
        connection.setMixInAnnotation(DomainExtendedLogConfiguration.SplunkHttpData.class, DomainExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.class);
        connection.setMixInAnnotation(TransportServiceDescriptor.class, TransportServiceDescriptorMixIn.class);
        connection.setMixInAnnotation(TransportServiceConfiguration.class, TransportServiceConfigurationMixIn.class);
        connection.setMixInAnnotation(SearchConfiguration.class, TransportServiceConfigurationMixIn.SearchConfigurationMixIn.class);
        connection.setMixInAnnotation(DatastoreServiceDescriptor.class, DatastoreServiceDescriptorMixIn.class);
        connection.setMixInAnnotation(AuthenticationServiceDescriptor.class, AuthenticationServiceDescriptorMixIn.class);
        connection.setMixInAnnotation(UserSsoAuthenticationServiceConfiguration.class, UserSsoAuthenticationServiceConfigurationMixIn.class);
        connection.setMixInAnnotation(UserConfirmationServiceConfiguration.class, UserConfirmationServiceConfigurationMixIn.class);
        connection.setMixInAnnotation(ConnectionServiceConfiguration.class, ServiceDescriptorMixIn.Connection.class);
        SimpleModule as2Record = new SimpleModule(MODULE_NAMES[2]);
        as2Record.setMixInAnnotation(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
        SimpleModule oftpRecord = new SimpleModule(MODULE_NAMES[3]);
        oftpRecord.setMixInAnnotation(OftpMessageRecord.class, OftpMessageRecordMixIn.class);
        SimpleModule workflow = new SimpleModule(MODULE_NAMES[1]);
        workflow.setSerializerModifier(new TriggerMixIn.ExpressionModifier());
        workflow.setMixInAnnotation(TriggerServiceConfiguration.class, TriggerServiceConfigurationMixIn.class);
        workflow.setMixInAnnotation(RemoteTriggerServiceConfiguration.class, RemoteTriggerServiceConfigurationMixIn.class);
        workflow.setMixInAnnotation(Trigger.class, TriggerMixIn.class);
        workflow.setMixInAnnotation(TriggerOrder.class, TriggerOrderMixIn.class);
        workflow.setMixInAnnotation(TriggerPromoteData.class, TriggerPromoteDataMixIn.class);
        workflow.setMixInAnnotation(TriggerTemplatePromoteData.class, TriggerTemplatePromoteDataMixIn.class);
        workflow.setMixInAnnotation(ActionContext.class, ActionContextMixIn.class);
        workflow.setMixInAnnotation(ActionState.class, ActionStateMixIn.class);
        workflow.setMixInAnnotation(FieldType.class, FieldTypeMixIn.class);
        workflow.addSerializer(Resources.class, new ResourcesCodec.Serializer());
        workflow.addSerializer(BinaryFunction.class, (JsonSerializer) new ToStringSerializer());
        SimpleModule management2 = new SimpleModule(MODULE_NAMES[6]);
        management2.setMixInAnnotation(ManagerConfiguration.class, ManagerConfigurationMixIn.class);
        management2.setMixInAnnotation(ServerManagementServiceConfiguration.class, ServerManagementServiceConfigurationMixIn.class);
        management2.setMixInAnnotation(ServerParameters.class, ServerParametersMixIn.class);
        management2.setMixInAnnotation(ManagementLogRecord.class, ManagementLogRecordMixIn.class);
        management2.setMixInAnnotation(ManagementExtendedLogConfiguration.SplunkHttpData.class, ManagementExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.class);
        management2.setMixInAnnotation(ManagementAccessServiceConfiguration.class, ManagementAccessServiceConfigurationMixIn.class);
        management2.setMixInAnnotation(ManagementWebServerConfiguration.class, ManagementWebServerConfigurationMixIn.class);
        management2.setMixInAnnotation(DatabaseConfiguration.class, DatabaseConfigurationMixIn.class);
        management2.setMixInAnnotation(WebServiceDescriptor.class, WebServiceDescriptorMixIn.class);
        management2.setMixInAnnotation(WebConfiguration.class, WebConfigurationMixIn.class);
        management2.setMixInAnnotation(EmailServiceConfiguration.class, EmailServiceConfigurationMixIn.class);
        management2.setMixInAnnotation(Administrator.class, AdministratorMixIn.class);
        management2.setMixInAnnotation(UiTheme.class, UiThemeMixIn.class);
        management2.setMixInAnnotation(Permission.class, PermissionMixIn.class);
        management2.setMixInAnnotation(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceDescriptorMixIn.class);
        management2.setMixInAnnotation(AdministratorConfirmationServiceConfiguration.PhoneFactorServiceData.class, AdministratorConfirmationServiceConfigurationMixIn.PhoneFactorServiceDataMix.class);
        management2.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.SamlData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        management2.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.OpenIdData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        management2.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.OpenIdConnectData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        management2.addDeserializer(com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials.class, new AuthenticationCredentialsDeserializer());
        SimpleModule serverUpdate = new SimpleModule(MODULE_NAMES[5]);
        serverUpdate.setMixInAnnotation(ServerUpdateServiceConfiguration.class, ServerUpdateServiceConfigurationMixIn.class);
        serverUpdate.setMixInAnnotation(ServerUpdateServiceConfiguration.BackupDatabaseConfiguration.class, ServerUpdateServiceConfigurationMixIn.BackupDatabaseConfigurationMix.class);
        this.mapper = new ObjectMapper();
        this.mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        this.mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        this.mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        this.mapper.enable(new MapperFeature[]{MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS});
        this.mapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());
        this.mapper.registerModules(new Module[]{
                new SwaggerModule(),
                management,
                management2,
                serverUpdate,
                connection,
                as2Record,
                oftpRecord,
                workflow
        });
        if (flag == 0) {
            Parameters.setFlags(new int[5]);
        }
    }

    @Override
    public ObjectMapper getContext(Class<?> type) {
        return mapper;
    }
}
