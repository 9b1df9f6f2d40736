package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.BinaryOperator;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.Expression;

class ExpressionNode
{
   private BinaryOperator operator;
   private Expression expression;

   private ExpressionNode left;
   private ExpressionNode right;

   public ExpressionNode(Expression expression)
   {
      setExpression(expression);
   }


   public BinaryOperator getOperator()
   {
      return operator;
   }


   public Expression getExpression()
   {
      return expression;
   }


   public ExpressionNode getLeft()
   {
      return left;
   }


   public ExpressionNode getRight()
   {
      return right;
   }


   public Expression toExpression()
   {
      if (expression != null) return expression;
      return new BinaryExpression(left.toExpression(), operator, right.toExpression());
   }


   public void setExpression(Expression expression)
   {
      Assert.notNull(expression);
      if (isBooleanTree(expression))
      {
         BinaryExpression binaryExpression = (BinaryExpression)expression;
         this.operator = binaryExpression.getOperator();
         this.expression = null;
         left = new ExpressionNode(binaryExpression.getLeftExpression());
         right = new ExpressionNode(binaryExpression.getRightExpression());
      }
      else
      {
         operator = null;
         this.expression = expression;
         left = null;
         right = null;
      }
   }


   @Override
   public String toString()
   {
      return expression != null ? expression.toString() : operator.toString();
   }

   
   private boolean isBooleanTree(Expression expression)
   {
      if (isBinary(expression))
      {
         BinaryExpression binaryExpression = (BinaryExpression)expression;
         Expression le = binaryExpression.getLeftExpression();
         Expression re = binaryExpression.getRightExpression();
         return (isBinary(le) || isBooleanConstant(le))
             && (isBinary(re) || isBooleanConstant(re));
      }
      return false;
   }
   
   
   private boolean isBinary(Expression expression)
   {
      return expression instanceof BinaryExpression;
   }


   private boolean isBooleanConstant(Expression expression)
   {
      if (!(expression instanceof ConstantExpression)) return false;
      ConstantExpression constantExpression = (ConstantExpression)expression;
      if (!(constantExpression.getValue() instanceof Boolean)) return false;
      boolean value = ((Boolean)constantExpression.getValue()).booleanValue();
      return value;
   }
}
