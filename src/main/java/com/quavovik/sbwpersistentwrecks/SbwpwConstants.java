package com.quavovik.sbwpersistentwrecks;

/** Shared constants used by the SBWPW implementation. */
public final class SbwpwConstants {
    /** Mod id. */
    public static final String MOD_ID = "sbwpersistentwrecks";
    /** Human-readable mod name. */
    public static final String MOD_NAME = "Superb Warfare: Persistent Wrecks";
    /** Fully qualified name of the Superb Warfare vehicle base class. */
    public static final String SBW_VEHICLE_CLASS = "com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity";

    /**
     * Holds only constants and is never instantiated.
     */
    private SbwpwConstants() {}
}
