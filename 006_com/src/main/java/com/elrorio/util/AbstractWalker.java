package com.elrorio.util;

import com.elrorio.util.lifecycle.StateException;

public abstract class AbstractWalker {

    protected final Dispatcher dispatcher;
    protected final Context2 context;
    protected final Element2 end;

    protected Element2 current;

    protected AbstractWalker(Dispatcher dispatcher, Context2 context, Element2 root, Element2 end) {
        Parameters.assertNotNull(dispatcher);
        this.dispatcher = dispatcher;

        Parameters.assertNotNull(context);
        this.context = context;

        Parameters.assertNotNull(end);
        this.end = end;

        Parameters.assertNotNull(root);
        this.current = root;
    }

    protected void traverse() throws StateException {
        while (current != end) {
            Visitor2 visitor = context.pop();
            current = dispatcher.dispatch(current, visitor);
            current.accept(visitor, context);
        }
    }
}
