package com.elrorio.inet;

public 		class	 ClientException

			extends NetworkException
{

			public ClientException(String message)
			{
				super(message);
			}

			
			public ClientException(String message, Exception e)
			{
				super(message, e);
			}
}
