package com.pelvonia.asteria.mc.webapi.util.configuration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigurationUtilsTest {

    @Test
    public void shiftsThePortInAnAddressByThePortRange() {
        assertEquals("localhost:8081", ConfigurationUtils.replacePortInString("localhost:8080", 1));
        assertEquals("http://h:9090/x/9090", ConfigurationUtils.replacePortInString("http://h:9080/x/9080", 10));
        assertEquals("localhost", ConfigurationUtils.replacePortInString("localhost", 5));
    }

    @Test
    public void keepsOnlyTheLastFourDigitsOfTheDefaultPort() {
        assertEquals("8102", ConfigurationUtils.calculatePort("18100", 2));
        assertEquals("21", ConfigurationUtils.calculatePort("21", 0));
    }
}
