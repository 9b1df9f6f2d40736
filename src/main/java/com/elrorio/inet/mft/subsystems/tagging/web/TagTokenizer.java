package com.elrorio.inet.mft.subsystems.tagging.web;

public interface TagTokenizer {
	
	String[] split(String tags);
	
	String join(String... tags);
}
