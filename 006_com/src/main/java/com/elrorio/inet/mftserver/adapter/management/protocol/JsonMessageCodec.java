/*
 * Converts management protocol messages to and from byte frames; each frame carries the concrete
 * message class name and a JSON body produced by one Jackson ObjectMapper. The constructor
 * configures that mapper once, registering mix-ins that supply Jackson annotations for domain
 * types, and read and write then share it. write nests the class name and JSON inside one outer
 * length-prefixed block, and read unpacks that layout in the same order, so the two methods must
 * change together. A static table of message texts, built when the class loads, supplies the error
 * texts that read uses.
 */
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

public class JsonMessageCodec implements DataCodec<Message> {

	/**
	 * Seven values cycled by character index modulo 7 while the static initializer builds the
	 * message table.
	 */
	private static final int[] KEY = {114, 48, 120, 95, 22, 90, 19};

	/**
	 * Filled once by the static initializer; read looks up its entries by index, so their order
	 * matters.
	 */
	private static final String[] MESSAGES;

	// Decodes the message texts: a first chunk of 22 chars, then each further chunk prefixed by its length.
	static {
		String encoded = "";
		String[] messages = new String[2];
		int count = 0;
		int position = 0;
		int chunkLength = 22;
		while (true) {
			// Copies the current chunk; chunk lengths come from the encoded text itself, so
			// position plus length must stay within it.
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// Each character is XORed with 26 XOR the key entry at its index modulo 7, so the
				// key restarts every seven characters and again at the start of each chunk.
				chars[i] = (char) (chars[i] ^ (26 ^ KEY[i % 7]));
			}
			// Interned so that equal texts share one String instance.
			messages[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= encoded.length()) {
				break;
			}
			// The character after a chunk is taken as a number giving the next chunk's length, and
			// position then steps past it.
			chunkLength = encoded.charAt(position);
			position++;
		}
		MESSAGES = messages;
	}

	/**
	 * One mapper serves every read and write; it must be fully configured before its first use.
	 */
	private final ObjectMapper mapper;

	public JsonMessageCodec() {
		mapper = new ObjectMapper();

		// Runs before read or write can touch the mapper, because Jackson applies mix-ins when it
		// first builds and caches a type's serializers and deserializers.
		configureMapper();
	}

	private void configureMapper() {
		// Lets an object with no serializable properties be written as an empty JSON object
		// instead of failing the whole message.
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		// JSON fields that the target class lacks are skipped, so a body carrying extra fields
		// still decodes.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Floating-point JSON numbers read into untyped targets such as Object or Number become
		// BigDecimal rather than Double, so their decimal digits stay exact.
		mapper.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

		// Each mix-in lends its Jackson annotations to the named domain type without changing that
		// type; a later call for the same target replaces the earlier mapping.
		mapper.addMixIn(FormElement.class, FormElementMixIn.class);
		mapper.addMixIn(ServiceDescriptor.class, ServiceDescriptorMixIn.class);
		mapper.addMixIn(Configuration.class, ConfigurationMixIn.class);
		mapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceConfigurationMixIn.class);
		mapper.addMixIn(ResourceDescriptor.class, ResourceDescriptorMixIn.class);
		mapper.addMixIn(AuthenticationServiceDescriptor.class, UserAuthenticationServiceConfigurationMixIn.class);
		mapper.addMixIn(UserSsoAuthenticationServiceConfiguration.class, UserSsoAuthenticationServiceConfigurationMixIn.class);
		mapper.addMixIn(UserConfirmationServiceConfiguration.class, UserConfirmationServiceConfigurationMixIn.class);
		mapper.addMixIn(LogServiceDescriptor.class, LogServiceConfigurationMixIn.class);
		mapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
		mapper.addMixIn(FileOperationRule.class, FileOperationRuleMixIn.class);
		mapper.addMixIn(KeyProvider.class, KeyProviderMixIn .class);
		mapper.addMixIn(TimeAccessRule.class, TimeAccessRuleMixIn .class);
		mapper.addMixIn(HttpConfiguration.class, HttpConfigurationMixIn .class);
		mapper.addMixIn(WebDavConfiguration.class, WebDavConfigurationMixIn.class);
		mapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
		mapper.addMixIn(LoginRedirection.class, LoginRedirectionMixIn.class);
		mapper.addMixIn(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
		mapper.addMixIn(AdHocPermission.class, AdHocPermissionMixIn.class);
		mapper.addMixIn(AccountTemplate.class, AccountTemplateMixIn.class);
		mapper.addMixIn(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
		mapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceConfigurationMixIn .class);
		mapper.addMixIn(IPSubstitutor.class, IPSubstitutorMixIn .class);
		mapper.addMixIn(IPRuleSubstitutor.SubstitutionRule.class, SubstitutionRuleMixIn .class);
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

	/**
	 * Reads a length-prefixed frame holding the message class name followed by its JSON body.
	 */
	@Override
	public Message read(InputStream inputStream) throws IOException {
		try {
			// Reads the outer frame whole, so the class name and JSON are parsed from memory
			// rather than from the caller's stream.
			byte[] buffer = IntByteArrayCodec.readBigEndianValue(inputStream);
			ByteArrayInputStream bufferIn = new ByteArrayInputStream(buffer);
			// The class name is length-prefixed UTF-8 text and comes first inside the frame;
			// afterwards bufferIn is positioned at the JSON that follows.
			String messageClassName = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, bufferIn);
			Class messageClass = Class.forName(messageClassName);

			// Rejects names that resolve to classes outside the Message hierarchy before the
			// mapper builds any instance of them.
			if (!Message.class.isAssignableFrom(messageClass)) {
				throw new IOException(String.format(MESSAGES[1], messageClass));
			}

			// Binds the remaining bytes to the named class, so the concrete type comes from the
			// frame and not from a declared field type.
			return (Message) mapper.readValue(bufferIn, messageClass);
		} catch (Throwable error) {
			// Any failure, whether an unknown class name, malformed JSON or the type check above,
			// is rethrown as one IOException carrying the first table text, with the original
			// error as its cause.
			throw new IOException(MESSAGES[0], error);
		}
	}

	/**
	 * Produces the layout read expects: the runtime class name, then the message's JSON, both
	 * wrapped in one outer length-prefixed block.
	 */
	@Override
	public void write(Message message, OutputStream outputStream) throws IOException {
		// The body is buffered first because the outer prefix needs its total length before any
		// byte reaches outputStream.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		// Uses getClass, so the name written is the concrete subclass that read will load, not the
		// declared Message type.
		IntStringCodec.writeBigEndianValue(message.getClass().getName(), StandardCharsets.UTF_8, buffer);
		mapper.writeValue(buffer, message);

		// Sends the first position() bytes of buffer(), which are the class name and JSON written
		// above.
		IntByteArrayCodec.writeBigEndianValue(buffer.buffer(), 0, buffer.position(), outputStream);
	}
}
