package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ExpressionContext;

import org.junit.Test;

public class ExpressionNodeTest {

    private static final BinaryFunction<Object, Object, Object> OR = new BinaryFunction<Object, Object, Object>() {
        public Object evaluate(Object first, Object second) { return null; }
    };

    /** A join of two comparisons becomes a node with two leaf children, and a lone comparison stays a leaf; both rebuild the same expression. */
    @Test
    public void joinSplitsAndComparisonStaysLeaf() {
        BinaryExpression left = new BinaryExpression(leaf(), OR, leaf());
        BinaryExpression right = new BinaryExpression(leaf(), OR, leaf());
        ExpressionNode node = new ExpressionNode(new BinaryExpression(left, OR, right));

        assertNull(node.getFunction());
        assertSame(left, node.getLeft().getFunction());
        assertSame(right, node.getRight().getFunction());
        assertNull(node.getLeft().getLeft());

        BinaryExpression rebuilt = (BinaryExpression) node.toFunction();
        assertSame(OR, rebuilt.getOperator());
        assertSame(left, rebuilt.getLeftExpression());
        assertSame(right, rebuilt.getRightExpression());
    }

    private static UnaryFunction<ExpressionContext, Object> leaf() {
        return new UnaryFunction<ExpressionContext, Object>() {
            public Object evaluate(ExpressionContext argument) { return null; }
        };
    }
}
