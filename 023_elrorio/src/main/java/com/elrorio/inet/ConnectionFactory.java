package com.elrorio.inet;

/**
 * Factory of message entities that correspond to the {@link ConnectionDetails}.
 *
 */
public interface ConnectionFactory {

    /**
     * Constructs and returns {@link Message} entity that corresponds
     * to the supplied connection object.
     *
     * @param connectionDetails connection object
     * @return message entity
     */
    Message createConnection(ConnectionDetails connectionDetails, EvaluationContext evaluationContext);
}
