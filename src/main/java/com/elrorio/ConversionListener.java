package com.elrorio;

import java.util.EventListener;

public interface ConversionListener extends EventListener {

	void onFileConverted(FileConversionEvent event);
}
