/*
 * Builds a Java array while bean expressions are read back. The element type name is resolved
 * through a ClassResolver, and the length comes from the length attribute or, failing that, from
 * the number of collected parameters. Child expressions hand their values in through withParameter
 * before evaluate runs. evaluate fills the array in arrival order, passes it as a parameter to the
 * expression just below this one on the Context stack, and stores it under id when one is set. The
 * array is built once; later calls return the cached result.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.lang.reflect.Array;
import java.util.List;

public class ArrayExpression implements Expression {

    /**
     * Key under which the finished array is stored in the context; when it is not a valid string,
     * nothing is stored.
     */
    private final String id;
    private final String targetClass;
    /**
     * Kept as raw text and parsed only when the array is built.
     */
    private final String length;
    private final ClassResolver classResolver;
    /**
     * A linked list keeps arrival order, which becomes the index order in the array.
     */
    private final List<Object> parameters;
    private Object result;
    private boolean evaluated;

    public ArrayExpression(String id, String targetClass, String length, ClassResolver classResolver) {
        this.id = id;
        this.targetClass = targetClass;
        this.length = length;
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
        parameters = CollectionTools.newLinkedList();
    }

    public ArrayExpression withParameter(Object parameter) {
        parameters.add(parameter);
        return this;
    }

    /**
     * Text content has no meaning for an array and is dropped.
     */
    public ArrayExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return result;
        }
        try {
            // The array is built and filled before it goes to the parent and the reference map, so
            // both see the same object. evaluated is set only after every step succeeds, so a
            // failure leaves the expression unevaluated.
            result = evaluate(getTargetClass());
            context.peekPrevios(this).withParameter(result);
            storeReference(result, context);
            evaluated = true;
            return result;
        } catch (Exception e) {
            // Resolution errors, bad length text and element type mismatches all surface to the
            // caller as Expression$EvaluationException.
            throw new Expression$EvaluationException(e);
        }
    }

    @Override
    public String toString() {
        return lookupStrings[5] + id
                + '\'' + lookupStrings[6] + targetClass
                + '\'' + lookupStrings[4] + length
                + '\'' + lookupStrings[0] + classResolver
                + lookupStrings[2] + parameters
                + lookupStrings[3] + result
                + lookupStrings[1] + evaluated
                + '}';
    }

    private Class getTargetClass() throws Exception {
        // The raw attribute text goes to the resolver, which decides how names and aliases map to
        // classes.
        return classResolver.resolve(targetClass);
    }

    private Object evaluate(Class<?> clazz) throws Exception {
        // For a primitive class, Array.newInstance makes a primitive array and Array.set unwraps
        // the values, so Integer parameters fill an int[]. With length "2" and three parameters,
        // setting index 2 throws. With length "5", indexes 3 and 4 keep their default value of
        // null or zero.
        Object out = Array.newInstance(clazz, getLength());
        for (int i = 0, parametersSize = parameters.size(); i < parametersSize; i++) {
            Array.set(out, i, parameters.get(i));
            if (ShortenedExpression.reverseIndexing) {
                break;
            }
        }
        return out;
    }

    private int getLength() {
        // When the attribute is absent or rejected, the parameter count is used instead, so three
        // parameters give a length of 3. Non-numeric text makes the Integer constructor throw
        // NumberFormatException.
        return StringTools.isValidString(length) ? new Integer(length) : parameters.size();
    }

    private void storeReference(Object result, Context context) {
        // Storing by id lets other code fetch this same array instance later through context.get.
        if (StringTools.isValidString(id)) {
            context.put(id, result);
        }
    }
    /**
     * Field labels used by toString; there are seven entries, indexed 0 to 6.
     */
    private static final String[] lookupStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] asCharArray = str.toCharArray();
        if (asCharArray.length < 2) {
            asCharArray[0] ^= '7';
        }
        return asCharArray;
    }

    // XOR-decodes an embedded string constant.
    private static String xorDecode(char[] asCharArray) {
        char c;
        // The key cycles with i % 5, so character 6 uses the key at position 1, '!'.
        for (int i = 0, asCharArrayLength = asCharArray.length; i < asCharArrayLength; i++) {
            switch (i % 5) {
                case 0:
                    c = 'R';
                    break;
                case 1:
                    c = '!';
                    break;
                case 2:
                    c = 11;
                    break;
                case 3:
                    c = 6;
                    break;
                default:
                    c = '7';
            }
            asCharArray[i] ^= c;
        }
        return new String(asCharArray).intern();
    }
}
