/*
 * Fills a ComponentClientKeyExchangeFactory with named client key-exchange implementations. Each
 * public constant is an Entry holding a name and a default exchange built at class load with the
 * preferred crypto provider. Its two update overloads build a fresh exchange of the same kind for
 * a caller-chosen provider and store it in the target under the entry's name. The init methods
 * pass over an ordered list of entries and call update on each, stopping after the first if the
 * shared breakEarly flag is set. The required, optional, all and client bundles differ only in
 * which entries they pass and in what order, each with signature verification on or off.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.CryptoProviders;

import java.security.Provider;

public class ClientKeyExchanges {
	
	/**
	 * The default exchange is group1 with the verification flag true, fixed when the class loads.
	 * The two update overrides rebuild that same exchange for another provider, so the entry's
	 * name stays unchanged while its implementation changes.
	 */
	public static final Entry DH_GROUP1 = 
		new Entry(unscramble(toScrambledChars("")), 
			DiffieHellmanClientKeyExchange.group1(true, CryptoProviders.getPreferredProvider())) {
	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, String providerName) {
		// Uses the inherited name field, so the replacement is registered under the same key as
		// the default. Whatever set returns is passed back to the caller.
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanClientKeyExchange.group1(true, providerName)));
	}
	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, Provider provider) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanClientKeyExchange.group1(true, provider)));
	}
};
/**
 * Same as DH_GROUP1 except that false is passed as the first argument to group1, both for the
 * default exchange and in every update. This keeps the entry paired with its verifying twin.
 */
public static final Entry DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION = 
		new Entry(unscramble(toScrambledChars("")), 
			DiffieHellmanClientKeyExchange.group1(false, CryptoProviders.getPreferredProvider())) {
	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, String providerName) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanClientKeyExchange.group1(false, providerName)));
	}
	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, Provider provider) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanClientKeyExchange.group1(false, provider)));
	}
};
/**
 * Group14 counterpart of DH_GROUP1. The verification flag is true here and in both update
 * overrides.
 */
public static final Entry DH_GROUP14 = 
		new Entry(unscramble(toScrambledChars("")), 
			DiffieHellmanClientKeyExchange.group14(true, CryptoProviders.getPreferredProvider())) {
	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, String providerName) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanClientKeyExchange.group14(true, providerName)));
	}
	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, Provider provider) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanClientKeyExchange.group14(true, provider)));
	}
};
/**
 * Group14 with the verification flag false throughout, mirroring
 * DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION.
 */
public static final Entry DH_GROUP14_DISABLED_SIGNATURE_VERIFICATION = 
		new Entry(unscramble(toScrambledChars("")), 
			DiffieHellmanClientKeyExchange.group14(false, CryptoProviders.getPreferredProvider())) {
	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, String providerName) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanClientKeyExchange.group14(false, providerName)));
	}
	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, Provider provider) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanClientKeyExchange.group14(false, provider)));
	}
};
/**
 * Unlike the fixed-group entries, this one uses
 * DiffieHellmanGroupClientKeyExchange.defaultExchange, which also takes an algorithm name string.
 * The constructor arguments are evaluated in the enclosing class, so they use the class-level
 * helper pair.
 */
public static final Entry DH_GROUP_SHA1 = 
		new Entry(unscramble(toScrambledChars("")), 
			DiffieHellmanGroupClientKeyExchange.defaultExchange(unscramble(toScrambledChars("")), true, CryptoProviders.getPreferredProvider())) {
	
	// Kept so the updates can rebuild the exchange with the same algorithm string. Its initializer
	// runs inside this anonymous body, so the calls resolve to the helper pair declared just below
	// rather than to the class-level one.
	private static final String algorithmName = unscramble(toScrambledChars(""));


	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, String providerName) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanGroupClientKeyExchange.defaultExchange(algorithmName, true, providerName)));
	}
	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, Provider provider) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanGroupClientKeyExchange.defaultExchange(algorithmName, true, provider)));
	}

	// Only a one-character input is changed here: its single char is XORed with a fixed value
	// before unscramble runs. Longer inputs come back as their plain char array.
	private static char[] toScrambledChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= (char)47;
		return chars;
	}

	// Works in place, because buffer is the same array as chars. Each char is XORed with one of
	// five key values picked by i%5; for example, index 7 gives 7%5 = 2 and takes the third value.
	// The result is interned, so equal strings share one instance.
	private static String unscramble(char[] chars) {
		char[] buffer = chars;
		for (int i = 0, count = buffer.length; i < count; i++) {
			buffer[i] ^= (char)((i%5) == 0 ? 69 : (i%5) == 1 ? 69 : (i%5) == 2 ? 80 : (i%5) == 3 ? 100 : 47);
		}
		return new String(buffer).intern();
	}
};

/**
 * Verification flag false both in the default and in every update. Like the other group entries,
 * this body declares its own algorithmName and its own pair of helpers.
 */
public static final Entry DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION = 
		new Entry(unscramble(toScrambledChars("")), 
			DiffieHellmanGroupClientKeyExchange.defaultExchange(unscramble(toScrambledChars("")), false, CryptoProviders.getPreferredProvider())) {
	
	// Resolved with this body's helpers, whose key values differ from those of the class-level
	// pair and of the other entries.
	private static final String algorithmName = unscramble(toScrambledChars(""));


	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, String providerName) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanGroupClientKeyExchange.defaultExchange(algorithmName, false, providerName)));
	}
	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, Provider provider) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanGroupClientKeyExchange.defaultExchange(algorithmName, false, provider)));
	}

	// This body's version of the single-char step. Only the XOR constant differs from the sibling
	// bodies.
	private static char[] toScrambledChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= (char)70;
		return chars;
	}

	// Same five-position XOR cycle as the other helpers, using this body's own key values, and
	// interned.
	private static String unscramble(char[] chars) {
		char[] buffer = chars;
		for (int i = 0, count = buffer.length; i < count; i++) {
			buffer[i] ^= (char)((i%5) == 0 ? 101 : (i%5) == 1 ? 82 : (i%5) == 2 ? 112 : (i%5) == 3 ? 86 : 70);
		}
		return new String(buffer).intern();
	}
};

/**
 * Group exchange with the verification flag true. It follows the DH_GROUP_SHA1 layout with its own
 * helper constants.
 */
public static final Entry DH_GROUP_SHA256 = 
	new Entry(unscramble(toScrambledChars("")), 
		DiffieHellmanGroupClientKeyExchange.defaultExchange(unscramble(toScrambledChars("")), true, CryptoProviders.getPreferredProvider())) {
	
	// Resolved with this body's own helpers, not the class-level ones.
	private static final String algorithmName = unscramble(toScrambledChars(""));


	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, String providerName) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanGroupClientKeyExchange.defaultExchange(algorithmName, true, providerName)));
	}
	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, Provider provider) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanGroupClientKeyExchange.defaultExchange(algorithmName, true, provider)));
	}

	// Changes only a one-character input, XORing it with this body's constant.
	private static char[] toScrambledChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= (char)83;
		return chars;
	}

	// In-place XOR keyed by i%5 with this body's five values, then interned.
	private static String unscramble(char[] chars) {
		char[] buffer = chars;
		for (int i = 0, count = buffer.length; i < count; i++) {
			buffer[i] ^= (char)((i%5) == 0 ? 11 : (i%5) == 1 ? 117 : (i%5) == 2 ? 118 : (i%5) == 3 ? 5 : 83);
		}
		return new String(buffer).intern();
	}
};

/**
 * Verification flag false counterpart of DH_GROUP_SHA256, again with its own algorithmName and
 * helpers.
 */
public static final Entry DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION = 
		new Entry(unscramble(toScrambledChars("")), 
			DiffieHellmanGroupClientKeyExchange.defaultExchange(unscramble(toScrambledChars("")), false, CryptoProviders.getPreferredProvider())) {
	
	// Resolved with the helpers declared in this body.
	private static final String algorithmName = unscramble(toScrambledChars(""));


	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, String providerName) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanGroupClientKeyExchange.defaultExchange(algorithmName, false, providerName)));
	}
	@Override
	public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory target, Provider provider) {
		return target.set(
				new ComponentClientKeyExchangeFactory.Entry(name, DiffieHellmanGroupClientKeyExchange.defaultExchange(algorithmName, false, provider)));
	}

	// Single-char step with this body's constant; longer inputs pass through unchanged.
	private static char[] toScrambledChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= (char)71;
		return chars;
	}

	// Five-position XOR cycle with this body's values, then interned.
	private static String unscramble(char[] chars) {
		char[] buffer = chars;
		for (int i = 0, count = buffer.length; i < count; i++) {
			buffer[i] ^= (char)((i%5) == 0 ? 39 : (i%5) == 1 ? 2 : (i%5) == 2 ? 82 : (i%5) == 3 ? 113 : 71);
		}
		return new String(buffer).intern();
	}
};

/**
 * Adds the provider-specific update contract to the factory's entry type. This lets each constant
 * rebuild its exchange for a provider given either by name or as a Provider object.
 */
public static abstract class Entry extends ComponentClientKeyExchangeFactory.Entry {
	public Entry(String name, ClientKeyExchange exchange) {
		super(name, exchange);
	}

	public abstract ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory factory, String providerName);

	public abstract ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory factory, Provider provider);
}
	
	/**
	 * Delegates with the preferred provider. Which overload below runs depends on the static type
	 * getPreferredProvider returns.
	 */
	public static ComponentClientKeyExchangeFactory init(ComponentClientKeyExchangeFactory factory, Entry ... entries) {
		return init(factory, CryptoProviders.getPreferredProvider(), entries);
	}
	
	public static ComponentClientKeyExchangeFactory init(ComponentClientKeyExchangeFactory factory, String providerName, Entry ... entries) {
		// The flag is read once, before the loop. When it is true, only the first entry of the
		// list is applied, so the order of the arguments decides which exchange gets registered.
		boolean breakEarly = ComponentClientKeyExchangeFactory.Entry.breakEarly;
		for (Entry e : entries) {
			// The factory returned by update is discarded and the original argument is returned.
			// Any effect of an entry therefore has to come through changes set makes to that same
			// object.
			e.update(factory, providerName);
			if (breakEarly) {
				break;
			}
		}
		return factory;
	}
	
	/**
	 * Same loop as the String overload, but each entry builds its exchange from the given Provider
	 * object.
	 */
	public static ComponentClientKeyExchangeFactory init(ComponentClientKeyExchangeFactory factory, Provider provider, Entry ... entries) {
		boolean breakEarly = ComponentClientKeyExchangeFactory.Entry.breakEarly;
		for (Entry e : entries) {
			e.update(factory, provider);
			if (breakEarly) {
				break;
			}
		}
		return factory;
	}

	/**
	 * Registers the two fixed-group entries, group1 and then group14, using the preferred
	 * provider.
	 */
	public static ComponentClientKeyExchangeFactory initRequired(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
		return initRequired(clientKeyExchangeFactory, CryptoProviders.getPreferredProvider());
	}

	/**
	 * Same as initRequired, but with the verification flag false in both entries.
	 */
	public static ComponentClientKeyExchangeFactory initRequiredDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
		return initRequiredDisabledSignatureVerification(clientKeyExchangeFactory, CryptoProviders.getPreferredProvider());
	}

	/**
	 * Lists DH_GROUP1 before DH_GROUP14. With breakEarly set, only group1 is applied.
	 */
	public static ComponentClientKeyExchangeFactory initRequired(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String providerName) {
		return init(clientKeyExchangeFactory, providerName, DH_GROUP1, DH_GROUP14);
	}

	public static ComponentClientKeyExchangeFactory initRequiredDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String providerName) {
		return init(clientKeyExchangeFactory, providerName, DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP14_DISABLED_SIGNATURE_VERIFICATION);
	}

	/**
	 * Provider-object form of the String overload above.
	 */
	public static ComponentClientKeyExchangeFactory initRequired(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider) {
		return init(clientKeyExchangeFactory, provider, DH_GROUP1, DH_GROUP14);
	}
	
	public static ComponentClientKeyExchangeFactory initRequiredDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider) {
		return init(clientKeyExchangeFactory, provider, DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP14_DISABLED_SIGNATURE_VERIFICATION);
	}



	/**
	 * Registers the two group-exchange entries, SHA1 and then SHA256, using the preferred
	 * provider.
	 */
	public static ComponentClientKeyExchangeFactory initOptional(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
		return initOptional(clientKeyExchangeFactory, CryptoProviders.getPreferredProvider());
	}

	public static ComponentClientKeyExchangeFactory initOptionalDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
		return initOptionalDisabledSignatureVerification(clientKeyExchangeFactory, CryptoProviders.getPreferredProvider());
	}

	/**
	 * With breakEarly set, only DH_GROUP_SHA1 is applied.
	 */
	public static ComponentClientKeyExchangeFactory initOptional(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String providerName) {
		return init(clientKeyExchangeFactory, providerName, DH_GROUP_SHA1, DH_GROUP_SHA256);
	}

	public static ComponentClientKeyExchangeFactory initOptionalDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String providerName) {
		return init(clientKeyExchangeFactory, providerName, DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION);
	}

	public static ComponentClientKeyExchangeFactory initOptional(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider) {
		return init(clientKeyExchangeFactory, provider, DH_GROUP_SHA1, DH_GROUP_SHA256);
	}

	public static ComponentClientKeyExchangeFactory initOptionalDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider) {
		return init(clientKeyExchangeFactory, provider, DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION);
	}

	/**
	 * Combines the required and optional sets on one factory using the preferred provider.
	 */
	public static ComponentClientKeyExchangeFactory initAll(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
		return initAll(clientKeyExchangeFactory, CryptoProviders.getPreferredProvider());
	}

	public static ComponentClientKeyExchangeFactory initAllDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
		return initAllDisabledSignatureVerification(clientKeyExchangeFactory, CryptoProviders.getPreferredProvider());
	}

	/**
	 * The required pair is applied first, and its result is passed as the factory for the optional
	 * pair. That gives the order group1, group14, SHA1, SHA256. With breakEarly set, each step
	 * still applies its own first entry.
	 */
	public static ComponentClientKeyExchangeFactory initAll(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String providerName) {
		return initOptional(initRequired(clientKeyExchangeFactory, providerName), providerName);
	}

	public static ComponentClientKeyExchangeFactory initAllDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String providerName) {
		return initOptionalDisabledSignatureVerification(initRequiredDisabledSignatureVerification(clientKeyExchangeFactory, providerName), providerName);
	}

	/**
	 * Same chaining as the String overload, using a Provider object.
	 */
	public static ComponentClientKeyExchangeFactory initAll(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider) {
		return initOptional(initRequired(clientKeyExchangeFactory, provider), provider);
	}

	public static ComponentClientKeyExchangeFactory initAllDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider) {
		return initOptionalDisabledSignatureVerification(initRequiredDisabledSignatureVerification(clientKeyExchangeFactory, provider), provider);
	}

	/**
	 * Registers all four entries in the reverse of the initAll order.
	 */
	public static ComponentClientKeyExchangeFactory initAllClient(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
		return initAllClient(clientKeyExchangeFactory, CryptoProviders.getPreferredProvider());
	}

	public static ComponentClientKeyExchangeFactory initAllClientDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
		return initAllClientDisabledSignatureVerification(clientKeyExchangeFactory, CryptoProviders.getPreferredProvider());
	}

	/**
	 * Orders the entries SHA256, SHA1, group14, group1. Because this is a single init call,
	 * breakEarly leaves only DH_GROUP_SHA256 applied.
	 */
	public static ComponentClientKeyExchangeFactory initAllClient(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String providerName) {
		return init(clientKeyExchangeFactory, providerName, DH_GROUP_SHA256, DH_GROUP_SHA1, DH_GROUP14, DH_GROUP1);
	}

	/**
	 * Same order as initAllClient, but with the verification flag false in every entry.
	 */
	public static ComponentClientKeyExchangeFactory initAllClientDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String providerName) {
		return init(clientKeyExchangeFactory, providerName, 
				DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION,
				DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION,
				DH_GROUP14_DISABLED_SIGNATURE_VERIFICATION,
				DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION);
	}

	public static ComponentClientKeyExchangeFactory initAllClient(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider) {
		return init(clientKeyExchangeFactory, provider, DH_GROUP_SHA256, DH_GROUP_SHA1, DH_GROUP14, DH_GROUP1);
	}

	public static ComponentClientKeyExchangeFactory initAllClientDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider) {
		return init(clientKeyExchangeFactory, provider, 
				DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION,
				DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION,
				DH_GROUP14_DISABLED_SIGNATURE_VERIFICATION,
				DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION);
	}

	/**
	 * Lists the verifying entries in the same order initAll applies them. The array is public and
	 * mutable, so its contents can be reassigned by callers.
	 */
	public static final Entry[] ALL = 
	{ DH_GROUP1, 
	  DH_GROUP14, 
	  DH_GROUP_SHA1, 
	  DH_GROUP_SHA256 };
	
	/**
	 * Lists the entries with the verification flag false, in the same order as ALL.
	 */
	public static final Entry[] ALL_DISABLED_SIGNATURE_VERIFICATION = 
	{
		DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION, 
		DH_GROUP14_DISABLED_SIGNATURE_VERIFICATION, 
		DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION, 
		DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION
	};

	/**
	 * Only static members are offered, so no instances are created.
	 */
	private ClientKeyExchanges() { }

// Decoding of the obfuscated string constants.
private static char[] toScrambledChars(String s) {
    char[] chars = s.toCharArray();
    // Class-level single-char step. Only an input of length one is changed, by XOR with a fixed
    // value.
    if (chars.length < 2) chars[0] ^= (char)63;
    return chars;
}

/**
 * Used by the constructor arguments of every constant. It XORs the array in place, choosing one of
 * five key values by i%5, so index 5 reuses the value of index 0, and it interns the result.
 */
private static String unscramble(char[] chars) {
    char[] buffer = chars;
    for (int i = 0, count = buffer.length; i < count; i++) {
        buffer[i] ^= (char)((i%5) == 0 ? 12 : (i%5) == 1 ? 110 : (i%5) == 2 ? 87: (i%5) == 3 ? 42 : 63);
        }
    return new String(buffer).intern();
}
}
