/*
 * Holds an array of reports as a service descriptor that also implements ReportService's Importer
 * and Exporter.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportService;
import com.elrorio.util.Assert;

public class ReportServiceDescriptor implements
        ServiceDescriptor, ReportService.Importer, ReportService.Exporter {

    private Report[] reports;

    public ReportServiceDescriptor(Report[] reports) {
        setReports(reports);
    }

    public ReportServiceDescriptor() {
    }

    /**
     * Hands back the stored array itself, so changes made to it change this descriptor. While the
     * array is unset, a new empty array is returned on each call.
     */
    public Report[] getReports() {
        return reports != null ? reports : new Report[0];
    }

    public void setReports(Report[] reports) {
        Assert.notNull(reports);

        this.reports = reports;
    }

    @Override
    public String toString() {
        return "Reports";
    }
}
