package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;
import com.elrorio.inet.client.NameResolver;
import com.elrorio.inet.client.RenameException;
import com.elrorio.inet.client.RenameFailures;
import com.elrorio.inet.client.TransferEndpoints;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public class PathResolver implements Checkable
{
  protected String path;
  protected byte[] key;

  public String getPath()
  {
    return path;
  }

  public void setPath(String aPath)
  {
    Assert.isValidString(aPath);
    path = aPath;
  }

  public String decodeWithKey(String anEncodedString)
  {
    return StringTools.decode(key, anEncodedString);
  }

  public boolean isValid()
  {
    return path != null;
  }

  public void validate(NameResolver aClient) throws RenameException
  {
    Assert.isValidState(isValid(), strings);
    
    key = null;

    AbstractPacket request = createRequestState();
    AbstractPacket response = aClient.sendRequest(request);
    if(!hasResolvedNames(response))
    {
      throw createFailure(request, response);
    }
    storeResolvedKey(response);
  }

  protected AbstractPacket createRequestState()
  {
    return new ResolveRequest(path);
  }

  protected boolean hasResolvedNames(AbstractPacket aResponse)
  {
    return aResponse.getClass().equals(AbstractMessageList.class)
        && ((AbstractMessageList)aResponse).getNames().length > 0;
  }

  protected void storeResolvedKey(AbstractPacket aResponse)
  {
    key = ((AbstractMessageList)aResponse).getNames()[0].getBytes();
  }

  protected RenameException createFailure(AbstractPacket aRequest, AbstractPacket aResponse)
  {
    if(aResponse.getClass().equals(ServerReply.class))
    {
      return RenameFailures.fromReply((ServerReply) aResponse, path);
    }
    else
    {
      return new TransferEndpoints(aRequest, aResponse);
    }
  }

  private static final int[] MAGIC_KEYS = {55, 87, 49, 13, 101};

  private static final String strings;

  private static char[] decodeChars(String s) {
    char[] buf = s.toCharArray();
    if(buf.length < 2)
      buf[0] ^= 101;
    return buf;
  }

  // XOR-decodes an obfuscated string literal.
  private static String decodeString(char[] encoded) {
    char[] buf = encoded;
    for(int j=0, len = buf.length; j<len; j++)
      buf[j] ^= MAGIC_KEYS[j%MAGIC_KEYS.length];
    return new String(buf).intern();
  }

  static {
    strings = decodeString(decodeChars(""));
  }
}
