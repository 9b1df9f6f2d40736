package com.pelvonia.asteria.flowlibrary2.component.branch;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.Component;
import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.property.ExceptionProperty;
import com.pelvonia.asteria.flowlibrary2.property.StringProperty;
import com.pelvonia.asteria.flowlibrary2.property.ValueProperty;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BranchByExceptionComponentTest {

    private static final ExecuteContext CONTEXT = new ExecuteContext((FlowWorkInfo) null) { };

    /** A previous component whose exception exits are "Error" (state 0) and "Timeout" (state 2). */
    private static class Failing extends ChoiceComponent {
        Failing(boolean withExits) {
            if (withExits) {
                registProperty(new ExceptionProperty("Error", 0));
                registProperty(new ExceptionProperty("Timeout", 2));
            }
        }
    }

    private static FlowException exception(String code, int state) {
        FlowException e = new FlowException("failed");
        e.setErrorCode(code);
        e.setState(state);
        return e;
    }

    private static BranchByExceptionComponent branch(Component previous, String by, String setting) throws Exception {
        BranchByExceptionComponent branch = new BranchByExceptionComponent();
        ((ValueProperty) branch.getProperty("BranchBy")).setString(by);
        String property = by.equals("ByString") ? "MessagePattern" : by.equals("ByCode") ? "ExceptionCode" : "ExceptionType";
        ((StringProperty) branch.getProperty(property)).setValue(setting);
        new ComponentLink(previous.getComponentExit("default").getDefaultConnector(), branch.getInputConnector());
        return branch;
    }

    private static String run(BranchByExceptionComponent branch) throws Exception {
        branch.init(CONTEXT);
        branch.execute(CONTEXT);
        return branch.getState();
    }

    private static Failing previous(String message, FlowException last, boolean withExits) {
        Failing previous = new Failing(withExits);
        previous.setExceptionString(message);
        previous.setLastException(last);
        return previous;
    }

    @Test
    public void byStringMatchesTheMessageOfThePreviousComponent() throws Exception {
        BranchByExceptionComponent branch = branch(previous("Disk\nfull", null, false), "ByString", "disk.*full");
        assertEquals("false", run(branch));
        assertEquals("Disk\nfull", branch.getExceptionString());
        BranchByExceptionComponent ignoringCase = branch(previous("Disk\nfull", null, false), "ByString", "disk.*full");
        ((BooleanProperty) ignoringCase.getProperty("CaseSensitive")).setValue(false);
        assertEquals("default", run(ignoringCase));
        assertEquals("false", run(branch(previous(null, null, false), "ByString", ".*")));
    }

    @Test
    public void byCodeComparesTheErrorCodeOfTheLastException() throws Exception {
        assertEquals("default", run(branch(previous("m", exception("E42", 0), false), "ByCode", "E42")));
        assertEquals("false", run(branch(previous("m", exception("E43", 0), false), "ByCode", "E42")));
        assertEquals("false", run(branch(previous("m", null, false), "ByCode", "E42")));
    }

    @Test
    public void byTypeNamesTheExceptionExitOfTheState() throws Exception {
        assertEquals("default", run(branch(previous("m", exception(null, 2), true), "ByType", "Timeout")));
        assertEquals("default", run(branch(previous("m", exception(null, 7), true), "ByType", "Error")));
        assertEquals("false", run(branch(previous("m", exception(null, 7), true), "ByType", "Timeout")));
        assertEquals("default", run(branch(previous("m", exception(null, 2), false), "ByType", "Exception")));
    }

    @Test
    public void compilingByTypeChecksThePreviousComponentHasTheExit() throws Exception {
        assertTrue(branch(new Failing(true), "ByType", "Timeout").getCompiler().compile());
        assertFalse(branch(new Failing(true), "ByType", "Missing").getCompiler().compile());
        assertTrue(branch(new Failing(false), "ByCode", "Missing").getCompiler().compile());
    }

    @Test
    public void compilingByTypeWithoutAPreviousComponentReportsAnError() throws Exception {
        BranchByExceptionComponent branch = new BranchByExceptionComponent();
        ((ValueProperty) branch.getProperty("BranchBy")).setString("ByType");
        ((StringProperty) branch.getProperty("ExceptionType")).setValue("Timeout");
        assertFalse(branch.getCompiler().compile());
    }
}
