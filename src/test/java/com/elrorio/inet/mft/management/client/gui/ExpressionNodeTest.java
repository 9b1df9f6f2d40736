package com.elrorio.inet.mft.management.client.gui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.operators.EqualsOperator;

import org.junit.Test;

public class ExpressionNodeTest {

    private final BinaryFunction<Object, Object, Object> op = new EqualsOperator();

    private static UnaryFunction<ExpressionContext, Object> variable() {
        return new UnaryFunction<ExpressionContext, Object>() {
            @Override
            public Object evaluate(ExpressionContext context) {
                return null;
            }
        };
    }

    /** A binary expression splits into child nodes only when both operands are binary, and toFunction rebuilds it from the children. */
    @Test
    public void onlyTreesOfBinaryOperandsSplitAndRebuildFromTheirChildren() {
        UnaryFunction<ExpressionContext, Object> a = variable();
        UnaryFunction<ExpressionContext, Object> b = variable();
        BinaryExpression left = new BinaryExpression(a, op, b);
        BinaryExpression right = new BinaryExpression(b, op, a);
        BinaryExpression outer = new BinaryExpression(left, op, right);

        ExpressionNode node = new ExpressionNode(outer);
        assertNull(node.getLeaf());
        assertSame(op, node.getOperator());
        assertSame(left, node.getLeft().getLeaf());
        assertSame(right, node.getRight().getLeaf());

        BinaryExpression rebuilt = (BinaryExpression) node.toFunction();
        assertSame(left, rebuilt.getLeftExpression());
        assertSame(op, rebuilt.getOperator());
        assertSame(right, rebuilt.getRightExpression());

        BinaryExpression mixed = new BinaryExpression(a, op, right);
        ExpressionNode leaf = new ExpressionNode(mixed);
        assertSame(mixed, leaf.getLeaf());
        assertNull(leaf.getOperator());
        assertNull(leaf.getLeft());
        assertSame(mixed, leaf.toFunction());
    }
}
