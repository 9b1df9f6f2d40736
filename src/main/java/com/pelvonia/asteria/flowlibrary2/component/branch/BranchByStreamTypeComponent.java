/*
 * Routes the incoming stream to the true or false branch according to its stream type. Nine
 * boolean properties each select one type. The inner compiler ORs the selected types into the bit
 * mask _typeOfBranch, which execute then tests against the stream's type. clone copies the mask,
 * so a copy keeps the compiled selection.
 */
package com.pelvonia.asteria.flowlibrary2.component.branch;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.ComponentCompiler;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.SimpleBranchComponent;
import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamType;

public class BranchByStreamTypeComponent extends SimpleBranchComponent
{
	public static final String COMPONENT_NAME = "BranchByStreamType";

	public String getComponentName()
	{
		return COMPONENT_NAME;
	}

	public String getLicenseStr()
	{
		return "plan-coreplus";
	}

	private static final int BRANCH_NOT_SET = 1;

	private BooleanProperty _bBinaryProp;
	private BooleanProperty _bTextProp;
	private BooleanProperty _bHTMLProp;
	private BooleanProperty _bXMLProp;
	private BooleanProperty _bCSVProp;
	private BooleanProperty _bFixedLengthProp;
	private BooleanProperty _bRecordProp;
	private BooleanProperty _bParameterListProp;
	private BooleanProperty _bMIMEProp;

	/**
	 * Bit mask of accepted stream types; it stays 0 until postCompile sets bits in it.
	 */
	private int _typeOfBranch = 0;

	public BranchByStreamTypeComponent()
	{
		super(511, 511, 511);
		
		_bBinaryProp = new BooleanProperty("Binary", true, false, false);
		_bTextProp = new BooleanProperty("Text", true, false, false);
		_bHTMLProp = new BooleanProperty("HTML", true, false, false);

		_bXMLProp = new BooleanProperty("XML", true, false, false);
		_bCSVProp = new BooleanProperty("CSV", true, false, false);
		_bFixedLengthProp = new BooleanProperty("FixedLength", true, false, false);
		_bRecordProp = new BooleanProperty("Record", true, false, false);
		_bParameterListProp = new BooleanProperty("ParameterList", true, false, false);
		_bMIMEProp = new BooleanProperty("MIME", true, false, false);

		registProperty(_bBinaryProp);
		registProperty(_bTextProp);
		registProperty(_bHTMLProp);

		registProperty(_bXMLProp);
		registProperty(_bCSVProp);
		registProperty(_bFixedLengthProp);
		registProperty(_bRecordProp);
		registProperty(_bParameterListProp);
		registProperty(_bMIMEProp);
	}

	public boolean execute(ExecuteContext context) throws FlowException 
	{
		StreamDataObject stream = getInputConnector().getStream();
		// True only if every bit of the stream type lies in the mask. Example: checking Binary and
		// Text gives mask 3; a stream of type 2 gives 2 & 3 = 2, which is true, while type 4 gives
		// 4 & 3 = 0, which is false.
		boolean ret = ((stream.getType() & _typeOfBranch) == stream.getType());

		if (context.isDebugInfoEnabled())
		{
			context.debugInfo(StreamType.toString(_typeOfBranch) + ": " + ret);
		}

		setOutputStream(ret, stream);

		return true;
	}

	public Object clone() 
	{
		BranchByStreamTypeComponent ret = (BranchByStreamTypeComponent)super.clone();
		ret._typeOfBranch = _typeOfBranch;
		return ret;
	}
	
	protected ComponentCompiler getCompiler()
	{
		return new Compiler();
	}

	private class Compiler extends ComponentCompiler
	{
		public Compiler()
		{
			super(BranchByStreamTypeComponent.this);
		}

		protected void postCompile()
		{
			// collect the selected stream types as a bit mask
			if (_bBinaryProp.booleanValue())
			{
				// Each flag adds its own bit, from 1 for Binary to 0x100 for XML, so all nine
				// together OR to 511.
				_typeOfBranch |= 1;
			}

			if (_bTextProp.booleanValue())
			{
				_typeOfBranch |= 2;
			}

			if (_bHTMLProp.booleanValue())
			{
				_typeOfBranch |= 4;
			}

			if (_bXMLProp.booleanValue())
			{
				_typeOfBranch |= 0x100;
			}

			if (_bCSVProp.booleanValue())
			{
				_typeOfBranch |= 0x20;
			}

			if (_bFixedLengthProp.booleanValue())
			{
				_typeOfBranch |= 0x40;
			}

			if (_bRecordProp.booleanValue())
			{
				_typeOfBranch |= 0x10;
			}

			if (_bParameterListProp.booleanValue())
			{
				_typeOfBranch |= 8;
			}

			if (_bMIMEProp.booleanValue())
			{
				_typeOfBranch |= 0x80;
			}

			// none or all types selected
			if ((_typeOfBranch == 0) || (_typeOfBranch == 511))
			{
				// A mask of 0 makes the test false for any nonzero stream type, and 511 covers all
				// nine bits, so the branch would not split. Either case is reported as a warning
				// rather than an error.
				onComponentWarning(BRANCH_NOT_SET, 0);
			}
		}
	}
}
