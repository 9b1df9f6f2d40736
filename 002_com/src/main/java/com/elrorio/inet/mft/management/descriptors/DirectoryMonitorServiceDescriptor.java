/*
 * Holds the array of directory monitors for a domain and acts as importer and exporter for the
 * directory monitor service. The getter never returns null, and the copy constructor duplicates
 * the array while sharing the monitor objects in it.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorService;
import com.elrorio.util.Assert;

public class DirectoryMonitorServiceDescriptor implements ServiceDescriptor,
                                                          DirectoryMonitorService.Importer,
                                                          DirectoryMonitorService.Exporter
{
    private DirectoryMonitor[] monitors;

    public DirectoryMonitorServiceDescriptor(DirectoryMonitor[] monitors) {
        setMonitors(monitors);
    }

    public DirectoryMonitorServiceDescriptor() {
    }

    /**
     * The source must have its monitors set, because the raw field is read directly. Cloning an
     * array never raises CloneNotSupportedException.
     */
    public DirectoryMonitorServiceDescriptor(DirectoryMonitorServiceDescriptor descriptor)
            throws CloneNotSupportedException
    {
        // The clone is a shallow copy: the new array holds the same DirectoryMonitor instances as
        // the source.
        monitors = (DirectoryMonitor[]) descriptor.monitors.clone();
    }

    public DirectoryMonitor[] getMonitors() {
        // When monitors are set, the stored array itself is returned. Otherwise a new empty array
        // is returned, so writes into it are not kept.
        return monitors != null ? monitors : new DirectoryMonitor[0];
    }

    public void setMonitors(DirectoryMonitor[] monitors) {
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    public String toString() {
        return "Directory Monitor";
    }
}
