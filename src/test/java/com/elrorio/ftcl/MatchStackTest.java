package com.elrorio.ftcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchStackTest {

    @Test
    public void commitFoldsTheMarkedNodesIntoTheParentInOrder() {
        MatchStack stack = new MatchStack();
        SimpleNode before = new SimpleNode(0);
        SimpleNode parent = new SimpleNode(1);
        SimpleNode a = new SimpleNode(2);
        SimpleNode b = new SimpleNode(3);

        stack.push(before);
        stack.setMark(parent);
        stack.push(a);
        stack.push(b);
        assertEquals(2, stack.depth());
        stack.commitIf(parent, true);

        assertTrue(stack.isMatched());
        assertSame(parent, stack.peek());
        assertEquals(2, parent.jjtGetNumChildren());
        assertSame(a, parent.jjtGetChild(0));
        assertSame(b, parent.jjtGetChild(1));
        assertSame(parent, b.jjtGetParent());
        // the node pushed before the mark is untouched and back in scope
        assertEquals(2, stack.depth());
        assertSame(before, stack.first());
    }

    @Test
    public void aRejectedOrCountedCommitKeepsTheOtherNodes() {
        MatchStack stack = new MatchStack();
        SimpleNode a = new SimpleNode(1);
        SimpleNode b = new SimpleNode(2);
        SimpleNode parent = new SimpleNode(3);

        stack.setMark(parent);
        stack.push(a);
        stack.commitIf(parent, false);
        assertFalse(stack.isMatched());
        assertSame(a, stack.peek());

        stack.setMark(parent);
        stack.push(b);
        stack.commitCount(parent, 1);
        assertEquals(1, parent.jjtGetNumChildren());
        assertSame(b, parent.jjtGetChild(0));
        assertSame(parent, stack.pop());
        assertSame(a, stack.pop());
    }
}
