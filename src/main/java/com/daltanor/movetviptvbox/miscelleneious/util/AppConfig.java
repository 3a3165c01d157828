package com.daltanor.movetviptvbox.miscelleneious.util;

/**
 * The flag is a compile-time constant, so changing it needs a rebuild of every class that reads
 * it.
 */
public class AppConfig {
    /** Shows the app's name over the video of the player screens. */
    public static final boolean watermarkEnabled = true;
}
