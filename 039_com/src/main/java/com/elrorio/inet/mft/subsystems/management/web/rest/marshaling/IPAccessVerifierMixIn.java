package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.MaskIPAccessVerifier.IPMask;
import com.elrorio.inet.vfs.IPAccessVerifier;

import java.io.IOException;
import java.util.List;

public interface IPAccessVerifierMixIn {
	@JsonIgnore
	List<?> getAllowedMasks();

	class IPMaskDeserializer extends StdDeserializer<IPMask> {
		private static final String typeKey = "".intern();

		public IPMaskDeserializer() {
			super(IPMask.class);
		}

		@Override
		public IPMask deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
			ObjectNode node = p.readValueAsTree();
			JsonNode typeKeyNode = node.get(typeKey);
			Class<? extends IPMask> ipMaskClass = null;

			if (typeKeyNode != null) {
				ipMaskClass = typeKeyNode.textValue().indexOf('/') > 0
						? MaskIPAccessVerifier.CIDRSubNetMask.class
						: MaskIPAccessVerifier.WildcardIPMask.class;
			}

			return ipMaskClass != null
					? node.traverse(p.getCodec()).readValueAs(ipMaskClass)
					: null;
		}
	}

	class Deserializer extends AttributeUniqueDeserializer<IPAccessVerifier> {
		private static final String typeKey = "".intern(); //NON-NLS

		public Deserializer() {
			super(IPAccessVerifier.class);

			register(typeKey, MaskIPAccessVerifier.class);
			registerDefault(IPAccessVerifier.NullVerifier.class);
		}

		@Override
		public IPAccessVerifier deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			IPAccessVerifier result = super.deserialize(p, ctxt);

			if (
					result instanceof MaskIPAccessVerifier
					&& ((MaskIPAccessVerifier)result).getMasks().isEmpty()
			) {
				result = IPAccessVerifier.NULL;
			}

			return result;
		}
	}
}
