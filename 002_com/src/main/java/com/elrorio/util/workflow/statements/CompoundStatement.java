package com.elrorio.util.workflow.statements;

import com.elrorio.util.workflow.Context;
import com.elrorio.util.workflow.Statement;

/**
 * A statement that executes all its (encapsulated) statements.
 */
public final class CompoundStatement implements Statement {
  /**
   * Always a private copy, since both the setter and the getter clone; callers never hold this
   * array.
   */
  private Statement[] statements;

  /**
   * Creates a compound statement with the given (encapsulated) statements.
   *
   * @param statements an array of statements.
   * @throws CloneNotSupportedException if the array can't be cloned.
   */
  public CompoundStatement(Statement[] statements) throws CloneNotSupportedException {
    setStatements(statements);
  }

  /**
   * Creates a compound statement with no (encapsulated) statements.
   * @throws CloneNotSupportedException if the array can't be cloned.
   */
  public CompoundStatement() throws CloneNotSupportedException {
    this(new Statement[0]);
  }

  /**
   * Returns a clone of the array of (encapsulated) statements.
   *
   * @return a clone of the array of statements.
   * @throws CloneNotSupportedException if the array can't be cloned.
   * @see #setStatements(Statement[])
   */
  public Statement[] getStatements() throws CloneNotSupportedException {
    return (Statement[]) (Statement[]) this.statements.clone();
  }

  /**
   * Stores a clone of the array of statements.
   *
   * @param statements array of statements. Can't be <code>null</code>.
   * @throws CloneNotSupportedException if the array can't be cloned.
   * @see #getStatements()
   */
  public void setStatements(Statement[] statements) throws CloneNotSupportedException {
    // Cloning a null array throws NullPointerException. The copy is shallow, so elements are
    // shared, and they are not checked for null.
    this.statements = (Statement[]) (Statement[]) statements.clone();
  }

  /**
   * Executes each (encapsulated) statement.
   *
   * @param context the current context. Can't be <code>null</code>.
   */
  public void execute(Context context) {
    // Runs in array order with the same context; an empty array does nothing, and an exception
    // skips the remaining statements.
    for (final var statement : statements) {
      statement.execute(context);
    }
  }
}
