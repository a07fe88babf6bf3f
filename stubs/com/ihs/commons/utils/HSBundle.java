// Stand-in for the com.ihs framework's event payload, which no registry serves; no caller reads one.
package com.ihs.commons.utils;

public class HSBundle {
}
