package com.elrorio.inet.ftp;

import com.elrorio.Preconditions2;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public final class FeatRequest
  extends AbstractRequest
{
  private static final String terminatorPrefix;
  private static final String featCommand;
  private String[] features;
  
  public FeatRequest() {}
  
  public String[] getFeatures()
  {
    return (String[])features.clone();
  }
  
  public boolean isValid()
  {
    return true;
  }
  
  public void execute(ClientProtocolInterpreter control) throws FtpException
  {
    int flag = FtpEvent.controlFlag;
    
    Preconditions2.checkNotNull(control);
    assertIsValid();
    
    control.sendCommand(featCommand);
    
    String reply = control.receiveReply();
    assertIsPositive(reply);
    
    BufferedReader br = new BufferedReader(new StringReader(reply));
    List featList = new ArrayList();
    try
    {
      String line = br.readLine();
      
      while ((line = br.readLine()) != null) {
        boolean foundFeatureListTerm = line.toLowerCase().startsWith(terminatorPrefix);
        
        if (flag == 0) {
          if (foundFeatureListTerm) {
            break;
          }
          featList.add(line);
        }
        if (flag != 0) {
          break;
        }
      }
      features = ((String[])featList.toArray(new String[featList.size()]));
    } catch (Exception e) {
      throw new FtpException(e.getMessage(), e);
    }
  }
  
  static
  {
    // Decodes the encoded string constants.
    String[] encoded = { "", "" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
        case 0:  key = 2;
          break;
        case 1:  key = 58;
          break;
        case 2:  key = 2;
          break;
        case 3:  key = 39;
          break;
        default: 
          key = 46;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      decoded[n] = new String(chars).intern();
    }
    terminatorPrefix = decoded[0];
    featCommand = decoded[1];
  }
}
