/*
 * Builds or looks up one Java object while the tree is evaluated. Child expressions add
 * constructor or method arguments through withParameter. evaluate then either fetches an object
 * already registered under idRef or creates one. It creates the object by calling a constructor, a
 * method, a property accessor or an index accessor, or by reading a field on the resolved class.
 * The result is handed to the expression below in the Context and, if id is set, registered there
 * for later idRef lookups. The nested Creator maps element attributes onto the constructor
 * arguments.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.ConstructorInvoker;
import com.elrorio.util.reflection.FieldGetter;
import com.elrorio.util.reflection.MethodInvoker;

import java.util.List;
import java.util.Map;

public class ObjectExpression implements Expression {

	static {
		LABELS = new String[]{
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};
	}
	
	private static final String[] LABELS;
	/**
	 * Name under which the result is registered in the Context for later lookup.
	 */
	private final String id;
	/**
	 * When valid, evaluate returns the object registered under this name instead of building one.
	 */
	private final String idRef;
	private final String targetClass;
	private final String field;
	private final String method;
	private final String property;
	private final String index;
	private final ClassResolver classResolver;
	/**
	 * Arguments in the order the child expressions delivered them; the index branch may insert the
	 * index in front of them.
	 */
	private final List<Object> parameters;
	private Object result;
	/**
	 * Together with result, caches the outcome so that later evaluate calls return the same object
	 * without invoking anything again.
	 */
	private boolean evaluated;

	public ObjectExpression(String id, String idRef, String targetClass, String field, String method,
							String property, String index, ClassResolver classResolver) {
        
        this.id = id;
		this.idRef = idRef;
        this.targetClass = targetClass;
        this.field = field;
        this.method = method;
        this.property = property;
        this.index = index;
		
        // Fails at construction, not at evaluation, when no resolver is given.
        Assert.notNull(classResolver);
		this.classResolver = classResolver;
		this.parameters = CollectionTools.newLinkedList();
	}

	public ObjectExpression withParameter(Object parameter) {
		parameters.add(parameter);
		return this;
	}

	/**
	 * Element text is ignored; values reach this expression only as parameters.
	 */
	public ObjectExpression withData(String data) {
		return this;
	}

	/**
	 * Resolves the referenced object or builds a new one, hands it to the previous expression and stores it under its id.
	 */
	public Object evaluate(Context ctx) throws EvaluationException {
		// A second evaluation returns the cached object and does not pass it to the parent a
		// second time.
		if(evaluated) {
			return result;
		}
		
		try {
			// A valid idRef takes precedence over every other attribute, so targetClass is not
			// resolved in that case.
			result = StringTools.isValidString(idRef) ? 
				ctx.get(idRef) : evaluate(getTargetClass());
			
			ctx.peekPrevios(this).withParameter(result);
			// Registration happens after the hand-off, so an object fetched through idRef is
			// registered again under its own id if one is set.
			storeReference(result, ctx);
			// Set only after every step succeeds, so a failed evaluation leaves the expression
			// unevaluated.
			evaluated = true;
			return result;
		} 
		catch(Exception e) {
			// Any failure, such as an unresolvable class, a missing member or a bad index number,
			// is wrapped here.
			throw new EvaluationException(e);
		}
	}
	
	@Override
	public String toString() {
		boolean breakAfterFirst = ShortenedExpression.breakAfterFirst;
		// Lists every field between label strings, with each string attribute closed by a single
		// quote.
		String s = LABELS[7] + id + '\''
			+ LABELS[9] + idRef + '\''
			+ LABELS[5] + targetClass + '\''
			+ LABELS[6] + field + '\''
			+ LABELS[2] + method + '\''
			+ LABELS[8] + property + '\''
			+ LABELS[3] + index + '\''
			+ LABELS[10] + classResolver + LABELS[1]
			+ parameters + LABELS[4] + result
			+ LABELS[11] + evaluated + '}';
		if(AbstractEvent.invertFlag) {
			ShortenedExpression.breakAfterFirst = !breakAfterFirst;
		}
		return s;
	}
	
	/**
	 * Class name resolution is delegated entirely to the resolver given at construction.
	 */
	private Class getTargetClass() throws Exception {
		return classResolver.resolve(targetClass);
	}
	
	private Object evaluate(Class target) throws Exception {
		// Precedence is method, then property, then index, then field, and a constructor when none
		// of these is set; only the first valid attribute is used.
		if(StringTools.isValidString(method)) {
			// A method attribute equal to the first label calls the constructor instead of a
			// method with that name.
			return method.equals(LABELS[0]) ? invokeConstructor(target) : 
				invokeMethod(target, method);
		}
		else if(StringTools.isValidString(property)) {
			return invokePropertyMethod(target);
		}
		else if(StringTools.isValidString(index)) {
			return invokeIndexMethod(target);
		}
		else if(StringTools.isValidString(field)) {
			return getField(target);
		}
		else {
			return invokeConstructor(target);
		}
	}

	/**
	 * The collected parameters become the constructor arguments in the order they arrived.
	 */
	private Object invokeConstructor(Class target) throws Exception {
		return ConstructorInvoker.invoke(target, parameters.toArray());
	}
	
	private Object invokeMethod(Object target, String method) throws Exception {
		return MethodInvoker.invoke(target, method, parameters.toArray());
	}
	
	private Object invokePropertyMethod(Object target) throws Exception {
		// The accessor name is a prefix label followed by the capitalised property, so a property
		// "name" becomes that prefix plus "Name".
		return invokeMethod(target, resolveMethodPrefix() + capitalizeFirstLetter(property));
	}
	
	private Object invokeIndexMethod(Object target) throws Exception {
		String methodPrefix = resolveMethodPrefix();
		
		// A non-numeric index throws NumberFormatException here, which evaluate wraps.
		Integer ndx = new Integer(index);
		if(parameters.isEmpty()) {
			parameters.add(ndx);
			if(ShortenedExpression.breakAfterFirst) {
				parameters.add(0, ndx);
			}
		}else
			parameters.add(0, ndx);
		
		// The method invoked is named by the prefix alone; the prefix was chosen before the index
		// was added, from whether the element had parameters of its own.
		return invokeMethod(target, methodPrefix);
	}
	
	private Object getField(Object target) throws Exception {
		return FieldGetter.get(target, field);
	}
	
	private String resolveMethodPrefix() {
		// Chooses one label when no parameters were collected and the other when at least one was.
		return parameters.isEmpty() ? LABELS[12] : LABELS[13]; 	
	}
	
	private String capitalizeFirstLetter(String str) {
		// Throws for an empty string, since there is no first character.
		char firstChar = str.charAt(0);
		return Character.isUpperCase(firstChar) ? str : Character.toUpperCase(firstChar) + str.substring(1);
	}
	
	private void storeReference(Object result, Context ctx) {
		if(StringTools.isValidString(id)) {
			ctx.put(id, result);
		}
	}

    private static char[] decodeChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 0x4A);
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {

        for (int i = 0, length = charArray.length; i < length; ++i) {
            char key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 74;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }

        return new String(charArray).intern();
    }

	/**
	 * Turns an element's attribute map into an ObjectExpression, sharing one ClassResolver among
	 * every expression it creates.
	 */
	public static class Creator implements ExpressionCreator {

		private static final String[] keys;


		private final ClassResolver classResolver;
		
		static {
			keys = new String[]{
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
			};
		}
		
		public Creator(ClassResolver classResolver) {
			Assert.notNull(classResolver);
            this.classResolver = classResolver;
		}
		
		public ObjectExpression create(Map<String, String> attributes) throws CreationException {
			// Each constructor argument is read from the map under its own key, so attributes the
			// element lacks reach the expression as whatever the map returns for them.
			return new ObjectExpression(attributes.get(keys[6]), attributes.get(keys[3]),
				attributes.get(keys[0]), attributes.get(keys[2]), attributes.get(keys[4]),
				attributes.get(keys[5]), attributes.get(keys[1]), classResolver
			);
		}

        private static char[] decodeChars(String str) {
            char[] charArray = str.toCharArray();
            if (charArray.length < 2) {
                charArray[0] = (char) (charArray[0] ^ 0x4D);
            }
            return charArray;
        }

        private static String decodeString(char[] charArray) {

            for (int i = 0, length = charArray.length; i < length; ++i) {
                char key;
                switch (i % 5) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 76;
                        break;
                    default:
                        key = 77;
                        break;
                }
                charArray[i] = (char) (charArray[i] ^ key);
            }

            return new String(charArray).intern();
        }
	}
}
