package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.util.Arrays;

public class DropdownElement implements FormElement<DropdownElement.Visitor> {

    private String name;
    private String[] values;
    private boolean required;

    private static final String[] strings = {
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    };

    public DropdownElement(String name, String[] values, boolean required) {
        setName(name);
        setValues(values);
        setRequired(required);
    }

    public DropdownElement() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DropdownElement that = (DropdownElement)obj;

        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public java.lang.String toString() {
        return strings[1] + name + '\'' +
                strings[2] + Arrays.asList(values) +
                strings[0] + required +
                '}';
    }

    private static char[] toXorChars( java.lang.String s ) {
  char[] chars = s.toCharArray();
  if ( chars.length < 2 ) chars[0] ^=0x75;
  return chars;
 }

 private static java.lang.String decodeStrings( char[] chars ) {
  int i = 0, l = chars.length;
  while( i < l ) {for ( int k = 0; k < 5 && i < l; i++, k++ ) {
   int temp = 117;
   switch ( k ) {
    case 0: temp = 12; break;
    case 1: temp = 4; break;
    case 2: temp = 120; break;
    case 3: temp = 96; break;
    default: temp = 117;
   }
   chars[i] ^= temp;
  }
  }
  return new String(chars).intern();
 }

    public interface Visitor extends Visitable.VisitorBase {
        Object visit(DropdownElement element) throws Visitable.VisitorException;
    }
}
