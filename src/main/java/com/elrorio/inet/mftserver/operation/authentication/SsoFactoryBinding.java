package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

public class SsoFactoryBinding {

	public final AdministratorSsoAuthenticationServiceConfiguration.Type type;
	public final SsoAuthenticationServiceFactory factory;

	public SsoFactoryBinding(AdministratorSsoAuthenticationServiceConfiguration.Type type, SsoAuthenticationServiceFactory factory) {
		Parameters.assertNotNull(type);
		this.type = type;
		Parameters.assertNotNull(factory);
		this.factory = factory;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(labels[1]).append(type).append(labels[0]).append(factory).append('}').toString();
	}

	private static final String[] labels;
	static {
		// the labels are stored XOR-encoded as length-prefixed pieces and decoded once on class load
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char pieceLength = '\n';
		int position = -1;
		while( true )
		{
			position++;
			char[] chars = packed.substring(position, position + pieceLength).toCharArray();
			int index = 0;
			do
			{
				int key;
				switch( index % 7 )
				{
					case 0: key = 72; break;
					case 1: key = 19; break;
					case 2: key = 34; break;
					case 3: key = 2; break;
					case 4: key = 108; break;
					case 5: key = 86; break;
					default: key = 40; break;
				}
				chars[index] = (char)(chars[index] ^ (89 ^ key));
				index++;
			}
			while( index < chars.length );
			decoded[count++] = new String(chars).intern();
			if( (position += pieceLength) < packedLength )
			{
				pieceLength = packed.charAt(position);
			}
			else
			{
				break;
			}
		}
		labels = decoded;
	}
}
