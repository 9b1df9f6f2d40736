package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

public final class KeyDataRequest extends BaseRequest {

	private final byte[] modulus;
	private final byte[] valueBytes;
	private final byte[] signature;

	public KeyDataRequest(Connection2 transport, byte[] modulusBytes, byte[] valueBytes, byte[] signatureBytes) {
		super(transport);
		Assert.notNull(modulusBytes);
		this.modulus = modulusBytes;
		Assert.notNull(valueBytes);
		this.valueBytes = valueBytes;
		Assert.notNull(signatureBytes);
		this.signature = signatureBytes;
	}

	public byte[] getModulus() {
		return modulus;
	}

	public byte[] getValueBytes() {
		return valueBytes;
	}

	public BigInteger getValue() {
		return new BigInteger(valueBytes);
	}

	public byte[] getSignature() {
		return signature;
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getParametersString() {
		return strings[3] + id + strings[4] + HexFormat.formatData(modulus) + strings[2] +
				HexFormat.formatData(valueBytes) + strings[1] + HexFormat.formatData(signature);
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((KeyDataRequestListener)eventHandler).onKeyDataRequest(this);
	}

  private static final String[] strings = new String[]{
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor(""))};

  private static char[] toCharArrayXor(String s) { 
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 71; 
    return chars;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decryptString(char[] chars) {
    char[] encryptedChars = chars;
    for (int index = 0, len = encryptedChars.length; index < len; index++)
      encryptedChars[index] = (char) (encryptedChars[index] ^
              ((char) ((int[]) new int[]{28, 29, 29, 107, 71})[(char) (index % 5)]));
    return new String(encryptedChars).intern();
  }
}
