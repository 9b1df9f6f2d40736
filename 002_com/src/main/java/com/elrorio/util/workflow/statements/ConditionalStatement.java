package com.elrorio.util.workflow.statements;

import com.elrorio.util.Assert;
import com.elrorio.util.workflow.Context;
import com.elrorio.util.workflow.Expression;
import com.elrorio.util.workflow.NullExpression;
import com.elrorio.util.workflow.NullStatement;
import com.elrorio.util.workflow.Statement;

/**
 * A statement that executes an (encapsulated) statement if a condition (computed by an expression) is matched; otherwise
 * executes another (encapsulated) statement.
 */
public final class ConditionalStatement implements Statement {
  /**
   * All three fields are assigned only through setters that pass the value to Assert.notNull
   * first.
   */
  private Expression expression;
  private Statement statement;
  private Statement elseStatement;

  /**
   * Creates a conditional statement with an expression, statement (to be executed if the condition is true) and an 
   * else statement (to be executed if the condition is false). 
   *
   * @param expression  the expression that computes the condition.
   * @param statement   the statement to execute if the expression evaluates to true.
   * @param elseStatement   the statement to execute if the expression evaluates to false.
   */
  public ConditionalStatement(Expression expression, Statement statement, Statement elseStatement) { 
    // Goes through the setters so the constructor applies the same null checks as later changes.
    setExpression(expression); 
    setStatement(statement); 
    setElseStatement(elseStatement);
  } 

  /**
   * Creates a conditional statement with a {@link com.elrorio.util.workflow.NullExpression}, 
   * a {@link com.elrorio.util.workflow.NullStatement} and an additional {@link com.elrorio.util.workflow.NullStatement}
   * else. 
   */
  public ConditionalStatement() { 
    this(new NullExpression(), new NullStatement(), new NullStatement()); 
  } 

  /**
   * Returns the expression this statement evaluates to compute the condition. 
   *
   * @return the expression this statement evaluates; {@link com.elrorio.util.workflow.NullExpression} by default.
   * @see #setExpression
   */ 
  public Expression getExpression() { 
    return expression; 
  } 

  /**
   * Sets the expression this statement evaluates to compute the condition. <code>expression</code> can't be 
   * <code>null</code>.
   *
   * @param expression the expression this statement should evaluate.
   * @see #getExpression
   */ 
  public void setExpression(Expression expression) { 
    // The check comes before the assignment, so if Assert.notNull rejects the argument the
    // previous expression stays in place.
    Assert.notNull(expression); 
    this.expression = expression; 
  } 

  /**
   * Returns the statement to execute only if the expression return value is <code>true</code>.
   *
   * @return the statement to execute.
   */
  public Statement getStatement() { 
    return statement; 
  } 

  /**
   * Sets the statement to execute only if the expression returns <code>true</code>. <code>statement</code> can't be
   * <code>null</code>.
   *
   * @param statement the statement this statement should execute.
   */ 
  public void setStatement(Statement statement) { 
    Assert.notNull(statement); 
    this.statement = statement; 
  } 

  /**
   * Returns the statement to execute only if the expression return value is <code>false</code>.
   *
   * @return the statement to execute.
   */
  public Statement getElseStatement() { 
    return elseStatement; 
  } 

  /**
   * Sets the statement to execute only if the expression returns <code>false</code>. <code>elseStatement</code> can't
   * be <code>null</code>.
   *
   * @param elseStatement the statement this statement should execute.
   */ 
  public void setElseStatement(Statement elseStatement) { 
    Assert.notNull(elseStatement);
    this.elseStatement = elseStatement; 
  } 

  /**
   * Executes the (encapsulated) statement if the expression's return value is <code>true</code>; otherwise executes
   * the (encapsulated) else statement.
   *
   * @param context the current context. Can't be <code>null</code>.
   */
  public void execute(Context context) {
    // The condition is computed once per call, and exactly one of the two branches runs with the
    // same context.
    if(conditionIsTrue(context)) {
      statement.execute(context);
    } else {
      elseStatement.execute(context);
    }
  }

  /**
   * Executes the (encapsulated) expression and returns its return value.
   *
   * @param context the current context. Can't be <code>null</code>.
   * @return the expression return value: <code>true</code> if matching condition is true; <code>false</code> otherwise.
   */ 
  private boolean conditionIsTrue(Context context) {
    // The expression must return a Boolean: any other type throws ClassCastException, and a null
    // result throws NullPointerException when unboxed.
    return ((Boolean) expression.compute(context)).booleanValue();
  }
}
