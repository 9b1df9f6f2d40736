package com.elrorio.inet.ftp;

import com.elrorio.Preconditions2;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * Request that retrieves the MLST listing of a single file or directory.
 */
public final class MLSTRequest extends AbstractRequest {

    // command sent when no filename is given
    private static final String      commandName;

    private static final MLSDParser  parser      = new MLSDParser();

    private String                   filename;
    private FtpFile                  file;

    // command prefix and error message
    private static final String[] messages;

    // strings are stored encoded and decoded when the class is loaded
    static {
        commandName = decode("");
        final String[] m = new String[2];
        m[0] = decode("");
        m[1] = decode("");
        messages = m;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Return filename.
     * @return filename.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets filename.
     * @param filename new filename value.
     */
    public void setFilename(String filename) {
        Preconditions2.checkNotNull((Object) filename);
        this.filename = filename;
    }

    /**
     * Returns retrieved listed file.
     * @return retrieved listed file.
     */
    public FtpFile getFile() {
        return file;
    }

    /**
     * Determines if this request is valid.
     * @return <code>true</code> if a filename is set.
     */
    @Override
    public boolean isValid() {
        return filename != null;
    }

    /**
     * Performs request execution.
     * @param ftpClient ftp client can send requests.
     * @throws FtpException in case of errors.
     * @see com.elrorio.inet.ftp.ClientProtocolInterpreter#sendCommand
     * @see com.elrorio.inet.ftp.ClientProtocolInterpreter#receiveReply
     */
    @Override
    public void execute(ClientProtocolInterpreter ftpClient) throws FtpException {
        Preconditions2.checkNotNull(ftpClient);
        assertIsValid();
        String command = filename.length() > 0 ? messages[0] + filename : commandName;
        ftpClient.sendCommand(command);

        String reply = ftpClient.receiveReply();
        assertIsPositive(reply);

        String line;
        BufferedReader lineReader = new BufferedReader(new StringReader(reply));
        try {
            lineReader.readLine(); // skip first line
            line = lineReader.readLine();
            if (line == null)
                throw new Exception(messages[1]);
            file = parser.parse(line);
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }
}
