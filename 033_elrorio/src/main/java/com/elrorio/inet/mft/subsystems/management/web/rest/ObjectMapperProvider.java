package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.elrorio.inet.mft.AdHocDbConfiguration;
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
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUserConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.authentication.sso.WebSsoAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AS2MessageRecordMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AccountMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AdHocDbConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AuthenticationServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AutoLogoutTimeoutMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ContactMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DataLossPreventionMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DatastoreServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.DirectoryMonitorMixIn;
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
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ManagementWebServerConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ManagerConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.RemoteDirectoryMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ReportMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ResourceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ServerManagementServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ServiceConfigurationDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ServiceDescriptorDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.ServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TaggedPropertiesCodec;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TimeAccessRuleDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TradingPartnerMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TransferQuotaMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TransportServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TriggerMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.TriggerServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.VirtualFileDescriptorDeserializer;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.WebConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.WebServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.WebSsoAuthenticationServiceDescriptorMixIn;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.resources.ResourceDescriptor;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

@Provider
public class ObjectMapperProvider implements ContextResolver<ObjectMapper> {

    private final ObjectMapper commonMapper;
    private final ObjectMapper swaggerMapper;

    // Rolling XOR key for the obfuscated string table.
    private static final int[] STRING_KEY = {59, 40, 38, 65, 42};

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ STRING_KEY[i % STRING_KEY.length]);
        }
        return new String(chars).intern();
    }

    public ObjectMapperProvider() {
        commonMapper = new ObjectMapper();
        commonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        commonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        commonMapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());
        SimpleModule module = new SimpleModule(strings[2], new Version(1, 0, 0, null, null, null));
        module.addDeserializer(IPSubstitutor.class, new IPSubstitutorDeserializer());
        module.addDeserializer(IPRuleSubstitutor.SubstitutionRule.class, new IPSubstitutorDeserializer.SubstitutionRuleDeserializer());
        module.addSerializer(TaggedProperties.class, new TaggedPropertiesCodec.Serializer());
        module.addDeserializer(TaggedProperties.class, new TaggedPropertiesCodec.Deserializer());
        module.addDeserializer(TimeAccessRule.class, new TimeAccessRuleDeserializer());
        module.addDeserializer(FileOperationRule.class, new FileOperationRuleDeserializer());
        module.addDeserializer(VirtualFileDescriptor.class, new VirtualFileDescriptorDeserializer());
        module.addDeserializer(KeyProvider.class, new KeyProviderDeserializer());
        module.setMixInAnnotation(DataLossPrevention.class, DataLossPreventionMixIn.class);
        module.addDeserializer(IPAccessVerifier.class, new IPAccessVerifierMixIn.Deserializer());
        module.addDeserializer(MaskIPAccessVerifier.IPMask.class, new IPAccessVerifierMixIn.IPMaskDeserializer());
        module.setMixInAnnotation(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
        module.setMixInAnnotation(IPAccessRule.class, IPAccessRuleMixIn.class);
        module.setMixInAnnotation(ManagementAccessServiceConfiguration.class, ManagementAccessServiceConfigurationMixIn.class);
        module.setMixInAnnotation(ServerManagementServiceConfiguration.class, ServerManagementServiceConfigurationMixIn.class);
        module.setMixInAnnotation(ManagerConfiguration.class, ManagerConfigurationMixIn.class);
        module.setMixInAnnotation(ManagementWebServerConfiguration.class, ManagementWebServerConfigurationMixIn.class);
        module.setMixInAnnotation(WebConfiguration.class, WebConfigurationMixIn.class);
        module.setMixInAnnotation(WebServiceDescriptor.class, WebServiceDescriptorMixIn.class);
        module.setMixInAnnotation(Account.class, AccountMixIn.class);
        module.setMixInAnnotation(Contact.class, ContactMixIn.class);
        module.setMixInAnnotation(TransferQuota.class, TransferQuotaMixIn.class);
        module.setMixInAnnotation(LoginRedirection.class, LoginRedirectionMixIn.class);
        module.setMixInAnnotation(DirectoryMonitor.class, DirectoryMonitorMixIn.class);
        module.setMixInAnnotation(DropZoneDescriptor.class, DropZoneDescriptorMixIn.class);
        module.addDeserializer(ServiceDescriptor.class, new ServiceDescriptorDeserializer());
        module.addDeserializer(LogServiceDescriptor.class, new LogServiceDescriptorDeserializer());
        module.setMixInAnnotation(LogServiceDescriptor.class, LogServiceDescriptorMixIn.class);
        module.setMixInAnnotation(TransportServiceDescriptor.class, TransportServiceDescriptorMixIn.class);
        module.setMixInAnnotation(DatastoreServiceDescriptor.class, DatastoreServiceDescriptorMixIn.class);
        module.setMixInAnnotation(AuthenticationServiceDescriptor.class, AuthenticationServiceDescriptorMixIn.class);
        module.setMixInAnnotation(WebSsoAuthenticationServiceDescriptor.class, WebSsoAuthenticationServiceDescriptorMixIn.class);
        module.setMixInAnnotation(MaxConcurrentConnectionsServiceDescriptor.class, ServiceDescriptorMixIn.MaxConcurrentConnections.class);
        module.setMixInAnnotation(MaxIPConnectionsServiceDescriptor.class, ServiceDescriptorMixIn.MaxIPConnections.class);
        module.setMixInAnnotation(MaxUserConnectionsServiceDescriptor.class, ServiceDescriptorMixIn.MaxUserConnections.class);
        module.setMixInAnnotation(MaxSessionDownloadsServiceDescriptor.class, ServiceDescriptorMixIn.MaxSessionDownloads.class);
        module.setMixInAnnotation(MaxSessionUploadsServiceDescriptor.class, ServiceDescriptorMixIn.MaxSessionUploads.class);
        module.setMixInAnnotation(MaxFileDownloadSizeServiceDescriptor.class, ServiceDescriptorMixIn.MaxFileDownloadSize.class);
        module.setMixInAnnotation(MaxFileUploadSizeServiceDescriptor.class, ServiceDescriptorMixIn.MaxFileUploadSize.class);
        module.setMixInAnnotation(MaxDownloadsServiceDescriptor.class, ServiceDescriptorMixIn.MaxDownloadsService.class);
        module.setMixInAnnotation(MaxUploadsServiceDescriptor.class, ServiceDescriptorMixIn.MaxUploadsService.class);
        module.setMixInAnnotation(MaxTransfersServiceDescriptor.class, ServiceDescriptorMixIn.MaxTransfersService.class);
        module.setMixInAnnotation(IPAuthorizationServiceDescriptor.class, ServiceDescriptorMixIn.IPAuthorization.class);
        module.setMixInAnnotation(AccountAuthorizationServiceDescriptor.class, ServiceDescriptorMixIn.AccountAuthorization.class);
        module.setMixInAnnotation(AutoLogoutTimeout.class, AutoLogoutTimeoutMixIn.class);
        module.setMixInAnnotation(Form.class, FormMixIn.class);
        module.setMixInAnnotation(ResourceDescriptor.class, ResourceDescriptorMixIn.class);
        module.setMixInAnnotation(RemoteDirectory.class, RemoteDirectoryMixIn.class);
        module.setMixInAnnotation(TradingPartner.class, TradingPartnerMixIn.class);
        module.setMixInAnnotation(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
        module.setMixInAnnotation(AdHocDbConfiguration.class, AdHocDbConfigurationMixIn.class);
        module.setMixInAnnotation(LogSearch.class, LogSearchMixIn.class);
        module.setMixInAnnotation(Report.class, ReportMixIn.class);

        SimpleModule serviceModule = new SimpleModule(strings[3]);
        serviceModule.addDeserializer(Configuration.class, new ServiceConfigurationDeserializer());
        serviceModule.setSerializerModifier(new TriggerMixIn.ExpressionModifier());
        serviceModule.setMixInAnnotation(Configuration.class, ConfigurationMixIn.class);
        serviceModule.setMixInAnnotation(TriggerServiceConfiguration.class, TriggerServiceConfigurationMixIn.class);
        serviceModule.setMixInAnnotation(Trigger.class, TriggerMixIn.class);
        serviceModule.setMixInAnnotation(FieldType.class, FieldTypeMixIn.class);

        commonMapper.registerModules(module, serviceModule);

        swaggerMapper = new ObjectMapper();
        swaggerMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        swaggerMapper.setSerializationInclusion(JsonInclude.Include.NON_DEFAULT);
        swaggerMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        swaggerMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        swaggerMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public ObjectMapper getContext(Class<?> type) {
        return isSwaggerType(type) ? swaggerMapper : commonMapper;
    }

    // Chooses the swagger mapper by class name prefix.
    private boolean isSwaggerType(Class<?> type) {
        String name = type.getName();
        return name.startsWith(strings[1]) || name.startsWith(strings[0]);
    }
}
