package com.elrorio;

import java.io.IOException;

public class NoDataException extends IOException {}
