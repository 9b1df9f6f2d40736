package com.pelvonia.asteria.mc2;

public interface KeyConst
{
  /** Response data key. */
  public String KEY_DATA = "data";
    
  /** Response success/failure key. */
  public String KEY_SUCCESS = "success";
    
  /** Response locale key. */
  public static final String KEY_LOCALE = "locale";
    
  /** Response Timeout key. */
  public static final String KEY_TIMEOUT = "timeout";
    
  /** Response need service key. */
  public static final String KEY_NEED_SERVICE = "needService";
    
  /** Response no license key. */
  public static final String KEY_NO_LICENSE = "noLicense";
    
  /** Response no execution key. */
  public static final String KEY_NO_EXECUTE = "noExecute";
    
  /** Response no permission key. */
  public static final String KEY_NO_PERMISSION = "noPermission";

  /** Response no display message key. */
  public static final String KEY_NO_DISPLAY_MESSAGE = "noDisplayMessage";

  /** Response version key. */
  public static final String KEY_VERSION = "version";
  
  /** Response above standard key. */
  public static final String KEY_LICENSE_ABOVE_STANDARD = "aboveStandard";    
}
