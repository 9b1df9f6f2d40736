/*
 * Holds the host name and the command argument text for an active-mode data connection, and
 * decides from that text whether the EPRT command is needed.
 */
package com.elrorio.inet.ftps;

class FtpsClient$ActiveModeData {
    private String hostname = null;
    private String commandData = null;
    final FtpsClient ftpsClient;

    private FtpsClient$ActiveModeData(FtpsClient ftpsClient, String hostname, String commandData) {
        this.ftpsClient = ftpsClient;
        this.hostname = hostname;
        this.commandData = commandData;
    }

    public String getHostname() {
        return this.hostname;
    }

    public String getCommandData() {
        return this.commandData;
    }

    public boolean isEPRTRequired() {
        // A leading "|" marks the delimited EPRT argument form. A null command data throws here.
        return this.getCommandData().startsWith("|");
    }

    FtpsClient$ActiveModeData(FtpsClient ftpsClient, String hostname, String commandData, FtpsClient$AccessMarker accessMarker) {
        this(ftpsClient, hostname, commandData);
    }
}
