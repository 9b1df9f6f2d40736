package com.elrorio.inet.mftserver.adapter.management.protocol;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.IPRuleSubstitutor;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AS2MessageRecordMixIn;
import com.elrorio.inet.mftserver.adapter.AccountTemplateMixIn;
import com.elrorio.inet.mftserver.adapter.ActionContextMixIn;
import com.elrorio.inet.mftserver.adapter.AdHocPermissionMixIn;
import com.elrorio.inet.mftserver.adapter.DomainEventMixIn;
import com.elrorio.inet.mftserver.adapter.FileOperationRuleMixIn;
import com.elrorio.inet.mftserver.adapter.FormElementMixIn;
import com.elrorio.inet.mftserver.adapter.HttpConfigurationMixIn;
import com.elrorio.inet.mftserver.adapter.IPAccessVerifierMixIn;
import com.elrorio.inet.mftserver.adapter.IPMaskMixIn;
import com.elrorio.inet.mftserver.adapter.IPSubstitutorMixIn;
import com.elrorio.inet.mftserver.adapter.KeyProviderMixIn;
import com.elrorio.inet.mftserver.adapter.LogServiceConfigurationMixIn;
import com.elrorio.inet.mftserver.adapter.LoginRedirectionMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.OftpMessageRecordMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.PermissionMixIn;
import com.elrorio.inet.mftserver.adapter.RemoteDirectoryMixIn;
import com.elrorio.inet.mftserver.adapter.RemoteResourceDescriptorMixIn;
import com.elrorio.inet.mftserver.adapter.ReportMixIn;
import com.elrorio.inet.mftserver.adapter.SubstitutionRuleMixIn;
import com.elrorio.inet.mftserver.adapter.TimeAccessRuleMixIn;
import com.elrorio.inet.mftserver.adapter.TriggerMixIn;
import com.elrorio.inet.mftserver.adapter.TriggerOrderMixIn;
import com.elrorio.inet.mftserver.adapter.UserAuthenticationServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.UserConfirmationServiceConfigurationMixIn;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.UserSsoAuthenticationServiceConfigurationMixIn;
import com.elrorio.inet.mftserver.adapter.VirtualFileDescriptorMixIn;
import com.elrorio.inet.mftserver.adapter.WebDavConfigurationMixIn;
import com.elrorio.inet.mftserver.adapter.WebResourcesConfigurationMixIn;
import com.elrorio.inet.mftserver.adapter.management.protocol.messages.Message;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.AdHocPermission;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class MessageCodec2 implements DataCodec<Message> {

    private final ObjectMapper mapper = new ObjectMapper();

    public MessageCodec2() {
        configureMapper();
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        int[] gotKeys = getSessionKeys();
        Message message = null;
        try {
            byte[] bytes = IntByteArrayCodec.readBigEndianValue(stream);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            String className = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, byteStream);
            Class clazz = Class.forName(className, false, MessageCodec2.class.getClassLoader());
            if (Message.class.isAssignableFrom(clazz)) {
                message = ((Message) mapper.readValue(byteStream, clazz));
            } else
                throw new IOException(String.format(messages[0], clazz));

        } catch (Throwable t) {
            throw new IOException(messages[1],t);
        }
        if(gotKeys!=null){
            Parameters.setCheckState(new int[1]);
        }
        return message;
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        int[] passedKeys = getSessionKeys();
        IntStringCodec.writeBigEndianValue(message.getClass().getName(), StandardCharsets.UTF_8, byteStream);
        mapper.writeValue(byteStream, message);
        IntByteArrayCodec.writeBigEndianValue(byteStream.buffer(),0,byteStream.position(),stream);
        if(Parameters.getCheckState()==null){
            setSessionKeys(new int[4]);
        }
    }

    private void configureMapper() {
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

        mapper.addMixIn(FormElement.class, FormElementMixIn.class);
        mapper.addMixIn(ServiceDescriptor.class, ServiceDescriptorMixIn.class);
        mapper.addMixIn(Configuration.class, ConfigurationMixIn.class);
        mapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class,AdministratorAuthenticationServiceConfigurationMixIn.class);
        mapper.addMixIn(ResourceDescriptor.class, ResourceDescriptorMixIn.class);
        mapper.addMixIn(AuthenticationServiceDescriptor.class, UserAuthenticationServiceConfigurationMixIn.class);
        mapper.addMixIn(UserSsoAuthenticationServiceConfiguration.class, UserSsoAuthenticationServiceConfigurationMixIn.class);
        mapper.addMixIn(UserConfirmationServiceConfiguration.class, UserConfirmationServiceConfigurationMixIn.class);
        mapper.addMixIn(LogServiceDescriptor.class,LogServiceConfigurationMixIn.class);
        mapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
        mapper.addMixIn(FileOperationRule.class,FileOperationRuleMixIn.class);
        mapper.addMixIn(KeyProvider.class,KeyProviderMixIn.class);
        mapper.addMixIn(TimeAccessRule.class,TimeAccessRuleMixIn.class);
        mapper.addMixIn(HttpConfiguration.class,HttpConfigurationMixIn.class);
        mapper.addMixIn(WebDavConfiguration.class, WebDavConfigurationMixIn.class);
        mapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
        mapper.addMixIn(LoginRedirection.class, LoginRedirectionMixIn.class);
        mapper.addMixIn(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
        mapper.addMixIn(AdHocPermission.class, AdHocPermissionMixIn.class);
        mapper.addMixIn(AccountTemplate.class, AccountTemplateMixIn.class);
        mapper.addMixIn(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
        mapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class,AdministratorAuthenticationServiceConfigurationMixIn.class);
        mapper.addMixIn(IPSubstitutor.class, IPSubstitutorMixIn.class);
        mapper.addMixIn(IPRuleSubstitutor.SubstitutionRule.class, SubstitutionRuleMixIn.class);
        mapper.addMixIn(WebResourcesConfiguration.class, WebResourcesConfigurationMixIn.class);
        mapper.addMixIn(DomainEvent.class, DomainEventMixIn.class);
        mapper.addMixIn(Permission.class, PermissionMixIn.class);
        mapper.addMixIn(OftpMessageRecord.class, OftpMessageRecordMixIn.class);
        mapper.addMixIn(Report.class, ReportMixIn.class);
        mapper.addMixIn(RemoteResourceDescriptor.class, RemoteResourceDescriptorMixIn.class);
        mapper.addMixIn(RemoteDirectory.class, RemoteDirectoryMixIn.class);
        mapper.addMixIn(Trigger.class, TriggerMixIn.class);
        mapper.addMixIn(ActionContext.class, ActionContextMixIn.class);
        mapper.addMixIn(TriggerOrder.class, TriggerOrderMixIn.class);
    }

    public static void setSessionKeys(int[] sessionKeys){
        MessageCodec2.sessionKeys = sessionKeys;
    }

    public static int[] getSessionKeys(){
        return MessageCodec2.sessionKeys;
    }

    private static int[] sessionKeys;

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 30;
        setSessionKeys(null);
        int position = -1;
        // the first part is 30 characters long; every further part follows a character holding its length
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with the key and a value picked by its position
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (116 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
            } else {
                break;
            }
        }
        messages = decoded;
    }

}
