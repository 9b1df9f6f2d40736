package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class TemplateEngineTest {

    @Test
    public void resolvesTemplateTextAgainstTheDataModel() throws Exception {
        TemplateEngine engine = new TemplateEngine();
        Map<String, Object> model = new HashMap<>();
        model.put("name", "report.csv");
        model.put("size", 42);

        assertEquals("File report.csv has 42 bytes", engine.resolve("File ${name} has ${size} bytes", model));
        // the same text is served from the cached template with the new model
        model.put("name", "other.txt");
        assertEquals("File other.txt has 42 bytes", engine.resolve("File ${name} has ${size} bytes", model));
        engine.assign("<#assign x = name>", model);
    }

    @Test
    public void wrapsTemplateErrors() {
        TemplateEngine engine = new TemplateEngine();
        try {
            engine.resolve("${missing.value}", new HashMap<String, Object>());
            fail();
        } catch (PropertyResolutionException expected) {
            assertEquals(false, expected instanceof PropertyAssignmentException);
        }
        try {
            engine.assign("<#assign y = missing.value>", new HashMap<String, Object>());
            fail();
        } catch (PropertyResolutionException expected) {
            assertEquals(true, expected instanceof PropertyAssignmentException);
        }
    }
}
