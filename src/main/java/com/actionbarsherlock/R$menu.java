/*
 * Maps menu resource names to integer identifiers for menu inflation, numbered consecutively from
 * 2131623936.
 */
package com.actionbarsherlock;

public final class R$menu {
    public static final int file_list_context_menu = 2131623936;
    public static final int file_list_fragment_menu = 2131623937;
    public static final int recorder_activity_menu = 2131623938;
    public static final int recorder_fragment_menu = 2131623939;
}
