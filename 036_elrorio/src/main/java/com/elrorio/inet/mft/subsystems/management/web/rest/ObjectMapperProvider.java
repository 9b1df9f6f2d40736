package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.elrorio.inet.mft.AS2MessageRepositoryConfiguration;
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
import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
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
import com.elrorio.inet.mft.management.descriptors.IPFlaggingServiceDescriptor;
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
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.authentication.sso.WebSsoAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AS2MessageRecordMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AS2MessageRepositoryConfigurationMixIn;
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
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.OftpMessageRecordMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.OftpMessageRepositoryConfigurationMixIn;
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

    private final ObjectMapper commonMapper = new ObjectMapper();
    private final ObjectMapper swaggerMapper;
    private static final String[] strings;

    // Decodes the XOR-encoded string table
    static {
        String[] table = new String[6];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextCase = -1;
        outer: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = position;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 2;
                                break;
                            case 1:
                                key = 120;
                                break;
                            case 2:
                                key = 100;
                                break;
                            case 3:
                                key = 107;
                                break;
                            default:
                                key = 1;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String decoded = new String(buffer).intern();
                    int at = limit;
                    switch (currentCase) {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue outer;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextCase = 2;
                            continue outer;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextCase = 3;
                            continue outer;
                        case 3:
                            target[index] = decoded;
                            target = table;
                            index = 5;
                            encoded = "";
                            nextCase = 4;
                            continue outer;
                        case 4:
                            target[index] = decoded;
                            strings = table;
                            break outer;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    public ObjectMapperProvider() {
        commonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        commonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        commonMapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());

        SimpleModule commonModule = new SimpleModule(strings[5], new Version(1, 0, 0, null, null, null));
        commonModule.addDeserializer(IPSubstitutor.class, new IPSubstitutorDeserializer());
        commonModule.addDeserializer(IPRuleSubstitutor.SubstitutionRule.class, new IPSubstitutorDeserializer.SubstitutionRuleDeserializer());
        commonModule.addSerializer(TaggedProperties.class, new TaggedPropertiesCodec.Serializer());
        commonModule.addDeserializer(TaggedProperties.class, new TaggedPropertiesCodec.Deserializer());
        commonModule.addDeserializer(TimeAccessRule.class, new TimeAccessRuleDeserializer());
        commonModule.addDeserializer(FileOperationRule.class, new FileOperationRuleDeserializer());
        commonModule.addDeserializer(VirtualFileDescriptor.class, new VirtualFileDescriptorDeserializer());
        commonModule.addDeserializer(KeyProvider.class, new KeyProviderDeserializer());

        commonModule.setMixInAnnotation(DataLossPrevention.class, DataLossPreventionMixIn.class);
        commonModule.addDeserializer(IPAccessVerifier.class, new IPAccessVerifierMixIn.Deserializer());
        commonModule.addDeserializer(MaskIPAccessVerifier.IPMask.class, new IPAccessVerifierMixIn.IPMaskDeserializer());
        commonModule.setMixInAnnotation(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
        commonModule.setMixInAnnotation(IPAccessRule.class, IPAccessRuleMixIn.class);
        commonModule.setMixInAnnotation(ManagementAccessServiceConfiguration.class, ManagementAccessServiceConfigurationMixIn.class);
        commonModule.setMixInAnnotation(ServerManagementServiceConfiguration.class, ServerManagementServiceConfigurationMixIn.class);
        commonModule.setMixInAnnotation(ManagerConfiguration.class, ManagerConfigurationMixIn.class);
        commonModule.setMixInAnnotation(ManagementWebServerConfiguration.class, ManagementWebServerConfigurationMixIn.class);
        commonModule.setMixInAnnotation(WebConfiguration.class, WebConfigurationMixIn.class);
        commonModule.setMixInAnnotation(WebServiceDescriptor.class, WebServiceDescriptorMixIn.class);
        commonModule.setMixInAnnotation(Account.class, AccountMixIn.class);
        commonModule.setMixInAnnotation(Contact.class, ContactMixIn.class);
        commonModule.setMixInAnnotation(TransferQuota.class, TransferQuotaMixIn.class);
        commonModule.setMixInAnnotation(LoginRedirection.class, LoginRedirectionMixIn.class);
        commonModule.setMixInAnnotation(DirectoryMonitor.class, DirectoryMonitorMixIn.class);
        commonModule.setMixInAnnotation(DropZoneDescriptor.class, DropZoneDescriptorMixIn.class);
        commonModule.addDeserializer(ServiceDescriptor.class, new ServiceDescriptorDeserializer());
        commonModule.addDeserializer(LogServiceDescriptor.class, new LogServiceDescriptorDeserializer());
        commonModule.setMixInAnnotation(LogServiceDescriptor.class, LogServiceDescriptorMixIn.class);
        commonModule.setMixInAnnotation(TransportServiceDescriptor.class, TransportServiceDescriptorMixIn.class);
        commonModule.setMixInAnnotation(DatastoreServiceDescriptor.class, DatastoreServiceDescriptorMixIn.class);
        commonModule.setMixInAnnotation(AuthenticationServiceDescriptor.class, AuthenticationServiceDescriptorMixIn.class);
        commonModule.setMixInAnnotation(WebSsoAuthenticationServiceDescriptor.class, WebSsoAuthenticationServiceDescriptorMixIn.class);
        commonModule.setMixInAnnotation(MaxConcurrentConnectionsServiceDescriptor.class, ServiceDescriptorMixIn.MaxConcurrentConnections.class);
        commonModule.setMixInAnnotation(MaxIPConnectionsServiceDescriptor.class, ServiceDescriptorMixIn.MaxIPConnections.class);
        commonModule.setMixInAnnotation(MaxUserConnectionsServiceDescriptor.class, ServiceDescriptorMixIn.MaxUserConnections.class);
        commonModule.setMixInAnnotation(MaxSessionDownloadsServiceDescriptor.class, ServiceDescriptorMixIn.MaxSessionDownloads.class);
        commonModule.setMixInAnnotation(MaxSessionUploadsServiceDescriptor.class, ServiceDescriptorMixIn.MaxSessionUploads.class);
        commonModule.setMixInAnnotation(MaxFileDownloadSizeServiceDescriptor.class, ServiceDescriptorMixIn.MaxFileDownloadSize.class);
        commonModule.setMixInAnnotation(MaxFileUploadSizeServiceDescriptor.class, ServiceDescriptorMixIn.MaxFileUploadSize.class);
        commonModule.setMixInAnnotation(MaxDownloadsServiceDescriptor.class, ServiceDescriptorMixIn.MaxDownloadsService.class);
        commonModule.setMixInAnnotation(MaxUploadsServiceDescriptor.class, ServiceDescriptorMixIn.MaxUploadsService.class);
        commonModule.setMixInAnnotation(MaxTransfersServiceDescriptor.class, ServiceDescriptorMixIn.MaxTransfersService.class);
        commonModule.setMixInAnnotation(IPAuthorizationServiceDescriptor.class, ServiceDescriptorMixIn.IPAuthorization.class);
        commonModule.setMixInAnnotation(IPFlaggingServiceDescriptor.class, ServiceDescriptorMixIn.IPFlagging.class);
        commonModule.setMixInAnnotation(AccountAuthorizationServiceDescriptor.class, ServiceDescriptorMixIn.AccountAuthorization.class);
        commonModule.setMixInAnnotation(AutoLogoutTimeout.class, AutoLogoutTimeoutMixIn.class);
        commonModule.setMixInAnnotation(Form.class, FormMixIn.class);
        commonModule.setMixInAnnotation(ResourceDescriptor.class, ResourceDescriptorMixIn.class);
        commonModule.setMixInAnnotation(RemoteDirectory.class, RemoteDirectoryMixIn.class);
        commonModule.setMixInAnnotation(TradingPartner.class, TradingPartnerMixIn.class);
        commonModule.setMixInAnnotation(AdHocDbConfiguration.class, AdHocDbConfigurationMixIn.class);
        commonModule.setMixInAnnotation(LogSearch.class, LogSearchMixIn.class);
        commonModule.setMixInAnnotation(Report.class, ReportMixIn.class);

        SimpleModule as2Module = new SimpleModule(strings[4]);
        as2Module.setMixInAnnotation(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
        as2Module.setMixInAnnotation(AS2MessageRepositoryConfiguration.class, AS2MessageRepositoryConfigurationMixIn.class);

        SimpleModule oftpModule = new SimpleModule(strings[3]);
        oftpModule.setMixInAnnotation(OftpMessageRecord.class, OftpMessageRecordMixIn.class);
        oftpModule.setMixInAnnotation(OftpMessageRepositoryConfiguration.class, OftpMessageRepositoryConfigurationMixIn.class);

        SimpleModule triggerModule = new SimpleModule(strings[2]);
        triggerModule.addDeserializer(Configuration.class, new ServiceConfigurationDeserializer());
        triggerModule.setSerializerModifier(new TriggerMixIn.ExpressionModifier());
        triggerModule.setMixInAnnotation(Configuration.class, ConfigurationMixIn.class);
        triggerModule.setMixInAnnotation(TriggerServiceConfiguration.class, TriggerServiceConfigurationMixIn.class);
        triggerModule.setMixInAnnotation(Trigger.class, TriggerMixIn.class);
        triggerModule.setMixInAnnotation(FieldType.class, FieldTypeMixIn.class);

        commonMapper.registerModules(commonModule, as2Module, oftpModule, triggerModule);

        swaggerMapper = new ObjectMapper();
        swaggerMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        swaggerMapper.setSerializationInclusion(JsonInclude.Include.NON_DEFAULT);
        swaggerMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        swaggerMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        swaggerMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Override
    public ObjectMapper getContext(Class aType) {
        return isSwaggerType(aType) ? swaggerMapper : commonMapper;
    }

    private boolean isSwaggerType(Class aType) {
        return aType.getName().startsWith(strings[0]) || aType.getName().startsWith(strings[1]);
    }
}
