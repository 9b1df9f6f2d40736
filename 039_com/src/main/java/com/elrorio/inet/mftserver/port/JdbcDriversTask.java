/*
 * Sends the database driver names to a remote manager in one client call, after the base task has
 * connected and logged in.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class JdbcDriversTask extends ManagementTask {


    final String[] drivers;


    JdbcDriversTask(ManagementPort port, String[] drivers) {
        super(port);
        this.drivers = drivers;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.updateDatabaseDrivers(drivers);
    }
}
