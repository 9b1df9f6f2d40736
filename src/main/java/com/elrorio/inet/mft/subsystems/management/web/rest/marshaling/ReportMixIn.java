package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.inet.mft.audit.reporting.Metrics;

public interface ReportMixIn {

    @JsonProperty("progress")
    int getCompletenessPercents();

    @JsonSerialize(contentUsing = MetricsCodec.Serializer.class)
    Metrics[] getMetricses();

    @JsonDeserialize(contentUsing = MetricsCodec.Deserializer.class)
    void setMetricses(Metrics[] metricses);

}
