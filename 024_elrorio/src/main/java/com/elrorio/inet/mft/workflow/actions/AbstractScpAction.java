package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.Scp;

import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractScpAction extends AbstractSshAction {

    protected AbstractScpAction(String type) {
        super(type);
    }

    protected Scp createScp() throws IOException {
        Scp scp = new Scp(createSshParameters());
        PrintStream debugStream = createDebugStream();
        if (debugStream != null) {
            scp.setDebug(true);
            scp.setDebugStream(debugStream);
        }
        
        return scp;
    }
}
