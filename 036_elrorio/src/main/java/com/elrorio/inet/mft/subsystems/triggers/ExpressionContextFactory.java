package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;

public interface ExpressionContextFactory {

    ExpressionContext create(Object event) throws CreationException;

    class CreationException extends Exception {

        public CreationException() {
            super();
        }

        public CreationException(String s) {
            super(s);
        }

        public CreationException(String s, Throwable throwable) {
            super(s, throwable);
        }

        public CreationException(Throwable throwable) {
            super(throwable);
        }
    }

    class ComponentFactory implements ExpressionContextFactory {

        private final Collection<ExpressionContextFactory> factories;
        private static final String TEXT;

        // Decodes the class's string constant.
        static {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            String value;
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 31;
                                break;
                            case 1:
                                key = 91;
                                break;
                            case 2:
                                key = 101;
                                break;
                            case 3:
                                key = 25;
                                break;
                            default:
                                key = 124;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos) {
                    value = new String(buffer).intern();
                    break;
                }
                state = 0;
            }
            TEXT = value;
        }

        public ComponentFactory(Collection<ExpressionContextFactory> factories) {
            Assert.notNull(factories);
            this.factories = factories;
        }

        public ComponentFactory(ExpressionContextFactory... factories) {
            this(ArrayUtils.asCollection(factories));
        }

        public void addFactory(ExpressionContextFactory factory) {
            Assert.notNull(factory);
            factories.add(factory);
        }

        @Override
        public ExpressionContext create(Object event) throws CreationException {
            ExpressionContext expressionContext = new ExpressionContext();
            for (ExpressionContextFactory factory : factories) {
                expressionContext.add(factory.create(event));
            }
            return expressionContext;
        }

        @Override
        public String toString() {
            return TEXT +
                    factories +
                    '}';
        }
    }
}
