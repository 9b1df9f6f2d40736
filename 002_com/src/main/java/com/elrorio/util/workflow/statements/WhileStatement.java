package com.elrorio.util.workflow.statements;

import com.elrorio.util.Assert;
import com.elrorio.util.workflow.Context;
import com.elrorio.util.workflow.Expression;
import com.elrorio.util.workflow.Statement;

/**
 * Instance of this class encapsulates an expression and a statement. If the expression return value is 
 * <code>true</code>, then encapsulated statements are repeatedly executed.
 */
public final class WhileStatement implements Statement {
  private Expression expression;
  private Statement statement;

  /**
   * Constructs an instance of this class given the expression and statement it encapsulates.
   *
   * @param expression the expression
   * @param statement the statement
   */
  public WhileStatement(Expression expression, Statement statement) {
    // Each argument is checked before its field is assigned, the same order the setters use.
    Assert.notNull(expression);
    this.expression = expression;
    Assert.notNull(statement);
    this.statement = statement;
  }

  /**
   * Returns the expression hold by this object.
   *
   * @return the expression hold by this object.
   * @see #setExpression
   */
  public Expression getExpression() {
    return expression;
  }

  /**
   * Assigns the expression hold by this object.
   *
   * @param expression the expression to be hold by this object.
   * @see #getExpression
   */
  public void setExpression(Expression expression) {
    Assert.notNull(expression);
    this.expression = expression;
  }

  /**
   * Returns the statement hold by this object.
   *
   * @return the statement hold by this object.
   * @see #setStatement
   */
  public Statement getStatement() {
    return statement;
  }

  /**
   * Assigns the statement hold by this object.
   *
   * @param statement the statement to be hold by this object.
   * @see #getStatement
   */
  public void setStatement(Statement statement) {
    Assert.notNull(statement);
    this.statement = statement;
  }

  /**
   * Repeatedly executes the encapsulated statement if the expression return value is <code>true</code>.
   *
   * @param context the current context. Can't be <code>null</code>.
   */
  public void execute(Context context) {
    // The condition is recomputed before every pass, including the first, so a false start runs
    // the statement zero times. The loop continues until the expression computes false or
    // something throws.
    while(conditionIsTrue(context)) {
      statement.execute(context);
    }
  }

  /**
   * Executes the encapsulated expression and returns its return value.
   *
   * @param context the current context. Can't be <code>null</code>.
   * @return the expression return value: <code>true</code> if the statement should execute; <code>false</code> otherwise.
   */
  private boolean conditionIsTrue(Context context) {
    // Non-Boolean results throw ClassCastException, and a null result throws NullPointerException
    // when unboxed.
    return ((Boolean) expression.compute(context)).booleanValue();
  }
}
