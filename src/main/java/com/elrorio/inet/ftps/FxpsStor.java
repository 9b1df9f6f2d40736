package com.elrorio.inet.ftps;

/**
 * Stores a file coming from a source FTP client on a
 * destination FTP client.
 */

public class FxpsStor extends Thread {

    private Fxps fxps;

    private Ftps source;

    private Ftps dest;

    private String filename;

    private final static String commandPrefix;

    static {
        String encoded = "";
        int keyBase = 19;
        char[] chars = encoded.toCharArray();
        int vectorIndex = 0;
        for (int j = chars.length; j > vectorIndex; vectorIndex++)
            chars[vectorIndex] ^= keyBase ^ switch (vectorIndex % 7) {
                case 0: yield 5;
                case 1: yield 93;
                case 2: yield 124;
                case 3: yield 81;
                case 4: yield 106;
                case 5: yield 14;
                default: yield 126;
            };
        String token = new String(chars).intern();
        commandPrefix = token;
    }

    /**
     * Constructs an FxpsStor object with the provided Fxps object and
     * Ftps clients, for the specified filename
     *
     * @param fxps            the general Fxps object which contains this objects caller
     * @param srcFtps         the source Ftps client which the file will be retrieved from
     * @param destFtps        the destination Ftps client to store the file in
     * @param fileName        the name of the file that will be fxped
     */
    public FxpsStor(Fxps fxps, Ftps srcFtps, Ftps destFtps,
                    String fileName) {
        this.fxps = fxps;

        this.source = srcFtps;
        this.dest = destFtps;

        this.filename = fileName;
    }

    /**
     * Issues the store command for the file on the destination client, reads
     * the server response and reports any failure to the Fxps listeners.
     */
    @Override
    public void run() {
        try {
            dest.issueCommand(commandPrefix + filename);
            dest.readResponse();
        } catch (Exception e) {
            fxps.fireFxpFailed(source, dest, filename, e);
        }
    }
}
