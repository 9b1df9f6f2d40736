package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

public class TextElement implements FormElement<TextElement.Visitor> {

    private String name;
    private String value;
    private boolean required;

    private static final String[] strings = {
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    };

    public TextElement(String name, String value, boolean required) {
        setName(name);
        setValue(value);
        setRequired(required);
    }

    public TextElement() {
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

        TextElement that = (TextElement)obj;

        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public java.lang.String toString() {
        return strings[1] + name + '\'' +
                strings[0] + value + '\'' +
                strings[2] + required +
                '}';
    }

    private static char[] toXorChars( java.lang.String s ) {
  char[] chars = s.toCharArray();
  if ( chars.length < 2 ) chars[0] ^=0x28;
  return chars;
 }

 private static java.lang.String decodeStrings( char[] chars ) {
  int i = 0, l = chars.length;
  while( i < l ) {for ( int k = 0; k < 5 && i < l; i++, k++ ) {
   int temp = 40;
   switch ( k ) {
    case 0: temp = 110; break;
    case 1: temp = 54; break;
    case 2: temp = 54; break;
    case 3: temp = 52; break;
    default: temp = 40;
   }
   chars[i] ^= temp;
  }
  }
  return new String(chars).intern();
 }

    public interface Visitor extends Visitable.VisitorBase {
        Object visit(TextElement element) throws Visitable.VisitorException;
    }
}
