/*
 * Holds integer identifiers for layout resources as public static final int constants, which
 * Android code passes to layout inflation to pick a layout. Each value is a compile-time constant,
 * so Java copies it into every class that reads it, and a changed number only takes effect once
 * those classes are recompiled.
 */
package com.actionbarsherlock;

/**
 * Final with only static fields, so it acts purely as a namespace for the identifiers.
 */
public final class R$layout {
    public static final int abs__action_bar_home = 2130903040;
    public static final int abs__action_bar_tab = 2130903041;
    public static final int abs__action_bar_tab_bar_view = 2130903042;
    public static final int abs__action_bar_title_item = 2130903043;
    public static final int abs__action_menu_item_layout = 2130903044;
    public static final int abs__action_menu_layout = 2130903045;
    public static final int abs__action_mode_bar = 2130903046;
    public static final int abs__action_mode_close_item = 2130903047;
    public static final int abs__activity_chooser_view = 2130903048;
    public static final int abs__activity_chooser_view_list_item = 2130903049;
    public static final int abs__dialog_title_holo = 2130903050;
    public static final int abs__list_menu_item_checkbox = 2130903051;
    public static final int abs__list_menu_item_icon = 2130903052;
    public static final int abs__list_menu_item_layout = 2130903053;
    public static final int abs__list_menu_item_radio = 2130903054;
    public static final int abs__popup_menu_item_layout = 2130903055;
    public static final int abs__screen_action_bar = 2130903056;
    public static final int abs__screen_action_bar_overlay = 2130903057;
    public static final int abs__screen_simple = 2130903058;
    public static final int abs__screen_simple_overlay_action_mode = 2130903059;
    /**
     * Values rise by one in declaration order, from 2130903040 for abs__action_bar_home to
     * 2130903060 here, and each must stay distinct so that no two names resolve to the same
     * layout.
     */
    public static final int file_item = 2130903060;
    public static final int file_list_fragment = 2130903061;
    public static final int folder_item = 2130903062;
    public static final int home_folder_preference_dialog = 2130903063;
    public static final int main = 2130903064;
    public static final int quick_update_dialog_fragment = 2130903065;
    /**
     * This entry breaks the ordering: it holds 2130903071, one past widget at 2130903070, while
     * recorder_fragment_normal and recorder_fragment_small below take 2130903066 and 2130903067.
     */
    public static final int recorder_fragment = 2130903071;
    public static final int recorder_fragment_normal = 2130903066;
    public static final int recorder_fragment_small = 2130903067;
    public static final int sherlock_spinner_dropdown_item = 2130903068;
    public static final int sherlock_spinner_item = 2130903069;
    public static final int widget = 2130903070;
}
