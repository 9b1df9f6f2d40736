package com.elrorio.inet;

import com.elrorio.util.CipherProvider;

import java.security.Provider;

public class CipherSuites {

	public static final CipherSuite sha1Hashes;
	public static final CipherSuite md5Hashes;
	public static final CipherSuite primaryCiphers;
	public static final CipherSuite secondaryCiphers;
	public static final CipherSuite primarySigners;
	public static final CipherSuite primaryMacs;
	public static final CipherSuite primaryKeyAgreements;
	public static final CipherSuite primaryRandoms;
	public static final CipherSuite primaryKeyGenerators;
	public static final CipherSuite primaryAuthenticators;
	public static final CipherSuite secondaryAuthenticators;
	public static final CipherSuite tertiaryCiphers;
	public static final CipherSuite tertiarySigners;
	public static final CipherSuite[] primarySuite;
	public static final CipherSuite[] secondarySuite;
	static {
		String[] result = new String[17];
		int count = 0;
		String s = "";
		int length = s.length();
		char chunkLength = '\u001a';
		int key = 6;
		boolean lastPart = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = s.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 112;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 105;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			result[count++] = new String(chars).intern();
			// each further chunk length is stored in front of the chunk
			if ((position += chunkLength) < length) {
				chunkLength = s.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second part uses its own first chunk length and key
			s = "";
			length = s.length();
			chunkLength = '\u001d';
			key = 23;
			position = -1;
			lastPart = true;
		}
			sha1Hashes = new Sha1HashesSuite(result[0], Algorithms.hashes(true, CipherProvider.defaultProvider()));
			md5Hashes = new Md5HashesSuite(result[11], Algorithms.hashes(false, CipherProvider.defaultProvider()));
			primaryCiphers = new PrimaryCiphersSuite(result[8], Algorithms.ciphers(true, CipherProvider.defaultProvider()));
			secondaryCiphers = new SecondaryCiphersSuite(result[4], Algorithms.ciphers(false, CipherProvider.defaultProvider()));
			primarySigners = new PrimarySignersSuite(result[9], Algorithms.signers(true, CipherProvider.defaultProvider()));
			primaryMacs = new PrimaryMacsSuite(result[15], Algorithms.macs(true, CipherProvider.defaultProvider()));
			primaryKeyAgreements = new PrimaryKeyAgreementsSuite(result[7], Algorithms.keyAgreements(true, CipherProvider.defaultProvider()));
			primaryRandoms = new PrimaryRandomsSuite(result[5], Algorithms.randoms(true, CipherProvider.defaultProvider()));
			primaryKeyGenerators = new PrimaryKeyGeneratorsSuite(result[2], Algorithms.keyGenerators(true, CipherProvider.defaultProvider()));
			primaryAuthenticators = new PrimaryAuthenticatorsSuite(
					result[12], DhKeyExchange.create(result[13], true, CipherProvider.defaultProvider()));
			secondaryAuthenticators = new SecondaryAuthenticatorsSuite(
					result[1], DhKeyExchange.create(result[16], false, CipherProvider.defaultProvider()));
			tertiaryCiphers = new TertiaryCiphersSuite(
					result[6], DhKeyExchange.create(result[10], true, CipherProvider.defaultProvider()));
			tertiarySigners = new TertiarySignersSuite(
					result[14], DhKeyExchange.create(result[3], false, CipherProvider.defaultProvider()));

			primarySuite = new CipherSuite[] {
					sha1Hashes, primaryCiphers, primarySigners, primaryMacs,
					primaryKeyAgreements, primaryRandoms, primaryKeyGenerators,
					primaryAuthenticators, tertiaryCiphers
				};
				secondarySuite = new CipherSuite[] {
					md5Hashes, secondaryCiphers,
					secondaryAuthenticators, tertiarySigners
				};
			}

	public static Cipher applyDefaultSuite(Cipher o, CipherSuite... suite) {
		return applySuite(o, CipherProvider.defaultProvider(), suite);
	}

	/**
	 * With the flag off only the first suite is applied and its result
	 * returned; with the flag on every suite is applied to the given cipher,
	 * which is then returned.
	 */
	public static Cipher applySuite(Cipher o,
			String providerName, CipherSuite... suite) {
		boolean flag = CipherSuiteFlags.nameFlag();
		for (CipherSuite cs : suite)
		{
			Cipher applied = cs.apply(o, providerName);
			if (!flag) return applied;
		}
		return o;
	}

	/**
	 * With the flag on only the first suite is applied and its result
	 * returned; with the flag off every suite is applied to the given cipher,
	 * which is then returned.
	 */
	public static Cipher applySuiteWithProvider(Cipher o,
			Provider provider, CipherSuite... suite) {
		boolean flag = CipherSuiteFlags.providerFlag();
		for (CipherSuite cs : suite)
		{
			Cipher applied = cs.apply(o, provider);
			if (flag) return applied;
		}
		return o;
	}

	public static Cipher applyPrimary(Cipher o)
	{
		return applyPrimaryWithName(o, CipherProvider.defaultProvider());
	}

	public static Cipher applySecondary(Cipher o)
	{
		return applySecondaryWithName(o, CipherProvider.defaultProvider());
	}

	public static Cipher applyPrimaryWithName(Cipher o,
			String providerName)
	{
		return applySuite(o, providerName, sha1Hashes, primaryCiphers);
	}

	public static Cipher applySecondaryWithName(Cipher o,
			String providerName)
	{
		return applySuite(o, providerName, md5Hashes, secondaryCiphers);
	}

	public static Cipher applyPrimaryWithProvider(Cipher o,
			Provider provider)
	{
		return applySuiteWithProvider(o, provider, sha1Hashes, primaryCiphers);
	}

	public static Cipher applySecondaryWithProvider(Cipher o,
			Provider provider)
	{
		return applySuiteWithProvider(o, provider, md5Hashes, secondaryCiphers);
	}

	public static Cipher applyAuthenticators(Cipher o)
	{
		return applyAuthenticatorsWithName(o, CipherProvider.defaultProvider());
	}

	public static Cipher applySecondaryAuthenticators(Cipher o)
	{
		return applySecondaryAuthenticatorsWithName(o, CipherProvider.defaultProvider());
	}

	public static Cipher applyAuthenticatorsWithName(Cipher o,
			String providerName)
	{
		return applySuite(o, providerName, primaryAuthenticators, tertiaryCiphers);
	}

	public static Cipher applySecondaryAuthenticatorsWithName(Cipher o,
			String providerName)
	{
		return applySuite(o, providerName, secondaryAuthenticators,
				tertiarySigners);
	}

	public static Cipher applyAuthenticatorsWithProvider(Cipher o,
			Provider provider)
	{
		return applySuiteWithProvider(o, provider, primaryAuthenticators, tertiaryCiphers);
	}

	public static Cipher applySecondaryAuthenticatorsWithProvider(Cipher o,
			Provider provider)
	{
		return applySuiteWithProvider(o, provider, secondaryAuthenticators,
				tertiarySigners);
	}

	public static Cipher applyPrimaryAndAuthenticators(Cipher o)
	{
		return applyPrimaryAndAuthenticatorsWithName(o, CipherProvider.defaultProvider());
	}

	public static Cipher applySecondaryAndAuthenticators(Cipher o)
	{
		return applySecondaryAndAuthenticatorsWithName(o, CipherProvider.defaultProvider());
	}

	public static Cipher applyPrimaryAndAuthenticatorsWithName(Cipher o,
			String providerName)
	{
		return applyAuthenticatorsWithName(
				applyPrimaryWithName(o, providerName), providerName);
	}

	public static Cipher applySecondaryAndAuthenticatorsWithName(Cipher o,
			String providerName)
	{
		return applySecondaryAuthenticatorsWithName(
				applySecondaryWithName(o, providerName), providerName);
	}

	public static Cipher applyPrimaryAndAuthenticatorsWithProvider(Cipher o,
			Provider provider)
	{
		return applyAuthenticatorsWithProvider(applyPrimaryWithProvider(
								o, provider), provider);
	}

	public static Cipher applySecondaryAndAuthenticatorsWithProvider(Cipher o,
			Provider provider)
	{
		return applySecondaryAuthenticatorsWithProvider(
				applySecondaryWithProvider(o, provider), provider);
	}

	public static Cipher applyAllPrimary(Cipher o)
	{
		return applyAllPrimaryWithName(o, CipherProvider.defaultProvider());
	}

	public static Cipher applyAllSecondary(Cipher o)
	{
		return applyAllSecondaryWithName(o, CipherProvider.defaultProvider());
	}

	public static Cipher applyAllPrimaryWithName(Cipher o, String providerName)
	{
		return applySuite(o,
				providerName,
				tertiaryCiphers, primaryAuthenticators, primaryCiphers,
				primarySigners, primaryMacs, primaryKeyAgreements,
				primaryRandoms, primaryKeyGenerators, sha1Hashes);
	}

	public static Cipher applyAllSecondaryWithName(Cipher o, String providerName)
	{
		return applySuite(o, providerName,
				tertiarySigners, secondaryAuthenticators, secondaryCiphers,
				md5Hashes);
	}

	public static Cipher applyAllPrimaryWithProvider(Cipher o, Provider provider)
	{
		return applySuiteWithProvider(o, provider, tertiaryCiphers,
				primaryAuthenticators, primaryCiphers, primarySigners,
				primaryMacs, primaryKeyAgreements, primaryRandoms,
				primaryKeyGenerators, sha1Hashes);
	}

	public static Cipher applyAllSecondaryWithProvider(Cipher o,
			Provider provider)
	{
		return applySuiteWithProvider(o, provider,
				tertiarySigners, secondaryAuthenticators, secondaryCiphers,
				md5Hashes);
	}

	private CipherSuites()
	{
	}
}
