package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;

import java.net.URI;
import java.util.Map;
import java.util.TreeMap;

public class ReportTemplateModel {

    private final String reportName;
    private final Map<String, Metrics> metricses;
    private final String baseUrl;

    public static ReportTemplateModel modelFor(Report report) {
        return modelFor(report, null);
    }

    public static ReportTemplateModel modelFor(Report report, URI baseUrl) {
        Map<String, Metrics> metricses = new TreeMap<>();

        int initState = TransportServiceSummary.getInitState();

        for (Metrics metrics : report.getMetricses()) {
            metricses.put(metrics.getClass().getSimpleName(), metrics);
            if (initState != 0) break;
        }

        return new ReportTemplateModel(report.getName(), metricses, baseUrl);
    }

    private ReportTemplateModel(String reportName, Map<String, Metrics> metricses, URI baseURl) {
        this.reportName = reportName;
        this.metricses = metricses;
        this.baseUrl = baseURl != null ? baseURl.toASCIIString() : null;
    }

    public String getReportName() {
        return reportName;
    }

    public Map<String, Metrics> getMetricses() {
        return metricses;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
