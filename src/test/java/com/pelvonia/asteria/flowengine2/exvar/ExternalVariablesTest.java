package com.pelvonia.asteria.flowengine2.exvar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.flowengine2.session.FlowSession;
import com.pelvonia.asteria.value.Value;
import com.pelvonia.asteria.value.VariableList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExternalVariablesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void applicationVariablesSurviveInTheDataFileButNullsAreLeftOut() throws Exception {
        ExternalVariables vars = new ExternalVariables("shop");
        VariableList app = vars._getVariablesByType("application");
        app.putValue("count", new Value(3L));
        app.putValue("blob", new Value(new byte[] {0, 1, (byte) 0xff}));
        app.putValue("unset", new Value(Value.TYPE_STRING));
        vars.init();
        File data = tmp.newFile("shop.dat");
        vars.setDataFile(data);
        vars.saveDataFile();
        assertFalse(vars.isDataFileModified());

        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(data)) {
            saved.load(in);
        }
        assertEquals("3", saved.getProperty("count"));
        assertEquals("AAH/", saved.getProperty("blob").trim());
        assertFalse(saved.containsKey("unset"));

        vars.get("count").setValue(9L);
        vars.get("blob").setValue(new byte[0]);
        vars.get("unset").setValue("kept");
        vars.loadDataFile();
        assertEquals(3L, vars.get("count").longValue());
        assertArrayEquals(new byte[] {0, 1, (byte) 0xff}, vars.get("blob").byteValue());
        assertEquals("kept", vars.get("unset").strValue());

        assertTrue(data.setLastModified(data.lastModified() + 10000));
        assertTrue(vars.isDataFileModified());
    }

    @Test
    public void copiesShareSessionAndApplicationVariablesButNotConstants() throws Exception {
        ExternalVariables vars = new ExternalVariables("shop");
        vars.setFile(new File(tmp.getRoot(), "shop.xml"));
        vars._getVariablesByType("constants").putValue("rate", new Value(5L));
        vars._getVariablesByType("session").putValue("user", new Value("guest"));
        vars._getVariablesByType("application").putValue("rate", new Value(7L));
        vars.init();

        FlowSession session = new FlowSession("s1");
        ExternalVariables first = vars.newInstance(session);
        ExternalVariables second = vars.newInstance(session);
        ExternalVariables other = vars.newInstance(new FlowSession("s2"));

        assertEquals(5L, first.get("rate").longValue());
        assertSame(first._getConstants(), first._getVariablesByName("rate"));
        first.get("rate").setValue(6L);
        assertEquals(5L, second.get("rate").longValue());

        first.get("user").setValue("alice");
        assertEquals("alice", second.get("user").strValue());
        assertEquals("guest", other.get("user").strValue());
        assertSame(vars._getApplicationVariables(), other._getApplicationVariables());
        assertNotSame(vars._getSessionVariables(), first._getSessionVariables());

        assertTrue(vars.compare(first));
        ExternalVariables changed = new ExternalVariables("shop");
        changed._getVariablesByType("constants").putValue("rate", new Value("5"));
        assertFalse(vars.compare(changed));
        assertArrayEquals(new String[] {"a", "b"}, ExternalVariables.splitExprTokens("a..b"));
    }

    @Test
    public void aValueThatDoesNotConvertKeepsItsOldValueWhileTheOthersLoad() throws Exception {
        ExternalVariables vars = new ExternalVariables("shop");
        VariableList app = vars._getVariablesByType("application");
        app.putValue("count", new Value(3L));
        app.putValue("name", new Value("old"));
        app.putValue("missing", new Value("stays"));
        vars.init();
        File data = tmp.newFile("shop.dat");
        Properties props = new Properties();
        props.setProperty("count", "not a number");
        props.setProperty("name", "new");
        props.setProperty("stranger", "ignored");
        try (FileOutputStream out = new FileOutputStream(data)) {
            props.store(out, null);
        }
        vars.setDataFile(data);

        vars.loadDataFile();
        assertEquals(3L, vars.get("count").longValue());
        assertEquals("new", vars.get("name").strValue());
        assertEquals("stays", vars.get("missing").strValue());
        assertNull(vars.get("stranger"));
        assertFalse(vars.isDataFileModified());
    }

    @Test
    public void givenRequestVariablesShadowSessionOnesAndSessionsKeepTheirOwnList() throws Exception {
        ExternalVariables vars = new ExternalVariables("shop");
        vars.setFile(new File(tmp.getRoot(), "shop.xml"));
        vars._getVariablesByType("request").putValue("id", new Value("default"));
        vars._getVariablesByType("session").putValue("id", new Value("session"));
        vars._getVariablesByType("session").putValue("user", new Value("guest"));
        assertNull(vars._getVariablesByType("Session"));
        vars.init();

        FlowSession session = new FlowSession("s1");
        VariableList request = new VariableList();
        request.putValue("id", new Value("given"));
        ExternalVariables instance = vars.newInstance(session, request);
        assertEquals("given", instance.get("id").strValue());
        assertSame(request, instance._getVariablesByName("id"));
        assertEquals("default", vars.newInstance(session).get("id").strValue());
        assertEquals(3, instance.size());
        assertEquals(3, instance._getNameList().size());

        VariableList stored = new VariableList();
        stored.putValue("user", new Value("bob"));
        FlowSession other = new FlowSession("s2");
        other.put("##SESSION_VARIABLES(" + new File(tmp.getRoot(), "shop.xml").getAbsolutePath() + ")##", stored);
        assertEquals("bob", vars.newInstance(other).get("user").strValue());
    }
}
