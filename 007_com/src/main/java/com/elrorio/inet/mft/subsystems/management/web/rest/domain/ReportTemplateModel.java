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

    public static ReportTemplateModel modelFor(Report report, URI rootUri) {
        Map<String, Metrics> metrics = new TreeMap<>();
        String[] strings = TransportServiceSummary.strings();
        for (Metrics metric : report.getMetricses()) {
            metrics.put(metric.getClass().getSimpleName(), metric);
            if (strings == null) { break; }
        }
        return new ReportTemplateModel(report.getName(), metrics, rootUri);
    }

    private ReportTemplateModel(String reportName, Map<String, Metrics> metricses, URI rootUri) {
        this.reportName = reportName;
        this.metricses = metricses;
        this.baseUrl = rootUri != null ? rootUri.toASCIIString(): null;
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
