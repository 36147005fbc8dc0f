/*
 * Maps raw resource names, such as shader sources and text pages, to integer identifiers, numbered
 * consecutively from 2131034112.
 */
package com.actionbarsherlock;

public final class R$raw {
    public static final int acknowledgements = 2131034112;
    public static final int amplitude_fragment_shader = 2131034113;
    public static final int amplitude_vertex_shader = 2131034114;
    public static final int changelog = 2131034115;
    public static final int eula = 2131034116;
    public static final int help = 2131034117;
    public static final int upgrade_request = 2131034118;
    public static final int welcome = 2131034119;
}
