/*
 * Controls how a Metrics array is converted to and from JSON. The getter and setter annotations
 * route each array element through a custom serializer and deserializer. Each of these builds its
 * own ObjectMapper carrying one of two typing mix-ins: built-in metric classes use short
 * registered names in a "type" property, and any other Metrics implementation uses its fully
 * qualified class name. On reading, the named form is tried first and the class-name form is the
 * fallback. In the fallback, the class name is checked to be a Metrics subtype before Jackson
 * binds to it.
 */
package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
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
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.SourceMarker;

import java.io.IOException;
import java.util.Set;

/**
 * Once registered with addMixIn, these annotations take effect on a class whose accessors match
 * these two signatures.
 */
@SourceMarker
public interface ReportMixIn {

  /**
   * contentUsing applies MetricsSerializer to each array element rather than to the array itself,
   * so the JSON stays an array of individually typed objects.
   */
  @JsonSerialize(contentUsing = MetricsSerializer.class)
  Metrics[] getMetricses();

  /**
   * Mirrors the getter: every element of an incoming array is read by MetricsDeserializer, which
   * decides its concrete class.
   */
  @JsonDeserialize(contentUsing = MetricsDeserializer.class)
  void setMetricses(Metrics[] metricses);

  /**
   * Class-based ids write the fully qualified class name into "type", so Metrics implementations
   * outside the predefined list can round-trip without being registered anywhere.
   */
  @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "type")
  @SourceMarker
  interface CustomMetricsMixIn {
  }

  /**
   * Its subtype list must hold the same classes as PREDEFINED_METRICSES; otherwise the serializer
   * and this mix-in would disagree on which form a class uses.
   */
  @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
  @JsonSubTypes({
      // Names equal simple class names, e.g. a TopUsers element is written as
      // {"type":"TopUsers",...}. Changing one of these strings makes older JSON unreadable by the
      // named path.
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
  @SourceMarker
  interface PredefinedMetricsMixIn {
  }

  /**
   * Chooses the typing form for each element by its exact runtime class, then hands the whole
   * element to a separately configured ObjectMapper.
   */
  @SourceMarker
  class MetricsSerializer extends JsonSerializer<Metrics> {

    /**
     * Membership is tested with getClass(), so only these exact classes get the named form; a
     * subclass of any of them is written with its class name instead.
     */
    private static final Set<Class> PREDEFINED_METRICSES = CollectionUtil
        .linkedHashSetOf(new Class[]{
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
    public void serialize(Metrics metrics, JsonGenerator generator, SerializerProvider provider) throws IOException, JsonProcessingException {
      // A new mapper per call keeps one element's mix-in choice from affecting the next, since
      // addMixIn changes the mapper's configuration. Disabling FAIL_ON_EMPTY_BEANS lets a metrics
      // object with no visible properties be written without raising an error.
      ObjectMapper objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
      // Example: a TotalSessions instance gets the named mix-in and is written as
      // {"type":"TotalSessions",...}, while an implementation not in the set gets its fully
      // qualified class name as the type value.
      objectMapper.addMixIn(Metrics.class, PREDEFINED_METRICSES.contains(metrics.getClass()) ? PredefinedMetricsMixIn.class : CustomMetricsMixIn.class);
      // The nested mapper does not see the outer provider's settings. writeRawValue splices its
      // text in verbatim, so the outer generator neither re-escapes nor reformats it.
      generator.writeRawValue(objectMapper.writeValueAsString(metrics));
    }

  }

  /**
   * Reverses MetricsSerializer: each element is captured as text and parsed again by a mapper
   * configured for one of the two typing forms.
   */
  @SourceMarker
  class MetricsDeserializer extends JsonDeserializer<Metrics> {

    @Override
    public Metrics deserialize(JsonParser parser, DeserializationContext context) throws IOException, JsonProcessingException {
      // Reading the element as a tree consumes exactly that object from the outer parser, so the
      // following array elements stay aligned. Turning it back into a string lets fresh mappers
      // parse it a second time if the first attempt fails.
      TreeNode tree = parser.readValueAsTree();
      String json = tree.toString();

      // Try the named predefined types first, then fall back to class-based typing
      try {
        // Any exception here, not only an unknown type name, sends the element to the class-name
        // path. For example, {"type":"TopUsers"} succeeds here, while a fully qualified name is
        // not a registered id, so it fails and falls through.
        return deserializePredefinedMetrics(json);
      } catch (Exception e) {
        // Exceptions from this path are not caught, so an element that neither form accepts fails
        // the whole read with this path's error.
        return deserializeCustomMetrics(json);
      }
    }

    private Metrics deserializePredefinedMetrics(String json) throws IOException {
      // Unknown properties are ignored, so JSON carrying fields the current class lacks still
      // loads.
      ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      objectMapper.addMixIn(Metrics.class, PredefinedMetricsMixIn.class);
      return objectMapper.readValue(json, Metrics.class);
    }

    private Metrics deserializeCustomMetrics(String json) throws IOException {
      ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      objectMapper.addMixIn(Metrics.class, CustomMetricsMixIn.class);
      // The type value is read before binding so it can be checked. When it is missing or not a
      // string, the check is skipped and type resolution is left entirely to Jackson.
      JsonNode typeNode = objectMapper.readTree(json).get("type");
      if (typeNode != null && typeNode.isTextual()) {
        checkMetricsType(typeNode.asText());
      }
      // readValue parses the JSON again from the start; the tree read above serves only the check.
      return objectMapper.readValue(json, Metrics.class);
    }

    /**
     * Throws IOException unless the name resolves to a class assignable to Metrics. It only checks
     * and does not return the class.
     */
    private void checkMetricsType(String name) throws IOException {
      Class<?> type;
      try {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
          // Passing false loads the class without running its static initializers. A null context
          // loader falls back to the loader that defined Metrics.
          type = Class.forName(name, false, loader != null ? loader : Metrics.class.getClassLoader());
        } catch (ClassNotFoundException e) {
          // Retries with the Metrics class's own loader when the context loader cannot see the
          // class; a failure here reaches the outer catch.
          type = Class.forName(name, false, Metrics.class.getClassLoader());
        }
      } catch (ClassNotFoundException | LinkageError e) {
        // LinkageError is caught as well, so a class that exists but fails to link is reported as
        // an unknown type instead of escaping as an Error.
        throw new IOException("Unknown metrics type: " + name, e);
      }
      // For example, java.lang.String loads but is rejected here because it is not a Metrics
      // subtype.
      if (!Metrics.class.isAssignableFrom(type)) {
        throw new IOException("Unsupported metrics type: " + name);
      }
    }

  }

}
