/*
 * Base lookup whose getCode returns 0 for every input; overridable within the package.
 */
package com.pelvonia.iconv;

class GetCode
{
	int getCode(int c) 
	{
		return 0;
	}
}
