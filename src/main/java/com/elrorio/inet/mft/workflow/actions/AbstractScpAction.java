package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.Scp;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.PrintStream;

/**
 * All actions that directly interact with the SCP client
 * extends this action which has properties to support the
 * generic SCP parameters. It also has common functions
 * going with that.
 *
 */
public abstract class AbstractScpAction extends AbstractSshAction {
    protected Scp client;


    protected AbstractScpAction(final String name) {
        super(name);
    }


    protected void initClient() throws Exception {
        SshParameters parameters = createSshParameters();
        client = new Scp(parameters);
        initLogging();
    }


    protected void initLogging() throws Exception {
        PrintStream debugStream = openDebugStream();
        if(debugStream != null) {
            client.setDebug(true);
            client.setDebugStream(debugStream);
        }
    }


    protected void cleanup() {
        cleanupLogging();
    }


    protected void cleanupLogging() {
        IOTools.close(client.getDebugStream());
    }


    protected SshParameters createSshParameters() throws Exception {
        SshParameters parameters = new SshParameters(hostname, port, username, StringTools.isValidString(password) ? password : "");
        setupPrivateKey(parameters);
        setupHostKey(parameters);
        parameters.setConnectionTimeout(timeout * TIMEOUT_FACTOR);
        return parameters;
    }
}
