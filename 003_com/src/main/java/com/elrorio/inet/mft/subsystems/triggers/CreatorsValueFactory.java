package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Map;

public class CreatorsValueFactory implements ValueFactory
{
  // CONSTANTS ------------------------------------------------------------------------------------

    public static int breakFlag = 0;
private static final String[] creatorsStrings = {xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))};

  // CONSTRUCTORS ---------------------------------------------------------------------------------

  protected CreatorsValueFactory(Map<Class, UnaryFunction<String, Object>> aCreators)
  {
    Assert.notNull(aCreators);
    creators = aCreators;
  }

  // PUBLIC METHODS -------------------------------------------------------------------------------

  public Object create(Class aType, String aValue) throws ValueFactory$CreationException
  {
    UnaryFunction<String, Object> creator = creators.get(aType);
    if (creator == null)
    {
      throw new ValueFactory$CreationException(creatorsStrings[1] + aType);
    }
    return creator.evaluate(aValue);
  }

  @Override
  public String toString()
  {
    return creatorsStrings[0] + creators + '}';
  }

  // FIELDS ---------------------------------------------------------------------------------------

  private final Map<Class, UnaryFunction<String, Object>> creators;

  // PRIVATE METHODS ------------------------------------------------------------------------------
private static char[] toXorChars(String str){ char[] ca = str.toCharArray(); if(ca.length < 2){ca[0] = (char) (ca[0] ^ 't');} return ca;}
private static String xorDecode(char[] ca) {int len; for(int i = 0, st = (len=ca.length); i < st; i++){ swap: { switch(i%5){ case 0: ca[i] = (char) (ca[i] ^ 1); break swap; case 1: ca[i] = (char) (ca[i] ^ 'g'); break swap; case 2: ca[i] = (char) (ca[i] ^ 23); break swap; case 3: ca[i] = (char) (ca[i] ^ 'T');break swap; default: ca[i] = (char) (ca[i] ^ 't');}}} return new String(ca).intern();}
}
