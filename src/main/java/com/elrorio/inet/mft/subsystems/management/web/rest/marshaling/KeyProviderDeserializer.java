package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;

public class KeyProviderDeserializer extends AttributeUniqueDeserializer<KeyProvider> {
	private static final String[] typeKeys = new String[] {
			"".intern(), //NON-NLS
			"".intern() //NON-NLS
	};

	public KeyProviderDeserializer() {
		super(KeyProvider.class);

		register(typeKeys[0], PgpFileKeyProvider.class);
		register(typeKeys[1], ServerKeyProvider.class);
	}
}
