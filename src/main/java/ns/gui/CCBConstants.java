/*
 * Status codes, buffer limits and tunnel-type names that State and its subclasses use unqualified.
 */
package ns.gui;

public interface CCBConstants
{
  public static final int STATE_FALSE = 0;
  public static final int STATE_TRUE  = 1;
  public static final int STATE_CONTINUE = 2;
  
  public static final int MAX_BUFFER_SIZE = 0xFFFF;
  public static final int MAX_HDR_SIZE = 256;
  public static final int STATUS_INFO=1;
  public static final int STATUS_WARN=2;

  public static final int NS_TRUE  = 1;
  public static final int NS_FALSE = 0;
  /**
   * NS_CONTINUE is 4 while STATE_CONTINUE is 2, so the two continue codes are not interchangeable.
   */
  public static final int NS_CONTINUE = 4;

  public static final String TUNNEL_GZIP = "gzip";
  public static final String TUNNEL_NS_GZIP = "ns_gzip";
  public static final String TUNNEL_CLT_GZIP = "clt_gzip";
  public static final String TUNNEL_NO_CMP = "nocmp";
}
