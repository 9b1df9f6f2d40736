package com.pelvonia.asteria.flowlibrary2.component.control;

import com.pelvonia.asteria.connection.ConnectionEntry;
import com.pelvonia.asteria.connection.ConnectionFactory;
import com.pelvonia.asteria.connection.ConnectionManager;
import com.pelvonia.asteria.connection.GeneralConnectionManager;
import com.pelvonia.asteria.connection.RDBConnection;
import com.pelvonia.asteria.connection.RDBConnectionEntry;
import com.pelvonia.asteria.definition.StructFactory;
import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.execute.NormalExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.Flow;
import com.pelvonia.asteria.flowengine2.flow.Project;
import com.pelvonia.asteria.flowengine2.flow.ProjectId;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.component.recordsql.ModeProperty;
import com.pelvonia.asteria.flowlibrary2.component.recordsql.RecordSqlComponent;
import com.pelvonia.asteria.flowlibrary2.property.ConnectionProperty;
import com.pelvonia.asteria.flowlibrary2.property.PasswordProperty;
import com.pelvonia.asteria.flowlibrary2.property.SimpleCategoryProperty;
import com.pelvonia.asteria.flowlibrary2.property.StringProperty;
import com.pelvonia.asteria.security.aac.User;
import com.pelvonia.asteria.value.Value;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DynamicConnectionComponentTest {

    /** An entry type that keeps "host" and "timeout" as values and nothing else. */
    public static class TestEntry extends ConnectionEntry {
        public TestEntry() {
        }

        @Override
        protected boolean isSupportProperty(String name, int type) {
            return type != TYPE_STRING || "host".equals(name) || "timeout".equals(name) || "dynamic".equals(name);
        }
    }

    /** A context whose connection definitions are the given entries. */
    private static class Context extends ExecuteContext {
        final Map<String, ConnectionEntry> defined = new HashMap<>();
        ConnectionEntry replaced;

        Context() {
            super((FlowWorkInfo) null);
        }

        @Override
        public ConnectionEntry getConnectionEntry(String conType, String conName) {
            return defined.get(conType + "/" + conName);
        }

        @Override
        public void setConnectionEntry(ConnectionProperty prop, ConnectionEntry entry) {
            super.setConnectionEntry(prop, entry);
            replaced = entry;
        }
    }

    /** A database connection that records the URL it opens instead of opening it. */
    public static class RecordingRDBConnection extends RDBConnection {
        static final List<String> opened = new ArrayList<>();

        public RecordingRDBConnection(ConnectionEntry entry) {
            super(entry);
        }

        @Override
        public void open() {
            opened.add(((RDBConnectionEntry) getEntry()).getUrl());
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static StructFactory previousFactory;

    @BeforeClass
    public static void registerType() {
        previousFactory = ConnectionManager.getConnectionEntryFactory();
        StructFactory factory = new StructFactory();
        factory.addMapType("dyntest", TestEntry.class);
        ConnectionManager.setConnectionEntryFactory(factory);
    }

    @AfterClass
    public static void restoreFactory() {
        ConnectionManager.setConnectionEntryFactory(previousFactory);
    }

    private static Context context(boolean dynamic) {
        Context context = new Context();
        ConnectionEntry original = new TestEntry();
        original.setValue("dynamic", Boolean.toString(dynamic));
        context.defined.put("dyntest/db", original);
        return context;
    }

    private static DynamicConnectionComponent component() {
        DynamicConnectionComponent component = new DynamicConnectionComponent();
        ((StringProperty) component.getProperty("Type")).setValue("dyntest");
        ((StringProperty) component.getProperty("Connection")).setValue("db");
        return component;
    }

    @Test
    public void unknownPropertiesAreCreatedOnDemand() {
        DynamicConnectionComponent component = new DynamicConnectionComponent();
        assertTrue(component.getProperty("host") instanceof StringProperty);
        assertTrue(component.getProperty("password") instanceof PasswordProperty);
        SimpleCategoryProperty masked = (SimpleCategoryProperty) component.getProperty("MaskedParam");
        assertEquals("", masked.getValueEncryptKey());
        assertNull(((SimpleCategoryProperty) component.getProperty("Param")).getValueEncryptKey());
        assertSame(masked, component.getProperty("MaskedParam"));
        assertTrue(DynamicConnectionComponent.isPasswordProp("basicAuthPassword"));
        assertFalse(DynamicConnectionComponent.isPasswordProp("host"));

        DynamicConnectionComponent copy = (DynamicConnectionComponent) component.clone();
        assertEquals(component.getPropertyCount(), copy.getPropertyCount());
    }

    @Test
    public void executeReplacesTheDynamicDefinitionForTheRun() throws Exception {
        DynamicConnectionComponent component = component();
        ((StringProperty) component.getProperty("host")).setValue("db.local");
        ((StringProperty) component.getProperty("timeout")).setValue("30");
        ((StringProperty) component.getProperty("schema")).setValue("main");
        ((SimpleCategoryProperty) component.getProperty("Param")).getVariables().putValue("ssl", new Value("on"));
        Context context = context(true);

        assertTrue(component.execute(context));
        ConnectionEntry entry = context.replaced;
        assertEquals("dyntest", entry.getStructType());
        assertEquals("db.local", entry.getValue("host"));
        assertEquals("30000", entry.getValue("timeout"));
        Map<String, String> expected = new HashMap<>();
        expected.put("schema", "main");
        expected.put("ssl", "on");
        assertEquals(expected, entry.getParam("Param"));
        assertTrue(context.isConnectionUsed("dyntest", "db"));

        try {
            component.execute(context);
            fail("a connection replaced once cannot be replaced again");
        } catch (ComponentExceptionByMessageCode e) {
            assertEquals("1", e.getErrorCode());
        }
    }

    @Test
    public void aTimeoutThatIsNoNumberIsKept() throws Exception {
        DynamicConnectionComponent component = component();
        ((StringProperty) component.getProperty("timeout")).setValue("soon");
        Context context = context(true);
        component.execute(context);
        assertEquals("soon", context.replaced.getValue("timeout"));
    }

    @Test
    public void onlyDynamicDefinitionsCanBeReplaced() throws Exception {
        Context[] contexts = {context(false), new Context()};
        for (Context context : contexts) {
            try {
                component().execute(context);
                fail();
            } catch (FlowException e) {
                assertEquals("2", e.getErrorCode());
            }
        }
    }

    @Test
    public void theNextComponentConnectsWithTheReplacedDefinition() throws Exception {
        GeneralConnectionManager general = null;
        try {
            general = GeneralConnectionManager.getInstance();
        } catch (AssertionError e) {
            // none made yet
        }
        if (general == null) {
            general = new GeneralConnectionManager(new ConnectionFactory(), tmp.newFolder("system"));
        }
        general.getConnectionFactory().registerConnectionType("RDBConnection", RecordingRDBConnection.class.getName());
        ConnectionManager.getConnectionEntryFactory().addMapType("RDBConnection", RDBConnectionEntry.class);
        RDBConnectionEntry defined = new RDBConnectionEntry("RDBConnection", "replaced-db");
        defined.setValue("dynamic", "true");
        defined.setValue("driver", "org.apache.derby.jdbc.EmbeddedDriver");
        defined.setValue("url", "jdbc:derby:defined");
        general.getSystemConnectionManager().getMainDefinitionFile().addStruct(defined);

        Flow flow = new Flow("flow");
        User owner = new User("/n8", tmp.newFolder("home").getPath(), Collections.emptyList(), Collections.emptyMap());
        new Project(new ProjectId("/n8", "project"), owner).addFlow(flow);
        FlowWorkInfo info = new FlowWorkInfo();
        info.setFlow(flow);
        ExecuteContext context = new NormalExecuteContext(info);

        DynamicConnectionComponent dynamic = new DynamicConnectionComponent();
        ((StringProperty) dynamic.getProperty("Type")).setValue("RDBConnection");
        ((StringProperty) dynamic.getProperty("Connection")).setValue("replaced-db");
        ((StringProperty) dynamic.getProperty("driver")).setValue("org.hsqldb.jdbcDriver");
        ((StringProperty) dynamic.getProperty("url")).setValue("jdbc:hsqldb:mem:replaced");
        assertTrue(dynamic.execute(context));

        RecordSqlComponent sql = new RecordSqlComponent();
        ((ModeProperty) sql.getProperty("Mode")).setString(ModeProperty.CONNECTION);
        ((ConnectionProperty) sql.getProperty("Connection")).setValue("replaced-db");
        RecordingRDBConnection.opened.clear();
        sql.init(context);
        assertEquals(Collections.singletonList("jdbc:hsqldb:mem:replaced"), RecordingRDBConnection.opened);
    }
}
