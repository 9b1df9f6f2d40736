/*
 * Extends the FTP action base to FTPS: it builds an Ftps client, registers this action as
 * listener, applies the chosen connection type and optional debug output. The connection type is a
 * lowercase string mapped onto the Ftps constants.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractFtpsAction extends AbstractFtpAction {
    protected static final String AUTH_SSL = "auth ssl";
    protected static final String AUTH_TLS = "auth tls";
    protected static final String IMPLICIT_SSL = "implicit ssl";

    /**
     * Defaults to auth tls; setConnectionType rejects any string that Assert.isValidString
     * refuses.
     */
    protected String connectionType = AUTH_TLS;

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        Assert.isValidString(connectionType);

        this.connectionType = connectionType;
    }

    protected Ftps createFtps() throws IOException {
        Ftps ftps = new Ftps(hostname, username, password, port);
        ftps.addFtpListener(this);
        setConnectionStrategy(ftps);

        PrintStream stream = createDebugStream();
        if (stream != null) {
            ftps.setDebug(true);
            ftps.setDebugStream(stream);
        }
        return ftps;
    }

    protected void setTransferMode(Ftps ftps) throws FtpException {
        if ("ascii".equals(transferMode))
            ftps.setAscii();
        else if ("binary".equals(transferMode))
            ftps.setBinary();
        else if ("auto".equals(transferMode))
            ftps.setAuto(true);
    }

    protected void setConnectionStrategy(Ftps ftps) {
        // Only "auth ssl" and "implicit ssl" select other modes; any other value falls back to
        // AUTH_TLS.
        if (AUTH_SSL.equals(connectionType)) {
            ftps.setConnectionType(Ftps.AUTH_SSL);
        } else if (IMPLICIT_SSL.equals(connectionType)) {
            ftps.setConnectionType(Ftps.IMPLICIT_SSL);
        } else {
            ftps.setConnectionType(Ftps.AUTH_TLS);
        }
    }
}
