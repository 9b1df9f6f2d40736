package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.PgpKeyStoreOperation;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.DefaultPgpFactory;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.StringTools;

import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public abstract class PGPAction extends AbstractAction
{
	//##################################################
	//## Constants
	//##################################################

	protected static final String PROVIDER = decodeString(deobfuscateChars(""));
	protected static final PgpFactory FACTORY = new DefaultPgpFactory();
	protected static final char[] PASSWORD = decodeString(deobfuscateChars("")).toCharArray();

	public static final String PUBLIC_KEY_PREFIX = decodeString(deobfuscateChars(""));
	public static final String SECRET_KEY_PREFIX = decodeString(deobfuscateChars(""));

	//##################################################
	//## Constructors
	//##################################################

	protected PGPAction(String name)
	{
		super(name);
	}

	//##################################################
	//## Instance Methods
	//##################################################

	protected PGPPublicKey findEncryptionKey(String alias) throws Exception
	{
		if(!StringTools.hasText(alias))
			return null;

		return domain.execute(new PgpKeyStoreOperation()).getKeyStore().findEncryptionKey(stripAlias(alias));
	}
	
	protected PGPSecretKeyRing findDecryptionKeys(String alias) throws Exception
	{
		if(!StringTools.hasText(alias))
			return null;

		return domain.execute(new PgpKeyStoreOperation()).getKeyStore().findSecretKey(stripAlias(alias));
	}

	protected PGPSecretKey findSigningKey(String alias) throws Exception
	{
		if(!StringTools.hasText(alias))
			return null;

		PGPSecretKeyRing keys = domain.execute(new PgpKeyStoreOperation()).getKeyStore().findSecretKey(stripAlias(alias));

		if(keys == null)
			return null;

		Iterator iterator = keys.getSecretKeys();

		while(iterator.hasNext())
		{
			PGPSecretKey secretKey = (PGPSecretKey) iterator.next();

			if(secretKey.isSigningKey())
				return secretKey;
		}

		return null;
	}
	
	protected PGPPublicKeyRing findVerificationKeys(String alias) throws Exception
	{
		if(!StringTools.hasText(alias))
			return null;

		return domain.execute(new PgpKeyStoreOperation()).getKeyStore().findPublicKey(stripAlias(alias));
	}

	protected String stripAlias(String alias)
	{
		if(alias.startsWith(PUBLIC_KEY_PREFIX))
			return alias.substring(PUBLIC_KEY_PREFIX.length());
		else if(alias.startsWith(SECRET_KEY_PREFIX))
			return alias.substring(SECRET_KEY_PREFIX.length());
		else
			return alias;
	}
	
	protected String getUserId(PGPPublicKey key)
	{
		Iterator itr = key.getUserIDs();

		return itr.hasNext()? (String)itr.next() : "";
	}

	//##################################################
	//## Inner Classes
	//##################################################

	public static class PgpPublicKeyField extends FieldType { }
	public static class PgpSecretKeyField extends FieldType { }

	//##################################################
	//## Static Methods
	//##################################################

	// Decodes a constant string: each char is XORed with a repeating five-value key
	private static String decodeString(final char[] chars)
	{
		int i = 0;

		do
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 96;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 94;
					break;
			}

			chars[i] ^= key;
			i++;
		}
		while(i < chars.length);

		return new String(chars).intern();
	}
	
	private static char[] deobfuscateChars(final String input)
	{
		final char[] in = input.toCharArray();

		// Single-character strings get an extra XOR on their only char
		if(in.length < 2)
			in[0] ^= 0x5e;

		return in;
	}
}
