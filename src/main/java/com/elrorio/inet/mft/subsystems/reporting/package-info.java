@ApplicationMarker
package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.util.ApplicationMarker;
