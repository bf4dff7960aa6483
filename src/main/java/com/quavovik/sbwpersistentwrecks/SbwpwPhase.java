/*
 * Lifecycle phases a vehicle or wreck can be in; COOLING shortens extinguishing.
 */
package com.quavovik.sbwpersistentwrecks;

public enum SbwpwPhase {
    NORMAL,
    ORIGINAL_SBW_WRECK,
    EXTENDED_BURNING,
    COOLING,
    COOLED_WRECK
}
