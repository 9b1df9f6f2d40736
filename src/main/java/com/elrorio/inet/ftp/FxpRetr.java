package com.elrorio.inet.ftp;

/**
 * Fxp retrive thread.
 *
 */
public class FxpRetr extends Thread
{
    private Fxp fxp;
    private Ftp sourceFtp;
    private Ftp destFtp;
    private String filename;
    private static final String command;

    static {
        command = decodeToString(toMaskedChars(""));
    }

    /**
     * Constructs fxp retr thread.
     *
     * @param fxp Fxp protocol service.
     * @param sourceFtp source ftp
     * @param destFtp destination ftp
     * @param filename filename
     */
    public FxpRetr(Fxp fxp, Ftp sourceFtp, Ftp destFtp, String filename) {
        this.fxp = fxp;
        this.sourceFtp = sourceFtp;
        this.destFtp = destFtp;
        this.filename = filename;
    }
    
    @Override
    public void run()
    {
        try {
            sourceFtp.issueCommand(command + filename);
        } catch (Exception e) {
            fxp.fireFxpFailed(sourceFtp, destFtp, filename, e);
        }
    }
    
    private static char[] toMaskedChars(String command) {
        char[] result = command.toCharArray();

        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 0x10);
        }

        return result;
    }

    private static String decodeToString(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            char chr = data[i];

            switch(i % 5){
                case 0: {
                    chr = (char) (chr ^ 0x33);
                    break;
                }
                case 1: {
                    chr = (char) (chr ^ 0x6b);
                    break;
                }
                case 2: {
                    chr = (char) (chr ^ 0x2);
                    break;
                }
                case 3: {
                    chr = (char) (chr ^ 0x69);
                    break;
                }
                default: {
                    chr = (char) (chr ^ 0x10);
                }
            }

            data[i] = chr;
        }

        return (new String(data)).intern();
    }
}
