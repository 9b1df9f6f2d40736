package com.pelvonia.asteria.mc.webapi.util.configuration;

import static org.junit.Assert.assertEquals;

import com.pelvonia.asteria.mc.webapi.DataMap;

import org.junit.Test;

public class OptionsInfoTest {

    @Test
    public void splitsJvmOptionsFromSystemPropertiesAndWritesThemBack() throws Exception {
        OptionsInfo options = new OptionsInfo("-Xmx512m -server -XX:MaxMetaspaceSize=256m -Dfile.encoding=UTF-8 -Dheadless -Dopts=a=b");
        DataMap configuration = options.getDataMap().getDataMap("configuration");

        DataMap javaOptions = configuration.getDataMap("javaOptions");
        assertEquals("512m", javaOptions.getString("-Xmx"));
        assertEquals("", javaOptions.getString("-server"));
        assertEquals("256m", javaOptions.getString("-XX:MaxMetaspaceSize"));
        DataMap systemProperties = configuration.getDataMap("systemProperties");
        assertEquals("UTF-8", systemProperties.getString("file.encoding"));
        assertEquals("", systemProperties.getString("headless"));
        assertEquals("a=b", systemProperties.getString("opts"));

        assertEquals("-Xmx512m -server -XX:MaxMetaspaceSize=256m -Dfile.encoding=UTF-8 -Dheadless -Dopts=a=b",
                options.generateOptionString());
    }
}
