package com.elrorio.inet;

public class DefaultHandler extends BaseHandler {

}
