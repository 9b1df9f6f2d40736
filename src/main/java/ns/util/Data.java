/*
 * Static helpers for byte-order swapping, unsigned widening of signed primitives, converting
 * between dotted IPv4 text and int, and parsing integers with errors reported as NSException
 * through Out. Parsing methods come in pairs: the Ex form throws, and the plain form reports the
 * error and returns a default. The class also loads a logo image once from the classpath root,
 * using the Class object resolved in its static initializer.
 */
package ns.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public final class Data implements NS
{
    /**
     * Reverses the four bytes, e.g. 0x11223344 becomes 0x44332211; unsigned shifts keep the top
     * byte from sign-extending, and since the parts share no bits the sum equals an OR.
     */
    public static final int ntonsi(int addr) {
        int    addr2, addr3, addr4;
        addr2 = (addr & 0xFF) << 24;
        addr3 = (addr & 0xFF00) << 8;
        addr4 = (addr & 0xFF0000) >>> 8;
        addr  = (addr & 0xFF000000) >>> 24;
        return addr + addr2 + addr3 + addr4;
    }
    public static final int nstoni(int addr) {
        return ntonsi(addr);                  // Same function
    }
    /**
     * Swaps the two bytes, e.g. 0x1234 becomes 0x3412; masking to 16 bits first drops the sign
     * extension of a negative short.
     */
    public static final short ntonss(short addr) {
        int    addr1,addr2,addr3;
        addr1 = addr & 0xFFFF;
        addr2 = (addr1 & 0xFF)   << 8;
        addr3 = (addr1 & 0xFF00) >>> 8;
        return (short)(addr2 + addr3);
    }
    public static final short nstons(short addr) {
        return ntonss(addr);                  // Same function
    }
    /**
     * Widens as unsigned, e.g. (short)-1 gives 65535.
     */
    public static final int short2uint(short short1) {
        return short1 & 0xFFFF;
    }
    public static final int byte2uint(byte b1) {
        return b1 & 0xFF;
    }
    public static long byte2long(byte b1) {
        return byte2uint(b1);
    }
    public static long short2long(short s1) {
        return short2uint(s1);
    }
    /**
     * Keeps only the low 32 bits as unsigned, e.g. -1 gives 4294967295.
     */
    public static long int2long(long i1) {
        return i1 & 0xFFFFFFFFL;
    }
    public static String bytes2String(byte[] msg) {
        return new String(msg, 0, msg.length);
    }
    public static String bytes2String(byte[] msg, int size) {
        return new String(msg, 0, size);
    }
    public static final String strValue(int ipaddr) {
        return "" + ((ipaddr >> 24) & 0xFF) + "." +
               ((ipaddr >> 16) & 0xFF) + "." +
               ((ipaddr >> 8) & 0xFF) + "." +
               (ipaddr & 0xFF);
    }
    /**
     * Null or empty input gives 0; bad text throws with the NumberFormatException as the nested
     * exception and the quoted text as the only format argument.
     */
    public static final int parseIntEx(String str) throws NSException {
        int l = 0;
        if (str != null && str.length() > 0) {
            try {
                return Integer.parseInt(str);
            }
            catch(NumberFormatException ne) {
                throw new NSException(NSException.ERROR, "invalidInt", ne, "\""+str+"\"");
            }
        }
        else
            return l;
    }
    public static final int parseInt(String str) {
        int l = 0;
        try {
            return Data.parseIntEx(str);
        }
        catch(NSException e) {
            Out.reportException(Out.PAd, e);
            return l;
        }
    }
    public static boolean isValidIP(String IPaddr) {
        try {
            intValueEx(IPaddr);
            return true;
        }
        catch(NSException ex) {
            return false;
        }
    }
    public static final int intValue(String IPaddr) {
        int addr = -1;
        try {
            addr = intValueEx(IPaddr);
        }
        catch(NSException e) {
            Out.reportException(Out.PUd, e);
            return addr;
        }
        return Data.ntonsi(addr);
    }
    public static final int intValueEx(String IPaddr) throws NSException
    {
    int addr=0;
    int i;

       StringTokenizer st = new StringTokenizer(IPaddr, ".");
       if( st.countTokens() != 4 ) 
             throw new NSException(NSException.ERROR, "IPAddrInvalid", IPaddr);

       while ( st.hasMoreElements() ) {
           try {
               i=Integer.parseInt( st.nextToken() );
               if ( i>255 || i<0 )
                  throw new NSException(NSException.ERROR, "IPAddrInvalid", IPaddr);
           }
           catch(NumberFormatException ne) {
               throw new NSException(NSException.ERROR, "IPAddrInvalid", IPaddr);
           }
           addr <<= 8; addr += i;
       }
       return Data.ntonsi(addr);
    }
    /**
     * Loads on the first call and returns the cached icon afterwards; a failed load leaves the
     * cache empty, so the next call tries again.
     */
    public static ImageIcon getLogoImage() throws Exception {
        if (logoIcon != null)
            return logoIcon;
        logoIcon = new ImageIcon(readImage(logoImage));
        return logoIcon;
    }
    private static byte[] readImage(String imageName) throws Exception
    {
        ByteArrayOutputStream  os = new ByteArrayOutputStream();
        byte []                buf = new byte[1024];
        int nRead=0;
        // The leading slash makes the name relative to the classpath root rather than to this
        // package; a missing resource gives null here, and the read then fails with a
        // NullPointerException.
        InputStream is = classObj.getResourceAsStream("/"+imageName);
        try {
            while( (nRead=is.read(buf)) != -1)
                   os.write(buf, 0, nRead);
        }
        finally {
            is.close();
        }
        return os.toByteArray();
    }
    private static Class  classObj;
    private static final String  logoImage = "vpn_logo.gif";
    private static ImageIcon     logoIcon;
    
    static   String  ClassVersion = "$Revision: #1 $";
    static   String  ClassDate    = "$JustDate:  9/23/01 $";

    static {
        try {
            // If this lookup fails, classObj stays null and readImage fails when it is called.
            classObj = Class.forName("ns.util.Data");
        }
        catch(Exception e) {System.out.println("Static init : Exception - " + e.toString());}
    }
}
