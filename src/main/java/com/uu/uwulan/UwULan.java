/*
 * Holds one SLF4J logger, named uwulan, shared by other classes.
 */
package com.uu.uwulan;

public final class UwULan {
    public static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("uwulan");
}
