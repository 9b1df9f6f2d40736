package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.Iterator;

public class DynamicAttributeContextFactory implements ExpressionContextFactory
{
  // CONSTANTS ------------------------------------------------------------------------------------
private static final String[] attributeContextStrings = {xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))};

  // CONSTRUCTORS ---------------------------------------------------------------------------------

  public DynamicAttributeContextFactory(String anAttributeIteratorMethodName, String aGetAttributeValueMethodName)
  {
    Assert.isValidString(anAttributeIteratorMethodName);
    attributeIteratorMethodName = anAttributeIteratorMethodName;
    
    Assert.isValidString(aGetAttributeValueMethodName);
    getAttributeValueMethodName = aGetAttributeValueMethodName;
    
    attributesIteratorPredicate = new IsPublicMethod().and(new MethodNameEquals(attributeIteratorMethodName));
    attributesSetPredicate = new IsPublicMethod().and(new MethodNameEquals(getAttributeValueMethodName));
  }

  // PUBLIC METHODS -------------------------------------------------------------------------------

  public ExpressionContext create(Object aBean) throws ExpressionContextFactory$CreationException
  {
    int flag = CreatorsValueFactory.breakFlag;
    ExpressionContext expressionContext = new ExpressionContext();
    
    Method iteratorGetter = MethodFinder.find(aBean.getClass(), attributesIteratorPredicate);
    if (iteratorGetter == null) {
      return expressionContext;
    }
    try
    {
      Iterator<String> iterator = (Iterator<String>)MethodInvoker.invoke(aBean, attributesIteratorPredicate);
      while (iterator.hasNext())
      {
        String attributeName = iterator.next();
        expressionContext.setVariable(attributeName, MethodInvoker.invoke(aBean, attributesSetPredicate, attributeName));
        if (flag != 0)
        {
          break;
        }
      }
      return expressionContext;
    }
    catch (Exception e)
    {
      throw new ExpressionContextFactory$CreationException(e);
    }
  }

  @Override
  public String toString()
  {
    return attributeContextStrings[1] + attributeIteratorMethodName + '\'' + attributeContextStrings[0] + getAttributeValueMethodName + '\'' + '}';
  }

  // FIELDS ---------------------------------------------------------------------------------------
  
  private final String attributeIteratorMethodName;
  private final String getAttributeValueMethodName;

  private final UnaryPredicate<Method> attributesIteratorPredicate;
  private final UnaryPredicate<Method> attributesSetPredicate;

  // PRIVATE METHODS ------------------------------------------------------------------------------
private static char[] toXorChars(String str){ char[] ca = str.toCharArray(); if(ca.length < 2){ca[0] = (char) (ca[0] ^ '`');} return ca;}
private static String xorDecode(char[] ca) {int len; for(int i = 0, st = (len=ca.length); i < st; i++){ swap: { switch(i%5){ case 0: ca[i] = (char) (ca[i] ^ 'D'); break swap; case 1: ca[i] = (char) (ca[i] ^ 24); break swap; case 2: ca[i] = (char) (ca[i] ^ 'c'); break swap; case 3: ca[i] = (char) (ca[i] ^ 'U');break swap; default: ca[i] = (char) (ca[i] ^ '`');}}} return new String(ca).intern();}
}
