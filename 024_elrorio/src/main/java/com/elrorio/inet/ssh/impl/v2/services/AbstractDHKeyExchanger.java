package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.MessageHasher;
import com.elrorio.inet.ConnectionBinder;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.Hash;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgKexdhInitAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgKexdhReplyAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractService;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.logging.Logger;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class AbstractDHKeyExchanger extends AbstractService implements ConnectionBinder
{
  public static final BigInteger GROUP_1_BASE = BigInteger.valueOf(2);
  public static final BigInteger GROUP_1_MODULUS = new BigInteger(
      decrypt(toChars("")), 0X10);
  protected static final String JCE_ALGORITHM;

  protected static final SshMsgAssembler[] ASSEMBLERS = new SshMsgAssembler[] {
      new SshMsgKexdhInitAssembler(), new SshMsgKexdhReplyAssembler()};

  protected final BigInteger base;
  protected final BigInteger modulus;
  protected final String provider;
  protected final Logger logger;
  private static final String loggerName = decrypt(toChars(""));

  protected AbstractDHKeyExchanger(BigInteger base, BigInteger modulus, String provider)
  {
    Assert.notNull(base);
    this.base = base;
    Assert.notNull(modulus);
    this.modulus = modulus;
    this.provider = provider;
    logger = Logger.getLogger(loggerName);
  }

  public boolean bind(ConnectionContext context)
  {
    bindMessageAssemblers(context, ASSEMBLERS);
    bindSessionEvents(context);
    return true;
  }

  protected void bindSessionEvents(ConnectionContext context)
  {
    // nothing
  }

  protected KeyPair generateKeyPair()
  {
    try
    {
      KeyPairGenerator kpg;
      if (provider != null)
      {
        kpg = KeyPairGenerator.getInstance(JCE_ALGORITHM, provider);
      }
      else
      {
        kpg = KeyPairGenerator.getInstance(JCE_ALGORITHM);
      }
      kpg.initialize(new DHParameterSpec(modulus, base));
      while (true)
      {
        KeyPair keyPair = kpg.genKeyPair();
        DHPublicKey publicKey = (DHPublicKey)keyPair.getPublic();
        BigInteger y = publicKey.getY();
        if (y.compareTo(BigInteger.ONE) > 0 && y.compareTo(modulus) < 0)
        {
          return keyPair;
        }
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  protected byte[] computeSharedSecret(BigInteger privateValue, BigInteger remotePublicValue)
  {
    byte[] sharedSecretData = remotePublicValue.modPow(privateValue, modulus).toByteArray();
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try
    {
      SshMpint.writeValue(sharedSecretData, bos);
      return bos.toByteArray();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0X1E;
    }
    return chars;
  }

  private static String decrypt(char[] chars)
  {
    for (int i = 0, length = chars.length; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^
                        (i % 5 == 0 ? 0X5A :
                         i % 5 == 1 ? 0X05 :
                         i % 5 == 2 ? 0X4F :
                         i % 5 == 3 ? 0X5A : 0X1E));
    }
    return new String(chars).intern();
  }

  protected static final class HashImpl implements Hash
  {
    private final MessageHasher hasher = new MessageHasher();

    public HashImpl()
    {
    }

    public int getLength()
    {
      return hasher.getLength();
    }

    public void update(byte b)
    {
      hasher.update(b);
    }

    public void update(byte[] in)
    {
      hasher.update(in);
    }

    public void update(byte[] in, int offset, int length)
    {
      hasher.update(in, offset, length);
    }

    public byte[] digest()
    {
      return hasher.digest();
    }

    public void reset()
    {
      hasher.reset();
    }
  }

  static
  {
    JCE_ALGORITHM = decrypt(toChars(""));
  }
}
