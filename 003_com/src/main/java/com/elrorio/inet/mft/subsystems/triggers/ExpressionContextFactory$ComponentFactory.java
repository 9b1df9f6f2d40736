package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;

public class ExpressionContextFactory$ComponentFactory implements ExpressionContextFactory
 {
   // CONSTANTS ------------------------------------------------------------------------------------
   
   private static final String componentFactoryString = xorDecode(toXorChars(""));
 
   // CONSTRUCTORS ---------------------------------------------------------------------------------
  
   public ExpressionContextFactory$ComponentFactory(Collection<ExpressionContextFactory> aFactories)
   {
     Assert.notNull(aFactories);
     factories = aFactories;
   }
  
   public ExpressionContextFactory$ComponentFactory(ExpressionContextFactory ... aFactories)
   {
     this(CollectionTools.list(aFactories));
   }
   
   // PUBLIC METHODS -------------------------------------------------------------------------------
   
   public void addFactory(ExpressionContextFactory aFactory)
   {
     Assert.notNull(aFactory);
     factories.add(aFactory);
   }
  
   public ExpressionContext create(Object aBean) throws ExpressionContextFactory$CreationException
   {
     int flag = CreatorsValueFactory.breakFlag;
     ExpressionContext expressionContext = new ExpressionContext();
     for (ExpressionContextFactory factory : factories)
     {
       expressionContext.add(factory.create(aBean));
       if (flag != 0)
       {
         break;
       }
     }
     return expressionContext;
   }
  
   @Override
   public String toString()
   {
     return componentFactoryString + factories + '}';
   }
   
   // FIELDS ---------------------------------------------------------------------------------------
  
   private final Collection<ExpressionContextFactory> factories;

   // PRIVATE METHODS ------------------------------------------------------------------------------
private static char[] toXorChars(String str){ char[] ca = str.toCharArray(); if(ca.length < 2){ca[0] = (char) (ca[0] ^ 'H');} return ca;}
private static String xorDecode(char[] ca) {int len; for(int i = 0, st = (len=ca.length); i < st; i++){ swap: { switch(i%5){ case 0: ca[i] = (char) (ca[i] ^ 31); break swap; case 1: ca[i] = (char) (ca[i] ^ 'm'); break swap; case 2: ca[i] = (char) (ca[i] ^ '`'); break swap; case 3: ca[i] = (char) (ca[i] ^ 'n');break swap; default: ca[i] = (char) (ca[i] ^ 'H');}}} return new String(ca).intern();}
 }
