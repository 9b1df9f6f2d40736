package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Request that sends its command and collects the lines of the multi-line
 * reply as the features reported by the server.
 * </p>
 */

public final class FeatRequest extends AbstractRequest {
  private static final String featCommand = decode("");

  private static final String endMarker = decode("");

  private String[] features;


  /**
   *
   * @return    The Features value
   */
  public String[] getFeatures() {
    return (String[])features.clone();
  }


  /**
   * Returns <code>true</code>, as this request is always valid.
   *
   * @return  <code>true</code>
   */

  @Override
  public boolean isValid() {
    return true;
  }


  /**
   * Sends the command on the specified protocol interpreter and stores the
   * returned features.
   *
   * @param client the client to send the command to
   *
   * @throws FtpException
   */

  @Override
  public void execute(ClientProtocolInterpreter client) throws FtpException {
    Assert.notNull(client);
    assertIsValid();

    client.sendCommand(featCommand);
    String reply = client.receiveReply();

    assertIsPositive(reply);

    BufferedReader br = new BufferedReader(new StringReader(reply));
    List listing = new ArrayList();
    try {
      String line = br.readLine();
      while((line = br.readLine()) != null) {
        if (line.toLowerCase().startsWith(endMarker))
          break;
        listing.add(line);
      }
      features = (String[])listing.toArray(new String[listing.size()]);
    } catch(Exception e) {
      throw new FtpException(e.getMessage(), e);
    }
  }

  /** Reverses the XOR masking applied to the string constants. */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 20;
          break;
        case 1:
          key = 119;
          break;
        case 2:
          key = 45;
          break;
        case 3:
          key = 65;
          break;
        default:
          key = 66;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
