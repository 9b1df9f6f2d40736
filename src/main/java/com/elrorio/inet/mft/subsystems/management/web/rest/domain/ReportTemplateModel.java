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
        Map<String, Metrics> templateMetrics = new TreeMap<>();
        for (Metrics metrics : report.getMetricses()) {
            templateMetrics.put(metrics.getClass().getSimpleName(), metrics);
        }
        return new ReportTemplateModel(report.getName(), templateMetrics, baseUrl);
    }

    private ReportTemplateModel(String reportName, Map<String, Metrics> model, URI baseUrl) {
        this.reportName = reportName;
        this.metricses = model;
        this.baseUrl = (baseUrl != null) ? baseUrl.toASCIIString() : null;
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
