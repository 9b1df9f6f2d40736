/*
 * Declares native methods only; the class loads no library itself, so one must be loaded before
 * any call, or Java throws UnsatisfiedLinkError.
 */
package ns.gui;

public class NSMacRegistry {
  public native int startSession() ;
  public native int terminateSession() ;

  public native Object getProxyIP(int hKey, int n);
  public native Object getProxyPort(int hKey, int n);
  public native Object getProxyEnabled(int hkey, int n);  
  public native int setProxy(String ip, int port, int handle, int index, int isforwardproxy) ;
  public native long getJNIVersion();
  public native long getlibCarbonVersion();
  public native int startHostsFileUpdate();
  public native int stopHostsFileUpdate();
  public native int appendHostAndIP(String host, long ip );
}
