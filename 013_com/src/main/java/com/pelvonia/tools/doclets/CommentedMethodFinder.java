/*
 * MethodFinder that accepts a method when its doc comment yields at least one inline tag, which
 * the doclet API produces for any non-empty comment text.
 */
package com.pelvonia.tools.doclets;

import com.sun.javadoc.MethodDoc;

public class CommentedMethodFinder extends MethodFinder {

	@Override
	public boolean isCorrectMethod(MethodDoc method) {
		return method.inlineTags().length > 0;
	}

}
