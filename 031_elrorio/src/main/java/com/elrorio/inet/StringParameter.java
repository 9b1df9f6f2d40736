package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Visitor;

public class StringParameter extends Visitable<ParameterVisitor> {

    public final String name;
    public final String value;

    public StringParameter(String name, String value) {
        ArgumentChecks.requireNonNull((Object) name);
        this.name = name;
        ArgumentChecks.requireNonNull((Object) value);
        this.value = value;
    }

    @Override
    public void accept(ParameterVisitor visitor, Visitor<Data> previousVisitor) {
        visitor.visit(this, previousVisitor);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[1]).append(name).append('\'').append(strings[0]).append(value)
                .append('\'').append('}').toString();
    }

     private static final String strings[] = {
         decodeString(decodeChars("")),
         decodeString(decodeChars("")) };

   private static char[] decodeChars(String s){ char c[] = s.toCharArray();if (c.length <2) c[0] = (char)(c[0] ^ 45);return c; }
   private static String decodeString(char[] passedValue) {
       char[] decodeValue = passedValue;
       char key[]={(char)6,(char)2,(char)15,(char)13,(char)45};
       for (int i=0; i<decodeValue.length; i++) {
         decodeValue[i] = (char)(decodeValue[i]^key[i%key.length]);
       }
     return new String(decodeValue).intern();
  }
}
