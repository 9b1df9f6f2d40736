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

    public static ReportTemplateModel modelFor(Report report, URI baseUri) {
        Map<String, Metrics> metricses = new TreeMap<>();
        for (Metrics metrics : report.getMetricses()) {
            String name = metrics.getClass().getSimpleName();
            metricses.put(name, metrics);
        }
        return new ReportTemplateModel(report.getName(), metricses, baseUri);
    }

    private ReportTemplateModel(String reportName, Map<String, Metrics> metricses, URI baseUri) {
        this.reportName = reportName;
        this.metricses = metricses;
        this.baseUrl = baseUri != null ? baseUri.toASCIIString() : null;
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
