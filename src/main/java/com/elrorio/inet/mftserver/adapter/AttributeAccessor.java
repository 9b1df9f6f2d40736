/*
 * Key-based attribute write and read; reads take a default and return a String.
 */
package com.elrorio.inet.mftserver.adapter;

public interface AttributeAccessor {

   public void writeAttribute(String attributeKey, Object attributeValue) throws AdapterException;
   
   public String readAttribute(String attributeKey, Object defaultValue) throws AdapterException;

}
