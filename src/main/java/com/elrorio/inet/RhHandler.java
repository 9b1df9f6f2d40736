package com.elrorio.inet;

public interface RhHandler extends BaseListener 
{

	void handle(VisitableFrame message);

}
