/*
 * Routes the incoming stream to the true or false branch according to the exception left by the
 * preceding component. BranchBy picks one of three tests: a regular expression over the exception
 * message, an exception type named after one of the previous component's exception properties, or
 * an exact error code. init applies the case flag to the message pattern before execute runs. The
 * inner compiler checks at compile time that a configured type name exists on the previous
 * component.
 */
package com.pelvonia.asteria.flowlibrary2.component.branch;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.Component;
import com.pelvonia.asteria.flowengine2.flow.ComponentCompiler;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.IgnoreByGetPrevious;
import com.pelvonia.asteria.flowlibrary2.component.SimpleBranchComponent;
import com.pelvonia.asteria.flowlibrary2.component.Utility;
import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.property.EnumProperty;
import com.pelvonia.asteria.flowlibrary2.property.ExceptionProperty;
import com.pelvonia.asteria.flowlibrary2.property.Property;
import com.pelvonia.asteria.flowlibrary2.property.PropertyException;
import com.pelvonia.asteria.flowlibrary2.property.PropertyType;
import com.pelvonia.asteria.flowlibrary2.property.RegExpProperty;
import com.pelvonia.asteria.flowlibrary2.property.StringProperty;

public class BranchByExceptionComponent extends SimpleBranchComponent implements IgnoreByGetPrevious
{
	public static final String COMPONENT_NAME = "BranchByException";

	public String getComponentName()
	{
		return COMPONENT_NAME;
	}

	public String getLicenseStr()
	{
		return "plan-coreplus";
	}

	private static final int PROPERTY_NOT_FOUND = 1;
	/**
	 * These indexes follow the order in which the enumerations are added in the constructor:
	 * ByString 0, ByType 1, ByCode 2.
	 */
	private static final int IDX_BY_STRING = 0;
	private static final int IDX_BY_TYPE = 1;
	private static final int IDX_BY_CODE = 2;

	private EnumProperty _branchByProp;
	private StringProperty _codeProp;
	private StringProperty _typeProp;
	private BooleanProperty _caseSensitiveProp;
	private RegExpProperty _patternProp;

	public BranchByExceptionComponent()
	{
		super(511, 511, 511);
		
		_branchByProp = new EnumProperty("BranchBy", true, false, "ByString");
		_codeProp = new StringProperty("ExceptionCode", false, false);
		_typeProp = new StringProperty("ExceptionType", false, false);
		_caseSensitiveProp = new BooleanProperty("CaseSensitive", false, false, true);
		_patternProp = new RegExpProperty("MessagePattern", false, true, ".*");

		_patternProp.setSingleLine(true);

		_branchByProp.addEnumeration("ByString");
		_branchByProp.addEnumeration("ByType");
		_branchByProp.addEnumeration("ByCode");

		registProperty(_branchByProp);
		registProperty(_codeProp);
		registProperty(_typeProp);
		registProperty(_caseSensitiveProp);
		registProperty(_patternProp);
	}

	public void init(ExecuteContext context) throws FlowException
	{
		_patternProp.setCaseSensitive(_caseSensitiveProp.booleanValue());
	}

	public boolean execute(ExecuteContext context) throws FlowException 
	{
		Component previous = Utility.getPreviousComponent(this);

		String exMsg = previous.getExceptionString();
		// Copies the previous component's message onto this component, so it stays readable from
		// here as well.
		setExceptionString(exMsg);

		int index = _branchByProp.getIndex();
		boolean ret = false;

		if (index == IDX_BY_STRING)
		{
			// With no message the string test stays false and the pattern is never applied.
			if (exMsg != null)
			{
				ret = _patternProp.match(exMsg);
			}
		}
		else
		{
			FlowException lastException = previous.getLastException();

			// If the previous component recorded no exception, both the type test and the code
			// test stay false.
			if (lastException != null)
			{
				if (index == IDX_BY_CODE)
				{
					String code = lastException.getErrorCode();
					ret = _codeProp.strValue().equals(code);
				}
				else
				{
					String propName = getExceptionPropertyName(previous, lastException);
					ret = _typeProp.strValue().equals(propName);
				}
			}
		}

		setOutputStream(ret, getInputConnector().getStream());

		if (context.isDebugInfoEnabled())
		{
			context.debugInfo(_branchByProp.strValue() + ": " + ret);
		}

		return true;
	}

	/**
	 * Maps an exception to a property name by scanning the component's exception properties in
	 * order and returning the first whose state equals the exception's state. A property with
	 * state 0 is kept as the fallback, namely the last one seen before any match. Example: with
	 * properties Exception (state 0) and Timeout (state 3), an exception with state 3 gives
	 * "Timeout" and one with state 5 gives "Exception". With no exception properties at all, the
	 * literal "Exception" is returned.
	 */
	private static String getExceptionPropertyName(Component component, FlowException exception)
	{
		ExceptionProperty defaultProp = null;

		for (int i = 0; i < component.getPropertyCount(); ++i)
		{
			Property _prop = component.getProperty(i);

			if (_prop.getType() == PropertyType.EXCEPTION)
			{
				ExceptionProperty exProp = (ExceptionProperty)_prop;

				if (exProp.getState() == 0)
				{
					defaultProp = exProp;
				}

				if (exProp.getState() == exception.getState())
				{
					return exProp.getName();
				}
			}
		}

		return (defaultProp == null) ? "Exception" : defaultProp.getName();
	}

	protected ComponentCompiler getCompiler()
	{
		return new Compiler();
	}

	private class Compiler extends ComponentCompiler
	{
		public Compiler()
		{
			super(BranchByExceptionComponent.this);
		}

		/**
		 * Only the ByType setting is checked, because it names a property of the previous
		 * component. A property value that cannot be read ends the check silently through the
		 * empty catch.
		 */
		protected void postCompile()
		{
			try
			{
				int index = _branchByProp.getIndex();

				if (index == IDX_BY_TYPE)
				{
			        Component previous = Utility.getPreviousComponent(BranchByExceptionComponent.this);

					if (previous == null)
					{
						onComponentError(PROPERTY_NOT_FOUND, _typeProp.strValue());
						return;
					}
					
					if (previous.getProperty(_typeProp.strValue()) == null)
					{
						onComponentError(PROPERTY_NOT_FOUND, _typeProp.strValue());
					}
				}
			}
			catch (PropertyException e)
			{
			}
		}
	}
}
