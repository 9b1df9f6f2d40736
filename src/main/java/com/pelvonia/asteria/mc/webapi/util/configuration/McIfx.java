/*
 * Ifx for the management console that creates a McIfxProcess for the process with id "MC-HTTPD"
 * and a plain IfxProcess for every other process, so getMcIfxProcess can cast the result of the id
 * lookup.
 */
package com.pelvonia.asteria.mc.webapi.util.configuration;

import com.pelvonia.asteria.mc.webapi.util.configuration.contents.IfxProcess;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.McIfxProcess;

import org.w3c.dom.Element;

/**
 * Management Console用 Ifx
 */
public class McIfx extends Ifx {

    public McIfx(String filename) throws ConfigurationException {
        super(filename);
    }

    /**
     * Management Console だけ 専用のIfxProcess を返します.
     */
    @Override
    protected IfxProcess createIfxProcess(Element process) throws ConfigurationException {
        String id = process.getAttribute("id");
        // The id check is exact and case-sensitive; a process without an id attribute falls
        // through to a plain IfxProcess.
        if (id.equals("MC-HTTPD")) {
            return new McIfxProcess(process, this);
        }
        return new IfxProcess(process, this);

    }

    public McIfxProcess getMcIfxProcess() throws ConfigurationException {
        // Fails with 5201 from getIfxProcess when the file has no MC-HTTPD process.
        return (McIfxProcess) getIfxProcess("MC-HTTPD");
    }
}
