package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;

/**
 * A factory class that knows how to create an {@link ExpressionContext context} from an object.
 */
public interface ExpressionContextFactory {

    /**
     * Builds an {@link ExpressionContext expression context} from the specified object.
     *
     * @param object the source object
     * @return expression context
     * @throws com.elrorio.inet.mft.subsystems.triggers.ExpressionContextFactory.OperationException
     *          when an error occurs
     */
    ExpressionContext contextFor(Object object)
            throws OperationException;

    /**
     * Represents an exception that occurs during the building of an expression context. It may result from some reflective invocation failure.
     */
    class OperationException extends Exception {
        public OperationException() {
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }
    }

    /**
     * A compound factory which merges the contexts built by its factories into one context.
     */
    class ComponentFactory implements ExpressionContextFactory {
        private final Collection<ExpressionContextFactory> factories;
        private static final String TEXT;

        // Decodes the text constant used by this class.
        static {
            char[] chars = "".toCharArray();
            int[] key = {10, 11, 33, 52, 82, 20, 22};
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (84 ^ key[index % 7]));
                index++;
            } while (index < chars.length);
            TEXT = new String(chars).intern();
        }

        public ComponentFactory(Collection<ExpressionContextFactory> factories) {
            Assert.notNull(factories);
            this.factories = factories;
        }

        public ComponentFactory(ExpressionContextFactory... factories) {
            this(CollectionUtils.toList(factories));
        }

        public void addFactory(ExpressionContextFactory factory) {
            Assert.notNull(factory);
            this.factories.add(factory);
        }

        // =================================================================================================================================================================================
        // EXPRESSION CONTEXT FACTORY METHODS
        // =================================================================================================================================================================================
        @Override
        public ExpressionContext contextFor(Object object)
                throws OperationException {
            ExpressionContext result = new ExpressionContext();
            for (ExpressionContextFactory factory : factories) {
                result.add(factory.contextFor(object));
            }
            return result;
        }

        @Override
        public String toString() {
            return TEXT + factories + '}';
        }
    }


}
