package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elrorio.inet.filetransfer.ActionState;
import com.elrorio.inet.filetransfer.Administrator;
import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.filetransfer.FileKeyProvider;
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
import com.elrorio.inet.filetransfer.UiTheme;
import com.elrorio.inet.filetransfer.WebServiceDescriptor;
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

/**
 * <p>
 * Provides pre-configured Jackson {@link ObjectMapper} with all REST mix-ins, serializers and deserializers applied.
 * </p>
 */
@Provider
public class ObjectMapperProvider implements ContextResolver<ObjectMapper> {

    private final ObjectMapper mapper;

    public ObjectMapperProvider() {
        SimpleModule coreSubsystemModule = new SimpleModule(moduleNames[3], new Version(1, 0, 0, null, null, null));
            coreSubsystemModule.setMixInAnnotation(DomainDescriptor.class, DomainDescriptorMixIn.class);
            coreSubsystemModule.setMixInAnnotation(DomainLimitsData.class, DomainLimitsDataMixIn.class);
            coreSubsystemModule.addDeserializer(IPSubstitutor.class, new IPSubstitutorDeserializer());
            coreSubsystemModule.addDeserializer(IPRuleSubstitutor.SubstitutionRule.class,
                    new IPSubstitutorDeserializer.SubstitutionRuleDeserializer());
            coreSubsystemModule.addSerializer(TaggedProperties.class,
                    new TaggedPropertiesCodec.Serializer());
            coreSubsystemModule.addDeserializer(TaggedProperties.class,
                    new TaggedPropertiesCodec.Deserializer());
            coreSubsystemModule.addDeserializer(TimeAccessRule.class, new TimeAccessRuleDeserializer());
            coreSubsystemModule.addDeserializer(FileOperationRule.class, new FileOperationRuleDeserializer());
            coreSubsystemModule.addDeserializer(VirtualFileDescriptor.class, new VirtualFileDescriptorDeserializer());
            coreSubsystemModule.addDeserializer(KeyProvider.class, new KeyProviderMixIn.Deserializer());
            coreSubsystemModule.setMixInAnnotation(FileKeyProvider.class, KeyProviderMixIn.FileKeyProviderMixIn.class);
            coreSubsystemModule.setMixInAnnotation(DataLossPrevention.class, DataLossPreventionMixIn.class);
            coreSubsystemModule.setMixInAnnotation(DlpIcapConfiguration.class, DlpIcapConfigurationMixIn.class);
            boolean flag = AbstractResource.isFlagSet();
            coreSubsystemModule.addDeserializer(IPAccessVerifier.class, new IPAccessVerifierMixIn.Deserializer());
            coreSubsystemModule
                    .addDeserializer(MaskIPAccessVerifier.IPMask.class, new IPAccessVerifierMixIn.IPMaskDeserializer());
            coreSubsystemModule.setMixInAnnotation(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
            coreSubsystemModule.setMixInAnnotation(IPAccessRule.class, IPAccessRuleMixIn.class);
            coreSubsystemModule.setMixInAnnotation(Account.class, AccountMixIn.class);
            coreSubsystemModule.setMixInAnnotation(AccountTemplate.class, AccountTemplateMixIn.class);
            coreSubsystemModule.setMixInAnnotation(AdHocPermission.class, AdHocPermissionMixIn.class);
            coreSubsystemModule.setMixInAnnotation(UserPromoteData.class, UserPromoteDataMixIn.class);
            coreSubsystemModule.setMixInAnnotation(Contact.class, ContactMixIn.class);
            coreSubsystemModule.setMixInAnnotation(TransferQuota.class, TransferQuotaMixIn.class);
            coreSubsystemModule.setMixInAnnotation(LoginRedirection.class, LoginRedirectionMixIn.class);
            boolean flagSet = flag;
            coreSubsystemModule.setMixInAnnotation(DirectoryMonitor.class, DirectoryMonitorMixIn.class);
            coreSubsystemModule.setMixInAnnotation(DropZoneDescriptor.class, DropZoneDescriptorMixIn.class);
            coreSubsystemModule.setMixInAnnotation(AutoLogoutTimeout.class, AutoLogoutTimeoutMixIn.class);
            coreSubsystemModule.setMixInAnnotation(Form.class, FormMixIn.class);
            coreSubsystemModule.setMixInAnnotation(ResourceDescriptor.class, ResourceDescriptorMixIn.class);
            coreSubsystemModule.setMixInAnnotation(RemoteDirectory.class, RemoteDirectoryMixIn.class);
            coreSubsystemModule.setMixInAnnotation(TradingPartner.class, TradingPartnerMixIn.class);
            coreSubsystemModule.setMixInAnnotation(TradingPartner.ProxyData.class, TradingPartnerMixIn.ProxyDataMixIn.class);
            coreSubsystemModule.setMixInAnnotation(TradingPartner.BoxData.class, TradingPartnerMixIn.BoxDataMixIn.class);
            coreSubsystemModule.setMixInAnnotation(TradingPartner.GoogleCloudData.class, TradingPartnerMixIn.GoogleCloudDataMixIn.class);
            coreSubsystemModule.setMixInAnnotation(TradingPartner.GoogleCloudStorageData.class, TradingPartnerMixIn.GoogleCloudStorageDataMixIn.class);
            coreSubsystemModule.setMixInAnnotation(TradingPartner.GoogleDriveData.class, TradingPartnerMixIn.GoogleDriveMixIn.class);
            coreSubsystemModule.setMixInAnnotation(OftpPartnerData.class, TradingPartnerMixIn.OftpPartnerDataMixIn.class);
            coreSubsystemModule.setMixInAnnotation(TradingPartner.As2Data.class, TradingPartnerMixIn.As2DataMixIn.class);
            coreSubsystemModule.setMixInAnnotation(LogSearch.class, LogSearchMixIn.class);
            coreSubsystemModule.setMixInAnnotation(Report.class, ReportMixIn.class);

        SimpleModule transportSubsystemModule = new SimpleModule(moduleNames[0]);
            transportSubsystemModule.addDeserializer(ServiceDescriptor.class,
                new ServiceDescriptorMixIn.Deserializer());
            transportSubsystemModule
                .addDeserializer(Configuration.class, new ServiceConfigurationDeserializer());
            transportSubsystemModule
                .addDeserializer(LogServiceDescriptor.class, new LogServiceDescriptorDeserializer());
            transportSubsystemModule.setMixInAnnotation(LogServiceDescriptor.class, LogServiceDescriptorMixIn.class);
            transportSubsystemModule.setMixInAnnotation(DomainExtendedLogConfiguration.SplunkHttpData.class, DomainExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.class);
            transportSubsystemModule.setMixInAnnotation(TransportServiceDescriptor.class, TransportServiceDescriptorMixIn.class);
            transportSubsystemModule.setMixInAnnotation(TransportServiceConfiguration.class, TransportServiceConfigurationMixIn.class);
            transportSubsystemModule.setMixInAnnotation(DatastoreServiceDescriptor.class, DatastoreServiceDescriptorMixIn.class);
            transportSubsystemModule.setMixInAnnotation(AuthenticationServiceDescriptor.class, AuthenticationServiceDescriptorMixIn.class);
            transportSubsystemModule.setMixInAnnotation(UserSsoAuthenticationServiceConfiguration.class, UserSsoAuthenticationServiceConfigurationMixIn.class);
            transportSubsystemModule.setMixInAnnotation(UserConfirmationServiceConfiguration.class, UserConfirmationServiceConfigurationMixIn.class);
            transportSubsystemModule
                    .setMixInAnnotation(ConnectionServiceConfiguration.class, ServiceDescriptorMixIn.Connection.class);

        SimpleModule as2Module = new SimpleModule(moduleNames[6]);
            as2Module.setMixInAnnotation(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
        SimpleModule oftpModule = new SimpleModule(moduleNames[5]);
            oftpModule.setMixInAnnotation(OftpMessageRecord.class, OftpMessageRecordMixIn.class);
        SimpleModule triggersModule = new SimpleModule(moduleNames[1]);
            triggersModule.setSerializerModifier(new TriggerMixIn.ExpressionModifier());
            triggersModule.setMixInAnnotation(TriggerServiceConfiguration.class, TriggerServiceConfigurationMixIn.class);
            triggersModule
                .setMixInAnnotation(RemoteTriggerServiceConfiguration.class, RemoteTriggerServiceConfigurationMixIn.class);
            triggersModule.setMixInAnnotation(Trigger.class, TriggerMixIn.class);
            triggersModule.setMixInAnnotation(TriggerOrder.class, TriggerOrderMixIn.class);
            triggersModule.setMixInAnnotation(TriggerPromoteData.class, TriggerPromoteDataMixIn.class);
            triggersModule.setMixInAnnotation(TriggerTemplatePromoteData.class, TriggerTemplatePromoteDataMixIn.class);
            triggersModule.setMixInAnnotation(ActionContext.class, ActionContextMixIn.class);
            triggersModule.setMixInAnnotation(ActionState.class, ActionStateMixIn.class);
            triggersModule.setMixInAnnotation(FieldType.class, FieldTypeMixIn.class);
            triggersModule.addSerializer(Resources.class, new ResourcesCodec.Serializer());
            triggersModule.addSerializer(BinaryFunction.class, new ToStringSerializer());

        SimpleModule managementModule = new SimpleModule(moduleNames[2]);
            managementModule.setMixInAnnotation(ManagerConfiguration.class, ManagerConfigurationMixIn.class);
            managementModule
                .setMixInAnnotation(ServerManagementServiceConfiguration.class, ServerManagementServiceConfigurationMixIn.class);
            managementModule.setMixInAnnotation(ServerParameters.class, ServerParametersMixIn.class);
            managementModule.setMixInAnnotation(ManagementLogRecord.class, ManagementLogRecordMixIn.class);
            managementModule.setMixInAnnotation(ManagementExtendedLogConfiguration.SplunkHttpData.class,
                ManagementExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.class);
            managementModule
                .setMixInAnnotation(ManagementAccessServiceConfiguration.class, ManagementAccessServiceConfigurationMixIn.class);
            managementModule
                .setMixInAnnotation(ManagementWebServerConfiguration.class, ManagementWebServerConfigurationMixIn.class);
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
            managementModule.addDeserializer(com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials.class,
                new AuthenticationCredentialsDeserializer());

        SimpleModule serverUpdateModule = new SimpleModule(moduleNames[4]);
            serverUpdateModule
                .setMixInAnnotation(ServerUpdateServiceConfiguration.class, ServerUpdateServiceConfigurationMixIn.class);
            serverUpdateModule.setMixInAnnotation(ServerUpdateServiceConfiguration.BackupDatabaseConfiguration.class,
                ServerUpdateServiceConfigurationMixIn.BackupDatabaseConfigurationMix.class);

        mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);
        mapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());

        mapper.registerModules(new SwaggerModule(), coreSubsystemModule, managementModule, serverUpdateModule, transportSubsystemModule, as2Module, oftpModule,
                triggersModule);
        if (flagSet) {
            Parameters.setFlagValues(new String[5]);
        }
    }

    private static final String[] moduleNames;

    // Decodes the obfuscated module name table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 2;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0012';
            position = -1;
            key = 114;
            lastSegment = true;
        }
        moduleNames = decoded;
    }

    @Override
    public ObjectMapper getContext(Class<?> aClass) {
        return mapper;
    }

}
