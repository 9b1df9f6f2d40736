package ns.gui;

/**
 * Windows NT Registry interfaces.
 */

public class NSWinRegistry {

  /**
   * Nothing in Java reads these fields after construction; only the native methods can use them.
   */
  private int root;         // 32-bit number of registry root
  private String path;      // path name of the registry

  /**
   * Predefined registry root handles. They have the high bit set, so as Java ints they are
   * negative: HKEY_CLASSES_ROOT is -2147483648 and the others follow it.
   */
  public static final int HKEY_CLASSES_ROOT=0x80000000;
  public static final int HKEY_CURRENT_USER=0x80000001;
  public static final int HKEY_LOCAL_MACHINE=0x80000002;
  public static final int HKEY_USERS=0x80000003;
  public static final int HKEY_CURRENT_CONFIG=0x80000004;
  public static final int HKEY_DYN_DATA=0x80000005;

  /**
   * Create a new NSWinRegistry object to access a specific NT registry
   * <p>@param root the root of the registry
   * <p>@param path the path name of the registry
   */
  public NSWinRegistry(int root, String path) {
    this.root=root;
    this.path=path;
  }

  /**
   * Get a value of an environment variable
   * <p>@param key the name of the environment variable
   * <p>@return the value to the environment variable
   */
  public native Object getEnv(String key);

  /**
   * Get the value of the specified registry location
   * <p>@param key the registry key
   * <p>@return the value to the registry key
   */
  public native Object getValue(String key);

  /**
   * Set a value for the specified registry location
   * <p>@param key the registry key
   * <p>@param value the value to be set
   */
  public native void setValue(String key, Object value);

  /**
   * Get the system idle time
   */
  public native Object getSystemIdleTime();
}
