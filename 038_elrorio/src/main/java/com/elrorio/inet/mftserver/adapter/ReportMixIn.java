/*
 * Customises how Jackson reads and writes the array of Metrics on a report, one element at a time.
 * Each element goes through its own ObjectMapper, which gets one of two type-info mix-ins. Classes
 * listed in the predefined set are tagged with a short name in a "type" property. Any other
 * Metrics subclass is tagged with its fully qualified class name. On write the choice is made by
 * exact class membership in the set; on read the short-name form is tried first and the class-name
 * form is the fallback.
 */
package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.DailyStatistics;
import com.elrorio.inet.mft.audit.reporting.metricses.DownloadsDetail;
import com.elrorio.inet.mft.audit.reporting.metricses.GeneralStatistics;
import com.elrorio.inet.mft.audit.reporting.metricses.HourlyStatistics;
import com.elrorio.inet.mft.audit.reporting.metricses.LastUserLogon;
import com.elrorio.inet.mft.audit.reporting.metricses.MonthlyStatistics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsReceived;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsSent;
import com.elrorio.inet.mft.audit.reporting.metricses.TopDownloads;
import com.elrorio.inet.mft.audit.reporting.metricses.TopErrors;
import com.elrorio.inet.mft.audit.reporting.metricses.TopExternalDownloads;
import com.elrorio.inet.mft.audit.reporting.metricses.TopExternalUploads;
import com.elrorio.inet.mft.audit.reporting.metricses.TopHosts;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUploads;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUsers;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalBytesDownloaded;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalBytesUploaded;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalDownloads;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalExternalBytesDownloaded;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalExternalBytesUploads;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalExternalDownloads;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalExternalUploads;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalFileAttachmentBytesReceived;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalFileAttachmentBytesSent;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalFileAttachmentsReceived;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalFileAttachmentsSent;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalSessions;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalUniqueIps;
import com.elrorio.inet.mft.audit.reporting.metricses.TotalUploads;
import com.elrorio.inet.mft.audit.reporting.metricses.UploadsDetail;
import com.elrorio.inet.mft.audit.reporting.metricses.UserDetail;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.ListUtils;

import java.io.IOException;
import java.util.Set;

@ApiMarker
public interface ReportMixIn {

    /**
     * contentUsing applies MetricsSerializer to each array element rather than to the array
     * itself, so each element can pick its own mix-in.
     */
    @JsonSerialize(contentUsing = MetricsSerializer.class)
    Metrics[] getMetricses();

    /**
     * Each element is deserialized separately, so an array can mix predefined and custom metrics.
     */
    @JsonDeserialize(contentUsing = MetricsDeserializer.class)
    void setMetricses(Metrics[] metricses);

    @ApiMarker
    class MetricsDeserializer extends JsonDeserializer<Metrics> {

        @Override
        public Metrics deserialize(JsonParser parser, DeserializationContext context) throws IOException {
            // The element is turned into a JSON string because the parser's tokens can be consumed
            // only once, and the string may need to be parsed twice.
            String json = parser.readValueAsTree().toString();
            try {
                // If "type" holds a name that is not registered in PredefinedMetricsMixIn, such as
                // a class name, Jackson throws and the class-name form is tried instead.
                return deserializePredefinedMetrics(json);
            } catch (Exception e) {
                // Any exception from the first attempt leads here, not only an unknown type name.
                // If this attempt also fails, its exception propagates and the first one is lost.
                return deserializeCustomMetrics(json);
            }
        }

        private Metrics deserializePredefinedMetrics(String json) throws IOException {
            // A fresh mapper is built on every call, so modules and features of the outer mapper
            // do not apply inside an element. Unknown properties are ignored rather than rejected.
            ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The mix-in is put on the Metrics base type, so readValue(json, Metrics.class) uses
            // the "type" property to choose the concrete subclass.
            objectMapper.addMixIn(Metrics.class, PredefinedMetricsMixIn.class);
            return objectMapper.readValue(json, Metrics.class);
        }

        private Metrics deserializeCustomMetrics(String json) throws IOException {
            ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // With this mix-in, "type" is read as a fully qualified class name, which must resolve
            // to a subtype of Metrics.
            objectMapper.addMixIn(Metrics.class, CustomMetricsMixIn.class);
            return objectMapper.readValue(json, Metrics.class);
        }
    }

    @ApiMarker
    class MetricsSerializer extends JsonSerializer<Metrics> {

        /**
         * This set must list the same classes as the JsonSubTypes list in PredefinedMetricsMixIn,
         * so every name written here can be read back. The match is on the exact runtime class, so
         * a subclass of a listed class is written in the class-name form.
         */
        private static final Set<Class> PREDEFINED_METRICSES = ListUtils.asSet(new Class[]{
                DailyStatistics.class,
                DownloadsDetail.class,
                GeneralStatistics.class,
                HourlyStatistics.class,
                LastUserLogon.class,
                MonthlyStatistics.class,
                TopAttachmentsReceived.class,
                TopAttachmentsSent.class,
                TopDownloads.class,
                TopErrors.class,
                TopExternalDownloads.class,
                TopExternalUploads.class,
                TopHosts.class,
                TopUploads.class,
                TopUsers.class,
                TotalBytesDownloaded.class,
                TotalBytesUploaded.class,
                TotalDownloads.class,
                TotalExternalBytesDownloaded.class,
                TotalExternalBytesUploads.class,
                TotalExternalDownloads.class,
                TotalExternalUploads.class,
                TotalFileAttachmentBytesReceived.class,
                TotalFileAttachmentBytesSent.class,
                TotalFileAttachmentsReceived.class,
                TotalFileAttachmentsSent.class,
                TotalSessions.class,
                TotalUniqueIps.class,
                TotalUploads.class,
                UploadsDetail.class,
                UserDetail.class
        });

        @Override
        public void serialize(Metrics metrics, JsonGenerator generator, SerializerProvider serializerProvider) throws IOException {
            // Disabling FAIL_ON_EMPTY_BEANS lets a metric with no other properties be written with
            // only its "type" field instead of throwing.
            ObjectMapper objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

            // Example: a TopUsers instance is written as {"type":"TopUsers",...}, while an
            // unlisted Metrics subclass gets its fully qualified class name as "type".
            Class<?> mixIn = PREDEFINED_METRICSES.contains(metrics.getClass()) ? PredefinedMetricsMixIn.class : CustomMetricsMixIn.class;
            objectMapper.addMixIn(Metrics.class, mixIn);

            String json = objectMapper.writeValueAsString(metrics);

            // The separately built text is inserted as a raw value, so the outer generator's
            // formatting, such as indentation, is not applied inside the element.
            generator.writeRawValue(json);
        }
    }

    /**
     * Id.CLASS writes and reads the fully qualified class name in a "type" property.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "type")
    @ApiMarker
    interface CustomMetricsMixIn {
    }

    /**
     * Id.NAME uses the registered short names below in the same "type" property that
     * CustomMetricsMixIn uses, so the two forms differ only in the value.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
    @JsonSubTypes({
            // Each registered name equals the class's simple name. Renaming a name here breaks
            // reading JSON that was written with the old name.
            @JsonSubTypes.Type(value = DailyStatistics.class, name = "DailyStatistics"),
            @JsonSubTypes.Type(value = DownloadsDetail.class, name = "DownloadsDetail"),
            @JsonSubTypes.Type(value = GeneralStatistics.class, name = "GeneralStatistics"),
            @JsonSubTypes.Type(value = HourlyStatistics.class, name = "HourlyStatistics"),
            @JsonSubTypes.Type(value = LastUserLogon.class, name = "LastUserLogon"),
            @JsonSubTypes.Type(value = MonthlyStatistics.class, name = "MonthlyStatistics"),
            @JsonSubTypes.Type(value = TopAttachmentsReceived.class, name = "TopAttachmentsReceived"),
            @JsonSubTypes.Type(value = TopAttachmentsSent.class, name = "TopAttachmentsSent"),
            @JsonSubTypes.Type(value = TopDownloads.class, name = "TopDownloads"),
            @JsonSubTypes.Type(value = TopErrors.class, name = "TopErrors"),
            @JsonSubTypes.Type(value = TopExternalDownloads.class, name = "TopExternalDownloads"),
            @JsonSubTypes.Type(value = TopExternalUploads.class, name = "TopExternalUploads"),
            @JsonSubTypes.Type(value = TopHosts.class, name = "TopHosts"),
            @JsonSubTypes.Type(value = TopUploads.class, name = "TopUploads"),
            @JsonSubTypes.Type(value = TopUsers.class, name = "TopUsers"),
            @JsonSubTypes.Type(value = TotalBytesDownloaded.class, name = "TotalBytesDownloaded"),
            @JsonSubTypes.Type(value = TotalBytesUploaded.class, name = "TotalBytesUploaded"),
            @JsonSubTypes.Type(value = TotalDownloads.class, name = "TotalDownloads"),
            @JsonSubTypes.Type(value = TotalExternalBytesDownloaded.class, name = "TotalExternalBytesDownloaded"),
            @JsonSubTypes.Type(value = TotalExternalBytesUploads.class, name = "TotalExternalBytesUploads"),
            @JsonSubTypes.Type(value = TotalExternalDownloads.class, name = "TotalExternalDownloads"),
            @JsonSubTypes.Type(value = TotalExternalUploads.class, name = "TotalExternalUploads"),
            @JsonSubTypes.Type(value = TotalFileAttachmentBytesReceived.class, name = "TotalFileAttachmentBytesReceived"),
            @JsonSubTypes.Type(value = TotalFileAttachmentBytesSent.class, name = "TotalFileAttachmentBytesSent"),
            @JsonSubTypes.Type(value = TotalFileAttachmentsReceived.class, name = "TotalFileAttachmentsReceived"),
            @JsonSubTypes.Type(value = TotalFileAttachmentsSent.class, name = "TotalFileAttachmentsSent"),
            @JsonSubTypes.Type(value = TotalSessions.class, name = "TotalSessions"),
            @JsonSubTypes.Type(value = TotalUniqueIps.class, name = "TotalUniqueIps"),
            @JsonSubTypes.Type(value = TotalUploads.class, name = "TotalUploads"),
            @JsonSubTypes.Type(value = UploadsDetail.class, name = "UploadsDetail"),
            @JsonSubTypes.Type(value = UserDetail.class, name = "UserDetail")
    })
    @ApiMarker
    interface PredefinedMetricsMixIn {
    }
}
