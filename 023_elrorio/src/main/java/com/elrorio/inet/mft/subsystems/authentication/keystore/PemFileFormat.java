package com.elrorio.inet.mft.subsystems.authentication.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.DSAParameter;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.generators.OpenSSLPBEParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class PemFileFormat implements PrivateKeyFileFormat
{
	private static final String ENCRYPTION_ALG;
	private static final int DESEDE_KEY_LENGTH = 24;

	private static final String[] strings;
	private final char[] password;

	static
	{
		ENCRYPTION_ALG = unmaskString(toMaskedChars(""));
		strings = new String[] {
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars(""))
		};
	}

	public PemFileFormat(char[] password)
	{
		Assert.notNull(password);
		this.password = password;
	}

	public byte[] format(PrivateKey privateKey) throws IOException
	{
		BufferedWriter bw = null;
		ByteArrayOutputStream out = null;
		try
		{
			out = new ByteArrayOutputStream();
			bw = new BufferedWriter(new OutputStreamWriter(out));

			if (password.length > 0)
			{
				writePrivateKey(privateKey, password, bw);
				if (Pkcs8FileFormat.guardFlag != 0)
				{
					writePrivateKey(privateKey, bw);
				}
			}
			else
			{
				writePrivateKey(privateKey, bw);
			}

			bw.flush();
		}
		finally
		{
			IOTools.close(out);
		}
		return out.toByteArray();
	}


	private void writePrivateKey(PrivateKey privateKey, BufferedWriter bw)
		throws IOException
	{
		String key;
		if (privateKey instanceof RSAPrivateKey)
		{
			key = strings[5];
		}
		else
		{
			key = strings[3];
		}
		bw.write(strings[2] + key + strings[4]);
		bw.newLine();

		bw.write(Base64Format.formatData(getKeyData(privateKey)));
		bw.newLine();
		bw.write(strings[6] + key + strings[4]);
		bw.newLine();
	}


	private void writePrivateKeyData(String type, byte[] encryptedKey,
		byte[] salt, BufferedWriter bw) throws IOException
	{
		bw.write(strings[2] + type + strings[11]);
		bw.newLine();

		bw.write(strings[10]);
		bw.newLine();

		bw.write(strings[12]);
		writeHexEncoded(salt, bw);

		bw.newLine();
		bw.newLine();

		writeEncoded(encryptedKey, bw);

		bw.newLine();
		bw.write(strings[6] + type + strings[11]);
		bw.newLine();
	}

	private void writeHexEncoded(byte[] bytes, BufferedWriter bw) throws IOException
	{
		int guard = Pkcs8FileFormat.guardFlag;
		int index = 0;

		bytes = Hex.encode(bytes);

		while (index != bytes.length)
		{
			bw.write(Character.toUpperCase((char) bytes[index]));
			index++;
			if (guard != 0)
			{
				break;
			}
		}
	}

	private void writeEncoded(byte[] bytes, BufferedWriter bw) throws IOException
	{
		int guard = Pkcs8FileFormat.guardFlag;

		char[] cipherText = new char[64];


		bytes = Base64.encode(bytes);
		for (int i = 0; i < bytes.length; i += cipherText.length)
		{
			int count = 0;

			while ((count != cipherText.length) && ((i + count) < bytes.length))
			{
				cipherText[count] = (char) bytes[i + count];
				count++;
				if (guard != 0)
				{
					break;
				}
			}

			bw.write(cipherText, 0, count);
			bw.newLine();
			if (guard != 0)
			{
				return;
			}
		}
	}




	private void writePrivateKey(PrivateKey privateKey, char[] password, BufferedWriter bw)
		throws IOException
	{
		byte[] bytes;
		if (privateKey instanceof RSAPrivateCrtKey)
		{
			bytes = createKeyBlob((RSAPrivateCrtKey) privateKey);
		}
		else
		{
			bytes = createKeyBlob((DSAPrivateKey) privateKey);
		}

		byte[] salt = createSalt();

		byte[] encrypted = encipherData(bytes,
			createKey(ENCRYPTION_ALG, DESEDE_KEY_LENGTH, salt, password),
			salt);

		writePrivateKeyData(((privateKey instanceof RSAPrivateCrtKey)
			? strings[0] : strings[1]),
			encrypted,
			salt,
			bw);
	}

	private byte[] createKeyBlob(DSAPrivateKey privateKey) throws IOException
	{
		return createDSAKeyData(privateKey);
	}

	private byte[] createKeyBlob(RSAPrivateCrtKey privateKey) throws IOException
	{
		RSAPrivateKeyStructure keyStructure = new RSAPrivateKeyStructure(
			privateKey.getModulus(),
			privateKey.getPublicExponent(),
			privateKey.getPrivateExponent(),
			privateKey.getPrimeP(),
			privateKey.getPrimeQ(),
			privateKey.getPrimeExponentP(),
			privateKey.getPrimeExponentQ(),
			privateKey.getCrtCoefficient());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ASN1OutputStream aOut = new ASN1OutputStream(out);
		aOut.writeObject(keyStructure);
		aOut.close();

		return out.toByteArray();
	}

	private byte[] createSalt()
	{
		byte[] bytes = new byte[8];
		(new SecureRandom()).nextBytes(bytes);
		return bytes;
	}

	private SecretKey createKey(String algorithm, int size, byte[] salt, char[] password)
		throws IOException
	{
		OpenSSLPBEParametersGenerator gen = new OpenSSLPBEParametersGenerator();
		gen.init(PBEParametersGenerator.PKCS5PasswordToBytes(password), salt);
		return new SecretKeySpec(
			((KeyParameter) gen.generateDerivedParameters(size * 8)).getKey(), algorithm);
	}

	private byte[] encipherData(byte[] input, SecretKey key, byte[] salt)
		throws IOException
	{
		try
		{
			Cipher cipher = Cipher.getInstance(strings[9], strings[8]);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(salt));
			return cipher.doFinal(input);
		}
		catch (Exception e)
		{
			throw new IOException(strings[7] + e.toString());
		}
	}

	private byte[] getKeyData(PrivateKey privateKey) throws IOException
	{
		return (privateKey instanceof RSAPrivateKey)
			? createRSAKeyData((RSAPrivateKey) privateKey)
			: createDSAKeyData((DSAPrivateKey) privateKey);
	}

	public static byte[] createRSAKeyData(RSAPrivateKey privateKey) throws IOException
	{
		ByteArrayInputStream bis = new ByteArrayInputStream(privateKey.getEncoded());
		ASN1InputStream dIn = new ASN1InputStream(bis);

		PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) dIn.readObject());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ASN1OutputStream dOut = new ASN1OutputStream(bos);

		dOut.writeObject(info.getPrivateKey());

		return bos.toByteArray();

	}

	public static byte[] createDSAKeyData(DSAPrivateKey privateKey) throws IOException
	{
		int guard = Pkcs8FileFormat.guardFlag;
		ByteArrayInputStream bis = new ByteArrayInputStream(privateKey.getEncoded());
		ASN1InputStream dIn = new ASN1InputStream(bis);

		PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) dIn.readObject());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ASN1OutputStream dos = new ASN1OutputStream(bos);

		DSAParameter dsa = DSAParameter.getInstance(info.getAlgorithmId().getParameters());

		ASN1EncodableVector v = new ASN1EncodableVector();

		v.add(new DERInteger(0));
		v.add(new DERInteger(dsa.getP()));
		v.add(new DERInteger(dsa.getQ()));
		v.add(new DERInteger(dsa.getG()));

		BigInteger x = privateKey.getX();
		BigInteger y = dsa.getG().modPow(x, dsa.getP());

		v.add(new DERInteger(y));
		v.add(new DERInteger(x));
		dos.writeObject(new DERSequence(v));

		byte[] bytes = bos.toByteArray();
		if (AbstractEvent.guardFlag != 0)
		{
			guard++;
			Pkcs8FileFormat.guardFlag = guard;
		}
		return bytes;
	}




	private static char[] toMaskedChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^= '6';
		return chars;
	}

	private static String unmaskString(char[] chars)
	{
		for (int i = 0, n = chars.length; i < n; i++)
			chars[i] ^= i % 5 == 0 ? 'e' :
				i % 5 == 1 ? 'y' :
					i % 5 == 2 ? 'I' :
						i % 5 == 3 ? '\016' :
							'6';
		return new String(chars).intern();
	}
}
