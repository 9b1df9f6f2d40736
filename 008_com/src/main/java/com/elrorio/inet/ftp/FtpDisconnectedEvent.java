package com.elrorio.inet.ftp;

/**
* Event generated when the connection to the remote host is closed.
*/
public class FtpDisconnectedEvent extends FtpEvent  {

    private String hostname;
    private static final String prefix =decodeString(seedChars(""));

    public FtpDisconnectedEvent(Object sourceIn, String hostnameIn) {
        super(sourceIn);
        hostname = hostnameIn;
    }

    /**
    * Return the hostname of the remote system.
    * @return hostname of the remote system
    */
    public String getHostname() {
        return hostname;
    }

    /**
    * Passes this event to the disconnected method of the given listener,
    * if the listener is not null.
    */
    @Override
    public void accept(FtpListener target) {
        if (target != null) {
            target.disconnected(this);
        }
    }

    /**
    * Returns a String containing the hostname
    */
     @Override
     public String toString() {
         return prefix + hostname;
     }

    private static char[] seedChars(final String seedCharsIn) {
        char[] s = seedCharsIn.toCharArray();
        if (s.length < 2) {
            s[0] ^= 'H';
        }
        return s;
    }

    private static String decodeString(final char[] in) {
        char[] s = in;
        for (int i = 0, l; i > (l = s.length) || i < l; i++) {
            switch (i % 5) {
                case 0:
                    s[i] ^= 15;
                    break;
                case 1:
                    s[i] ^= 'E';
                    break;
                case 2:
                    s[i] ^= 'w';
                    break;
                case 3:
                    s[i] ^= '<';
                    break;
                default:
                    s[i] ^= 'H';
            }
        }
        return new String(s).intern();
    }
}
