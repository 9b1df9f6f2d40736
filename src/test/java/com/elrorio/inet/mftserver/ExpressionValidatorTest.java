package com.elrorio.inet.mftserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.VariableExpression;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import org.junit.Test;

public class ExpressionValidatorTest {

    private static final BinaryFunction<Object, Object, Object> EQUALS = new BinaryFunction<Object, Object, Object>() {
        @Override
        public Object evaluate(Object first, Object second) {
            return first.equals(second);
        }
    };

    @Test
    public void acceptsKnownVariablesAndRejectsAnUnknownOneDeepInTheTree() throws Exception {
        ExpressionValidator validator = new ExpressionValidator(
                new HashSet<>(Arrays.asList("event.name", "file.size")), Collections.emptyList());
        BinaryExpression known = new BinaryExpression(new VariableExpression("event.name"), EQUALS,
                new VariableExpression("file.size"));
        validator.visit(known);

        BinaryExpression nested = new BinaryExpression(known, EQUALS,
                new BinaryExpression(new VariableExpression("file.size"), EQUALS, new VariableExpression("file.owner")));
        try {
            ExpressionValidator.validate(nested, new HashSet<>(Arrays.asList("event.name", "file.size")),
                    Collections.emptyList());
            fail();
        } catch (InvalidInputException expected) {
            assertEquals("file.owner", expected.message);
        }
    }
}
