package com.pelvonia.asteria.flowlibrary2.component.branch;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.property.CategoryProperty;
import com.pelvonia.asteria.flowlibrary2.property.IntegerProperty;
import com.pelvonia.asteria.flowlibrary2.property.Property;
import com.pelvonia.asteria.flowlibrary2.property.PropertyType;
import com.pelvonia.asteria.flowlibrary2.property.StringProperty;
import com.pelvonia.asteria.value.Value;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BranchByComponentPropertyComponentTest {

    private static final ExecuteContext CONTEXT = new ExecuteContext((FlowWorkInfo) null) { };

    /** A previous component with BranchCount 3, a category "Result" (Code=OK) and a plain "Note" property. */
    private static class Previous extends ChoiceComponent {
        Previous() {
            ((IntegerProperty) getProperty("BranchCount")).setValue(3);
            registProperty(new CategoryProperty() {
                public Value getValue(String name) { return "Code".equals(name) ? new Value("OK") : null; }
                public String getName() { return "Result"; }
                public PropertyType getType() { return null; }
                public boolean isRequired() { return false; }
                public boolean isMapable() { return false; }
                public boolean isNull() { return false; }
                public Object clone() { return this; }
                public void assign(Property prop) { }
                public void init(ExecuteContext context) { }
            });
        }
    }

    private static BranchByComponentPropertyComponent branch(String property, String pattern, boolean caseSensitive,
            boolean linked) throws Exception {
        BranchByComponentPropertyComponent branch = new BranchByComponentPropertyComponent();
        ((StringProperty) branch.getProperty("PropertyName")).setValue(property);
        ((StringProperty) branch.getProperty("Pattern")).setValue(pattern);
        ((BooleanProperty) branch.getProperty("CaseSensitive")).setValue(caseSensitive);
        if (linked) {
            new ComponentLink(new Previous().getComponentExit("default").getDefaultConnector(),
                    branch.getInputConnector());
        }
        branch.init(CONTEXT);
        return branch;
    }

    private static String state(String property, String pattern, boolean caseSensitive) throws Exception {
        BranchByComponentPropertyComponent branch = branch(property, pattern, caseSensitive, true);
        branch.execute(CONTEXT);
        return branch.getState();
    }

    @Test
    public void matchesAPropertyOfThePreviousComponent() throws Exception {
        assertEquals("default", state("BranchCount", "[1-3]", true));
        assertEquals("false", state("BranchCount", "1", true));
    }

    @Test
    public void aDottedNameReadsAValueOfACategoryProperty() throws Exception {
        assertEquals("default", state("Result.Code", "OK", true));
        assertEquals("false", state("Result.Code", "ok", true));
        assertEquals("default", state("Result.Code", "ok", false));
    }

    @Test
    public void missingPropertiesOrNoPreviousComponentAreErrors() throws Exception {
        BranchByComponentPropertyComponent[] failing = {
                branch("Absent", ".*", true, true),
                branch("Result.Absent", ".*", true, true),
                branch("BranchCount.Value", ".*", true, true),
                branch("BranchCount", ".*", true, false),
        };
        for (BranchByComponentPropertyComponent branch : failing) {
            try {
                branch.execute(CONTEXT);
                fail();
            } catch (ComponentExceptionByMessageCode expected) {
            }
        }
    }

    @Test
    public void compilingChecksThatThePropertyExists() throws Exception {
        assertTrue(branch("Result.Code", "x", true, true).getCompiler().compile());
        assertTrue(branch("BranchCount", "x", true, true).getCompiler().compile());
        assertFalse(branch("Absent", "x", true, true).getCompiler().compile());
        assertFalse(branch("Result.Absent", "x", true, true).getCompiler().compile());
    }
}
