package com.elrorio.inet.mft.subsystems.management.web.rest;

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
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AdministratorAuthenticationServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AdministratorConfirmationServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AdministratorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AdministratorSsoAuthenticationServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.AuthenticationCredentialsDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.PermissionMixIn;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.operation.UserPromoteData;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.inet.mftserver.operation.dlp.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.domain.DomainLimitsData;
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

    public ObjectMapperProvider() {
        SimpleModule rm = new SimpleModule(moduleNames[1], new Version(1, 0, 0, null, null, null));
        rm.setMixInAnnotation(DomainDescriptor.class, DomainDescriptorMixIn.class);
        rm.setMixInAnnotation(DomainLimitsData.class, DomainLimitsDataMixIn.class);

        rm.addDeserializer(IPSubstitutor.class, new IPSubstitutorDeserializer());
        rm.addDeserializer(IPRuleSubstitutor.SubstitutionRule.class, new IPSubstitutorDeserializer.SubstitutionRuleDeserializer());

        rm.addSerializer(TaggedProperties.class, new TaggedPropertiesCodec.Serializer());
        rm.addDeserializer(TaggedProperties.class, new TaggedPropertiesCodec.Deserializer());

        rm.addDeserializer(TimeAccessRule.class, new TimeAccessRuleDeserializer());

        rm.addDeserializer(FileOperationRule.class, new FileOperationRuleDeserializer());
        rm.addDeserializer(VirtualFileDescriptor.class, new VirtualFileDescriptorDeserializer());

        rm.addDeserializer(KeyProvider.class, new KeyProviderMixIn.Deserializer());
        rm.setMixInAnnotation(FileKeyProvider.class, KeyProviderMixIn.FileKeyProviderMixIn.class);
        rm.setMixInAnnotation(DataLossPrevention.class, DataLossPreventionMixIn.class);
        rm.setMixInAnnotation(DlpIcapConfiguration.class, DlpIcapConfigurationMixIn.class);

        rm.addDeserializer(IPAccessVerifier.class, new IPAccessVerifierMixIn.Deserializer());
        rm.addDeserializer(MaskIPAccessVerifier.IPMask.class, new IPAccessVerifierMixIn.IPMaskDeserializer());

        rm.setMixInAnnotation(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
        rm.setMixInAnnotation(IPAccessRule.class, IPAccessRuleMixIn.class);

        rm.setMixInAnnotation(Account.class, AccountMixIn.class);
        rm.setMixInAnnotation(AccountTemplate.class, AccountTemplateMixIn.class);
        rm.setMixInAnnotation(AdHocPermission.class, AdHocPermissionMixIn.class);
        rm.setMixInAnnotation(UserPromoteData.class, UserPromoteDataMixIn.class);

        rm.setMixInAnnotation(Contact.class, ContactMixIn.class);

        rm.setMixInAnnotation(TransferQuota.class, TransferQuotaMixIn.class);
        rm.setMixInAnnotation(LoginRedirection.class, LoginRedirectionMixIn.class);
        rm.setMixInAnnotation(DirectoryMonitor.class, DirectoryMonitorMixIn.class);
        rm.setMixInAnnotation(DropZoneDescriptor.class, DropZoneDescriptorMixIn.class);
        rm.setMixInAnnotation(AutoLogoutTimeout.class, AutoLogoutTimeoutMixIn.class);
        rm.setMixInAnnotation(Form.class, FormMixIn.class);
        rm.setMixInAnnotation(ResourceDescriptor.class, ResourceDescriptorMixIn.class);

        rm.setMixInAnnotation(RemoteDirectory.class, RemoteDirectoryMixIn.class);

        rm.setMixInAnnotation(TradingPartner.class, TradingPartnerMixIn.class);
        rm.setMixInAnnotation(TradingPartner.ProxyData.class, TradingPartnerMixIn.ProxyDataMixIn.class);
        rm.setMixInAnnotation(OftpPartnerData.class, TradingPartnerMixIn.OftpPartnerDataMixIn.class);
        rm.setMixInAnnotation(TradingPartner.As2Data.class, TradingPartnerMixIn.As2DataMixIn.class);

        rm.setMixInAnnotation(LogSearch.class, LogSearchMixIn.class);
        rm.setMixInAnnotation(Report.class, ReportMixIn.class);

        SimpleModule sm = new SimpleModule(moduleNames[0]);

        sm.addDeserializer(ServiceDescriptor.class, new ServiceDescriptorMixIn.Deserializer());
        sm.addDeserializer(Configuration.class, new ServiceConfigurationDeserializer());
        sm.addDeserializer(LogServiceDescriptor.class, new LogServiceDescriptorDeserializer());

        sm.setMixInAnnotation(LogServiceDescriptor.class, LogServiceDescriptorMixIn.class);
        sm.setMixInAnnotation(TransportServiceDescriptor.class, TransportServiceDescriptorMixIn.class);
        sm.setMixInAnnotation(TransportServiceConfiguration.class, TransportServiceConfigurationMixIn.class);
        sm.setMixInAnnotation(DatastoreServiceDescriptor.class, DatastoreServiceDescriptorMixIn.class);

        sm.setMixInAnnotation(AuthenticationServiceDescriptor.class, AuthenticationServiceDescriptorMixIn.class);
        sm.setMixInAnnotation(UserSsoAuthenticationServiceConfiguration.class, UserSsoAuthenticationServiceConfigurationMixIn.class);
        sm.setMixInAnnotation(UserConfirmationServiceConfiguration.class, UserConfirmationServiceConfigurationMixIn.class);

        sm.setMixInAnnotation(ConnectionServiceConfiguration.class, ServiceDescriptorMixIn.Connection.class);

        SimpleModule as2 = new SimpleModule(moduleNames[4]);
        as2.setMixInAnnotation(AS2MessageRecord.class, AS2MessageRecordMixIn.class);

        SimpleModule oftp = new SimpleModule(moduleNames[5]);
        Parameters[] parameterSets = AbstractResource.getParameterSets();
        oftp.setMixInAnnotation(OftpMessageRecord.class, OftpMessageRecordMixIn.class);

        SimpleModule tm = new SimpleModule(moduleNames[2]);

        tm.setSerializerModifier(new TriggerMixIn.ExpressionModifier());

        tm.setMixInAnnotation(TriggerServiceConfiguration.class, TriggerServiceConfigurationMixIn.class);
        tm.setMixInAnnotation(RemoteTriggerServiceConfiguration.class, RemoteTriggerServiceConfigurationMixIn.class);
        tm.setMixInAnnotation(Trigger.class, TriggerMixIn.class);
        tm.setMixInAnnotation(TriggerOrder.class, TriggerOrderMixIn.class);
        tm.setMixInAnnotation(TriggerPromoteData.class, TriggerPromoteDataMixIn.class);
        tm.setMixInAnnotation(TriggerTemplatePromoteData.class, TriggerTemplatePromoteDataMixIn.class);
        tm.setMixInAnnotation(ActionContext.class, ActionContextMixIn.class);
        tm.setMixInAnnotation(ActionState.class, ActionStateMixIn.class);
        tm.setMixInAnnotation(FieldType.class, FieldTypeMixIn.class);

        tm.addSerializer(Resources.class, new ResourcesCodec.Serializer());

        tm.addSerializer(BinaryFunction.class, new ToStringSerializer());

        SimpleModule mm = new SimpleModule(moduleNames[3]);

        mm.setMixInAnnotation(ManagerConfiguration.class, ManagerConfigurationMixIn.class);
        mm.setMixInAnnotation(ServerManagementServiceConfiguration.class, ServerManagementServiceConfigurationMixIn.class);
        mm.setMixInAnnotation(ServerParameters.class, ServerParametersMixIn.class);
        mm.setMixInAnnotation(ManagementLogRecord.class, ManagementLogRecordMixIn.class);
        mm.setMixInAnnotation(ManagementAccessServiceConfiguration.class, ManagementAccessServiceConfigurationMixIn.class);
        mm.setMixInAnnotation(ManagementWebServerConfiguration.class, ManagementWebServerConfigurationMixIn.class);
        mm.setMixInAnnotation(DatabaseConfiguration.class, DatabaseConfigurationMixIn.class);
        mm.setMixInAnnotation(WebServiceDescriptor.class, WebServiceDescriptorMixIn.class);
        mm.setMixInAnnotation(WebConfiguration.class, WebConfigurationMixIn.class);
        mm.setMixInAnnotation(EmailServiceConfiguration.class, EmailServiceConfigurationMixIn.class);
        mm.setMixInAnnotation(Administrator.class, AdministratorMixIn.class);
        mm.setMixInAnnotation(Permission.class, PermissionMixIn.class);

        mm.setMixInAnnotation(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceDescriptorMixIn.class);
        mm.setMixInAnnotation(AdministratorConfirmationServiceConfiguration.PhoneFactorServiceData.class, AdministratorConfirmationServiceConfigurationMixIn.PhoneFactorServiceDataMix.class);
        mm.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.SamlData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        mm.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.OpenIdData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);
        mm.setMixInAnnotation(AdministratorSsoAuthenticationServiceConfiguration.OpenIdConnectData.class, AdministratorSsoAuthenticationServiceConfigurationMixIn.class);

        mm.addDeserializer(AuthenticationCredentials.class, new AuthenticationCredentialsDeserializer());

        SwaggerModule swaggerModule = new SwaggerModule();

        mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);
        mapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());
        mapper.registerModules(swaggerModule, rm, mm, sm, as2, oftp, tm);

        if (parameterSets != null) {
            int counter = Parameters.getCounter();
            counter++;
            Parameters.setCounter(counter);
        }
    }

    @Override
    public ObjectMapper getContext(Class<?> type) {
        return mapper;
    }

    private static final String[] moduleNames;

    // Module names are stored encoded; every chunk after the first is prefixed by its length.
    static {
        String[] names = new String[6];
        int count = 0;
        String[] sources = {"", ""};
        char[] firstChunkLengths = {'\u0016', '\u0011'};
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int length = source.length();
            int chunkLength = firstChunkLengths[part];
            int position = -1;
            while (true) {
                position++;
                names[count++] = decode(source.substring(position, position + chunkLength));
                position += chunkLength;
                if (position >= length) {
                    break;
                }
                chunkLength = source.charAt(position);
            }
        }
        moduleNames = names;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 45;
                    break;
                case 4:
                    key = 84;
                    break;
                case 5:
                    key = 6;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (38 ^ key));
        }
        return new String(chars).intern();
    }
}
