package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ExpressionContext;

import org.junit.Test;

public class ExpressionTreeTest {

    private static final BinaryFunction<Object, Object, Object> AND = new BinaryFunction<Object, Object, Object>() {
        public Object evaluate(Object first, Object second) { return null; }
    };
    private static final BinaryFunction<Object, Object, Object> EQUALS = new BinaryFunction<Object, Object, Object>() {
        public Object evaluate(Object first, Object second) { return null; }
    };

    /** A binary expression of two binary expressions splits into a node with two leaves and rebuilds with the same operator and parts. */
    @Test
    public void compositeSplitsAndRebuilds() {
        BinaryExpression left = new BinaryExpression(leaf(), EQUALS, leaf());
        BinaryExpression right = new BinaryExpression(leaf(), EQUALS, leaf());
        ExpressionTree tree = new ExpressionTree(new BinaryExpression(left, AND, right));

        assertNull(tree.getExpression());
        assertSame(AND, tree.getOperator());
        assertSame(left, tree.getLeftChild().getExpression());
        assertSame(right, tree.getRightChild().getExpression());

        BinaryExpression rebuilt = (BinaryExpression) tree.getTreeExpression();
        assertSame(AND, rebuilt.getOperator());
        assertSame(left, rebuilt.getLeftExpression());
        assertSame(right, rebuilt.getRightExpression());
    }

    /** A comparison whose operands are plain values stays one leaf and gives back the very same expression. */
    @Test
    public void simpleComparisonStaysLeaf() {
        BinaryExpression comparison = new BinaryExpression(leaf(), EQUALS, leaf());
        ExpressionTree tree = new ExpressionTree(comparison);

        assertNull(tree.getLeftChild());
        assertNull(tree.getOperator());
        assertSame(comparison, tree.getTreeExpression());
    }

    private static UnaryFunction<ExpressionContext, Object> leaf() {
        return new UnaryFunction<ExpressionContext, Object>() {
            public Object evaluate(ExpressionContext argument) { return null; }
        };
    }
}
