package ns.gui;

import java.io.IOException;

import ns.util.Data;
import ns.util.NSByteArrayInputStream;
import ns.util.Out;

/**
 * PortMapEntry: new class which is used to read in and store the Port map
 * config values.
 *
 */
public class PortMapEntry
{
  public String appName;
  public int srcIP;
  public int srcPort;
  public int secSrcPort;
  public int destIP;
  public int destmask;
  public int destPort;
  public int destPortHigh;
  public byte appNameLen;
  public byte reserved;
  public  byte protocol;
  public byte osType;
  public VPNTCPServer server;
  private boolean isDuplicate=false;
  public boolean isRunning=false;
  public int portStartIndex=0;
  public static final int noOfTries=5;
  private boolean isForwardProxy=false;

  public PortMapEntry()
  {

  }

  public PortMapEntry(String appName, int sip, int srcPort, int destIP, int destPort)
  {
    this.appName=appName;
    this.srcIP=sip;
    this.srcPort=srcPort;
    this.destIP=destIP;
    this.destPort=destPort;
  }

  /**
   * Reads the fields in fixed record order, which must not change: protocol, osType, three 32-bit
   * addresses, four 16-bit ports, the name length, a reserved byte, then the name. That is 24
   * bytes before the name. len is not used, since the name length comes from the record itself.
   */
  public void readMPConfig(NSByteArrayInputStream bais, int len) throws IOException
  {
    protocol  =bais.readByte();
    osType    =bais.readByte();
    srcIP     =bais.readInt32();
    destIP    =bais.readInt32();
    destmask  =bais.readInt32();
    // The 16-bit port values pass through ntonss and short2uint before being stored as ints.
    destPort  =Data.short2uint(Data.ntonss(bais.readInt16()));
    destPortHigh  =Data.short2uint(Data.ntonss(bais.readInt16()));
    srcPort       =Data.short2uint(Data.ntonss(bais.readInt16()));
    secSrcPort    =Data.short2uint(Data.ntonss(bais.readInt16()));
    // This byte sets how many name bytes readString consumes next, so it must be read before the
    // reserved byte and the name.
    appNameLen    =bais.readByte();
    Out.write(2, "appNameLen="+appNameLen);
    reserved      =bais.readByte();
    appName       =bais.readString(Data.byte2uint(appNameLen));
    Out.write(2, "AppName="+appName);
  }

  public String getText()
  {
    return appName+":"+Data.strValue(srcIP)+":"+srcPort+":"+Data.strValue(destIP)+":"+destPort;
  }

  public String toString()
  {
    return "PortMapEntry: sip="+Data.strValue(srcIP)+",primSrcPort="+srcPort+",secSrcPort="+secSrcPort+",destip="+Data.strValue(destIP)+",destPort="+destPort+",appName="+appName;
  }
  
  /**
   * returns true if this map entry is a Duplicate. else false is returned.
   * @return
   */
  public boolean isDuplicate()
  {
    return isDuplicate;
  }
  
  /**
   * set true to this object if it is a duplicate of some other mapEntry
   * @param isDuplicate
   */
  public void seDuplicate(boolean isDuplicate)
  {
    this.isDuplicate=isDuplicate;
  }
  
  /**
   * If this policy is a static forward proxy then set it to true
   * @param value
   */
  public void setAsForwardProxy(boolean value)
  {
    this.isForwardProxy = value;
  }
  
  public boolean isItAForwardProxy()
  {
    return isForwardProxy;
  }
}
