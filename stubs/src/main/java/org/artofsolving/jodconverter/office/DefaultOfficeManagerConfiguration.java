/*
 * Stand-in for jodconverter 3's org.artofsolving.jodconverter.office.DefaultOfficeManagerConfiguration, which no
 * package registry serves: the office's installation directory and working directory, from which it builds the
 * office manager (see OfficeManager) on jodconverter 4's local office manager. Only the members the callers use.
 */
package org.artofsolving.jodconverter.office;

import java.io.File;

import org.jodconverter.local.office.LocalOfficeManager;

public class DefaultOfficeManagerConfiguration {

    private String officeHome;
    private File workDir;

    public DefaultOfficeManagerConfiguration setOfficeHome(String officeHome) {
        this.officeHome = officeHome;
        return this;
    }

    public DefaultOfficeManagerConfiguration setWorkDir(File workDir) {
        this.workDir = workDir;
        return this;
    }

    public OfficeManager buildOfficeManager() {
        LocalOfficeManager.Builder builder = LocalOfficeManager.builder();
        if (officeHome != null) {
            builder.officeHome(officeHome);
        }
        if (workDir != null) {
            builder.workingDir(workDir);
        }
        return new OfficeManager(builder.build());
    }
}
