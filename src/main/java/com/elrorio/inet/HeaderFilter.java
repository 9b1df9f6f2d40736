package com.elrorio.inet;

public interface HeaderFilter {
    HeaderFilter ACCEPT_ALL = new HeaderFilter() {

		@Override
		public boolean accept(String name, String value) throws FilterException {
			return true;
		}
    };

    boolean accept(String name, String value) throws FilterException;
}
