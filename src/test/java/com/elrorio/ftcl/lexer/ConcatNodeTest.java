package com.elrorio.ftcl.lexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.ftcl.ast.ScriptContext;
import java.util.Arrays;
import org.junit.Test;

public class ConcatNodeTest {

    @Test
    public void joinsEveryPartInOrderAndReportsAVariableWithoutAValueByName() throws Exception {
        ScriptContext context = new ScriptContext();
        assertEquals("get /in/a.txt", new ConcatNode(new LiteralNode("get "), new LiteralNode("/in/"),
                new LiteralNode("a.txt")).evaluate(context));
        assertEquals(Boolean.TRUE, new BooleanNode(Arrays.<Expression2>asList(
                new LiteralNode("tr"), new LiteralNode("ue"))).evaluate(context));

        try {
            new ConcatNode(new LiteralNode("cd "), new VariableNode("dir")).evaluate(context);
            fail("dir has no value");
        } catch (UnknownVariableException expected) {
            assertEquals("dir", expected.getMessage());
        }
    }
}
