package com.pelvonia.asteria.mc.webapi.util.configuration;

import static org.junit.Assert.assertEquals;

import com.pelvonia.asteria.mc.webapi.DataMap;
import org.junit.Test;

public class OptionsInfoRulesTest {

    @Test
    public void theInitialHeapIsSplitLikeTheMaximumAndMissingGroupsAreLeftOut() throws Exception {
        OptionsInfo parsed = new OptionsInfo("-Xms64m");
        assertEquals("64m", parsed.getDataMap().getDataMap("configuration").getDataMap("javaOptions").getString("-Xms"));
        assertEquals("-Xms64m", parsed.generateOptionString());

        DataMap properties = new DataMap();
        properties.putString("user.language", "ja");
        DataMap configuration = new DataMap();
        configuration.putDataMap("systemProperties", properties);
        DataMap edited = new DataMap();
        edited.putDataMap("configuration", configuration);
        assertEquals("-Duser.language=ja", new OptionsInfo(edited).generateOptionString());

        DataMap empty = new DataMap();
        empty.putDataMap("configuration", new DataMap());
        assertEquals("", new OptionsInfo(empty).generateOptionString());
    }
}
