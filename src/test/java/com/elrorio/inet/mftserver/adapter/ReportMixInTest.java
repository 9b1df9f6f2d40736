package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;

import org.junit.Test;

public class ReportMixInTest {

    public static class Counter implements Metrics<Visitable.VisitorBase> {
        private long value;

        public long getValue() { return value; }
        public void setValue(long value) { this.value = value; }
        public void update(Report report, LogRecord record) { value++; }
        public void reset() { value = 0; }
        public Metrics copy() { Counter c = new Counter(); c.value = value; return c; }
    }

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static Metrics read(String json) throws IOException {
        JsonParser parser = MAPPER.createParser(json);
        parser.nextToken();
        return new ReportMixIn.MetricsDeserializer().deserialize(parser, null);
    }

    @Test
    public void writesACustomMetricWithItsClassAndReadsItBack() throws Exception {
        Counter counter = new Counter();
        counter.setValue(42);
        StringWriter out = new StringWriter();
        JsonGenerator generator = MAPPER.getFactory().createGenerator(out);
        new ReportMixIn.MetricsSerializer().serialize(counter, generator, null);
        generator.flush();

        String json = out.toString();
        assertTrue(json, json.contains("\"type\":\"" + Counter.class.getName() + "\""));
        Metrics back = read(json);
        assertEquals(Counter.class, back.getClass());
        assertEquals(42, ((Counter) back).getValue());
    }

    @Test
    public void refusesATypeThatIsNoMetricsOrIsUnknown() throws Exception {
        String[][] cases = {
                {"java.lang.Thread", "Unsupported metrics type: java.lang.Thread"},
                {"com.example.NoSuchMetrics", "Unknown metrics type: com.example.NoSuchMetrics"}};
        for (String[] c : cases) {
            try {
                read("{\"type\":\"" + c[0] + "\"}");
                fail(c[0]);
            } catch (IOException expected) {
                assertEquals(c[1], expected.getMessage());
            }
        }
    }
}
