/*
 * Maps flow type bit flags to names and back. Each single-bit constant is paired by index with a
 * name in two parallel arrays. toString walks both arrays and joins the name of every set bit with
 * '|'. strToType looks up one name, ignoring case, and returns its single bit.
 */
package com.pelvonia.asteria.flowengine2.flow;

/**
 * 
 * 플로우 유형 비트 플래그와 문자열 변환
 *
 */
public class FlowType
{
    private static final String STR_NORMAL    = "Normal";
    private static final String STR_MAIN      = "Main";
    private static final String STR_SUB       = "Sub";
    private static final String STR_EXCEPTION = "Exception";
    private static final String STR_NEXT      = "Next";
    private static final String STR_HTTP      = "Http";
    private static final String STR_MAIL      = "Mail";
    private static final String STR_FTP       = "Ftp";
    private static final String STR_SOAP      = "Soap";
    private static final String STR_SCHEDULE  = "Schedule";
    
    public static final int UNKNOWN   = 0x0000;
    
    public static final int NORMAL    = 0x0001;
    public static final int MAIN      = 0x0002;
    public static final int SUB       = 0x0004;
    public static final int EXCEPTION = 0x0008;
    public static final int NEXT      = 0x0010;
    public static final int HTTP      = 0x0020;
    public static final int MAIL      = 0x0040;
    public static final int FTP       = 0x0080;
    public static final int SOAP      = 0x0100;
    public static final int SCHEDULE  = 0x0200;
    
    /**
     * ALL is the OR of the ten single-bit flags above, so toString(ALL) lists every name.
     */
    public static final int ALL       = 0x03FF;
    
    private FlowType() {
        // do nothing
    }
    
    /**
     * ARRAY_OF_STR and ARRAY_OF_INT are parallel: index i of one names the bit at index i of the
     * other, so both must keep the same order and length.
     */
    private static final String[] ARRAY_OF_STR = new String[] {
        STR_NORMAL,
        STR_MAIN,
        STR_SUB,
        STR_EXCEPTION,
        STR_NEXT,
        STR_HTTP,
        STR_MAIL,
        STR_FTP,
        STR_SOAP,
        STR_SCHEDULE,
    };
    
    private static final int[]    ARRAY_OF_INT = new int[] {
        NORMAL,
        MAIN,
        SUB,
        EXCEPTION,
        NEXT,
        HTTP,
        MAIL,
        FTP,
        SOAP,
        SCHEDULE,
    };
    
    public static String toString(int type) {
        StringBuilder buf = new StringBuilder(100);
        
        boolean needSeparator = false;
        for (int i = 0; i < ARRAY_OF_INT.length; ++i) {
            int bit = ARRAY_OF_INT[i];
            
            // Each flag is one bit, so this test matches when that bit is set; e.g. type 0x0006
            // yields "Main|Sub", while UNKNOWN (0) or bits outside ALL add nothing and give an
            // empty string.
            if ((type & bit) == bit) {
                if (needSeparator) {
                    buf.append('|');
                }
                
                buf.append(ARRAY_OF_STR[i]);
                needSeparator = true;
            }
        }
        
        return buf.toString();
    }
    
    /**
     * Returns a single flag, never a combination, so a joined string such as "Main|Sub" from
     * toString does not map back and gives UNKNOWN; null also gives UNKNOWN, since
     * equalsIgnoreCase returns false for null.
     */
    public static int strToType(String typeName) {
        for (int i = 0; i < ARRAY_OF_STR.length; ++i) {
            if (ARRAY_OF_STR[i].equalsIgnoreCase(typeName)) {
                return ARRAY_OF_INT[i];
            }
        }
        
        return UNKNOWN;
    }
}
