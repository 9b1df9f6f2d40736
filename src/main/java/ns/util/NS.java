package ns.util;

/**
 * Constants shared by the ns.util classes: message severities,
 * reason codes, trace levels and look-and-feel/runtime identifiers.
 */
public interface NS {
    /** Severity of an informational message.
     * @see #NSSEVMASK
     */
    static final int INFO    = 0x00000000;
    /** Severity of a warning message.
     */
    static final int WARNING = 0x02000000;
    /** Severity of an error message.
     */
    static final int ERROR   = 0x04000000;
    /** Severity of a fatal message.
     */
    static final int FATAL   = 0x08000000;
    /** Mask selecting the severity portion of a message code.
     */
    static final int NSSEVMASK      = 0xFF000000;
    /** Reason code for an internal error, such as a caught exception
     */
    final static int NSERR_INTERNAL = 0x413;
    /** Reason code for an I/O error
     */
    final static int NSERR_IOERROR  = 0x421;
    /**
     * Trace levels. These are not final, so they can be changed at run time. Each "d" variant
     * holds the same value as its plain counterpart.
     */
    public static int _Trace = 1;
    public static int PA = 2;
    public static int PU = 4;
    public static int PS = 6;
    public static int PR = 8;
    public static int PAd = 2;
    public static int PUd = 4;
    public static int PSd = 6;
    public static int PRd = 8;
    /**
     * ID_NULL and ID_UNDEFINED lie outside the look-and-feel range 1 to 4.
     */
    public static final int ID_NULL            = 0;
    public static final int ID_UNDEFINED       = -1;
    public static final int ID_LAF_METAL       = 1;
    public static final int ID_LAF_WINDOWS     = 2;
    public static final int ID_LAF_MOTIF       = 3;
    public static final int ID_LAF_MAC         = 4;
    public static final int ID_APPLET          = 2001;
    public static final int ID_APPLICATION     = 1002;
}
