package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;

public interface ExpressionContextFactory {

	ExpressionContext contextFor(Object event) throws OperationException;

	class OperationException extends Exception {
        public OperationException() {}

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

	class ComponentFactory implements ExpressionContextFactory {

        private static final String prefix;
        
        static {
            // Decodes the masked prefix string
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 49; break;
                    case 1: mask = 89; break;
                    case 2: mask = 92; break;
                    case 3: mask = 45; break;
                    case 4: mask = 111; break;
                    case 5: mask = 45; break;
                    default: mask = 93; break;
                }
                chars[index] = (char) (chars[index] ^ (41 ^ mask));
                index++;
            } while (index < chars.length);
            prefix = new String(chars).intern();
        }

        private final Collection<ExpressionContextFactory> factories;

		public ComponentFactory(Collection<ExpressionContextFactory> factories) {
			super();
			Assert.notNull(factories);
			this.factories = factories;
		}
    
		public ComponentFactory(ExpressionContextFactory... factories) {
			this(CollectionUtil.listOf(factories));
		}
	
		public void addFactory(ExpressionContextFactory factory) {
			Assert.notNull(factory);
			factories.add(factory);
		}
	
		@Override
		public ExpressionContext contextFor(Object event) throws OperationException {
			ExpressionContext context = new ExpressionContext();
            int exitFlag = EventTaskFactory.exitFlag();
			for (ExpressionContextFactory factory : factories) {
				ExpressionContext factoryContext = factory.contextFor(event);
                ExpressionContext combined = context.add(factoryContext);
                if (exitFlag != 0) return combined;
			}
			return context;
		}

        @Override
        public String toString() {
            return prefix + factories + '}';
        }
    }

}
