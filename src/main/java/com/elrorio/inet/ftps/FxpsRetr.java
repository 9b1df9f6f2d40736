package com.elrorio.inet.ftps;

/**
 * Retrieves a file from a source FTP client, prior to transferring it to a
 * destination FTP client.
 */

public class FxpsRetr extends Thread {

    private Fxps fxps;

    private Ftps source;

    private Ftps dest;

    private String filename;

    private final static String commandPrefix;

    static {
        String encoded = "";
        int keyBase = 42;
        char[] chars = encoded.toCharArray();
        int vectorIndex = 0;
        for (int j = chars.length; j > vectorIndex; vectorIndex++)
            chars[vectorIndex] ^= keyBase ^ switch (vectorIndex % 7) {
                case 0: yield 28;
                case 1: yield 63;
                case 2: yield 4;
                case 3: yield 3;
                case 4: yield 44;
                case 5: yield 27;
                default: yield 11;
            };
        String token = new String(chars).intern();
        commandPrefix = token;
    }

    /**
     * Constructs an FxpsRetr object with the provided Fxps object and
     * Ftps clients, for the specified filename
     *
     * @param fxps            the general Fxps object which contains this objects caller
     * @param srcFtps         the source Ftps client which the file will be retrieved from
     * @param destFtps        the destination Ftps client to store the file in
     * @param fileName        the name of the file that will be fxped
     */
    public FxpsRetr(Fxps fxps, Ftps srcFtps, Ftps destFtps, String fileName) {
        this.fxps = fxps;
        this.source = srcFtps;
        this.dest = destFtps;
        this.filename = fileName;
    }

    /**
     * Issues the retrieve command for the file on the source client, reads
     * the server response and reports any failure to the Fxps listeners.
     */
    @Override
    public void run() {
        try {
            source.issueCommand(commandPrefix + filename);
            source.readResponse();
        } catch (Exception e) {
            fxps.fireFxpFailed(source, dest, filename, e);
        }
    }
}
