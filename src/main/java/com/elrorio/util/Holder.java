package com.elrorio.util;

class Holder {}
