/*
 * Holds named int constants, one per drawable name, that other code reads through static field
 * access on this class. There are no methods and no mutable state: every field is a public static
 * final int set from a literal, so each one is a compile-time constant. Values rise strictly in
 * declaration order, from 2131165190 to 2131165845, which makes every value distinct. They also
 * skip ahead in places, so no arithmetic relation between neighbouring names can be relied on.
 */
package com.google.android.material;

/**
 * Being final, the class cannot be subclassed, and with the private constructor below it can never
 * be instantiated. The type therefore acts purely as a namespace, read as R$drawable.name.
 */
public final class R$drawable {
  /**
   * A static final int initialised from a literal is a constant expression, so javac copies the
   * number into each class that reads it. If a literal here is edited, every reading class must be
   * recompiled, or it keeps the old number. Being constant also lets these fields serve as switch
   * case labels, and since all values are distinct, no two labels can clash.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
  
  public static final int abc_action_bar_item_background_material = 2131165191;
  
  public static final int abc_btn_borderless_material = 2131165192;
  
  public static final int abc_btn_check_material = 2131165193;
  
  public static final int abc_btn_check_material_anim = 2131165194;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
  
  public static final int abc_btn_colored_material = 2131165197;
  
  public static final int abc_btn_default_mtrl_shape = 2131165198;
  
  public static final int abc_btn_radio_material = 2131165199;
  
  public static final int abc_btn_radio_material_anim = 2131165200;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
  
  public static final int abc_cab_background_internal_bg = 2131165205;
  
  public static final int abc_cab_background_top_material = 2131165206;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
  
  public static final int abc_control_background_material = 2131165208;
  
  public static final int abc_dialog_material_background = 2131165209;
  
  public static final int abc_edit_text_material = 2131165210;
  
  public static final int abc_ic_ab_back_material = 2131165211;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
  
  public static final int abc_ic_clear_material = 2131165213;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
  
  public static final int abc_ic_go_search_api_material = 2131165215;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
  
  public static final int abc_ic_menu_overflow_material = 2131165218;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
  
  public static final int abc_ic_search_api_material = 2131165222;
  
  public static final int abc_ic_voice_search_api_material = 2131165223;
  
  public static final int abc_item_background_holo_dark = 2131165224;
  
  public static final int abc_item_background_holo_light = 2131165225;
  
  public static final int abc_list_divider_material = 2131165226;
  
  public static final int abc_list_divider_mtrl_alpha = 2131165227;
  
  public static final int abc_list_focused_holo = 2131165228;
  
  public static final int abc_list_longpressed_holo = 2131165229;
  
  public static final int abc_list_pressed_holo_dark = 2131165230;
  
  public static final int abc_list_pressed_holo_light = 2131165231;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131165233;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131165234;
  
  public static final int abc_list_selector_disabled_holo_light = 2131165235;
  
  public static final int abc_list_selector_holo_dark = 2131165236;
  
  public static final int abc_list_selector_holo_light = 2131165237;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
  
  public static final int abc_popup_background_mtrl_mult = 2131165239;
  
  public static final int abc_ratingbar_indicator_material = 2131165240;
  
  public static final int abc_ratingbar_material = 2131165241;
  
  public static final int abc_ratingbar_small_material = 2131165242;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
  
  public static final int abc_seekbar_thumb_material = 2131165248;
  
  public static final int abc_seekbar_tick_mark_material = 2131165249;
  
  public static final int abc_seekbar_track_material = 2131165250;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131165251;
  
  public static final int abc_spinner_textfield_background_material = 2131165252;
  
  /**
   * Here the value steps from 2131165252 to 2131165255, a jump of 3, so no field in this class
   * holds 2131165253 or 2131165254. Code that walks from the previous constant by adding 1 would
   * land on values that no name here declares.
   */
  public static final int abc_switch_thumb_material = 2131165255;
  
  public static final int abc_switch_track_mtrl_alpha = 2131165256;
  
  public static final int abc_tab_indicator_material = 2131165257;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
  
  public static final int abc_text_cursor_material = 2131165259;
  
  /**
   * Another skip: 2131165259 to 2131165263 is a step of 4. This is why adjacency in the source
   * says nothing about adjacency of values.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131165264;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
  
  public static final int abc_textfield_search_material = 2131165267;
  
  public static final int abc_vector_test = 2131165268;
  
  /**
   * The sequence jumps from 2131165268 to 2131165302, a step of 34. Ordering by value still
   * matches ordering in the file, since every later literal is larger than every earlier one.
   */
  public static final int avd_hide_password = 2131165302;
  
  public static final int avd_show_password = 2131165303;
  
  public static final int btn_checkbox_checked_mtrl = 2131165345;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165346;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131165347;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165348;
  
  public static final int btn_radio_off_mtrl = 2131165349;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131165350;
  
  public static final int btn_radio_on_mtrl = 2131165351;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131165352;
  
  public static final int design_fab_background = 2131165406;
  
  public static final int design_ic_visibility = 2131165407;
  
  public static final int design_ic_visibility_off = 2131165408;
  
  public static final int design_password_eye = 2131165409;
  
  public static final int design_snackbar_background = 2131165410;
  
  /**
   * A step of 15 separates 2131165454 here from 2131165469 on the next field. A lookup table
   * indexed by these values minus the smallest one, 2131165190, would need 656 slots to reach the
   * last field, and most of those slots would be empty.
   */
  public static final int ic_clock_black_24dp = 2131165454;
  
  public static final int ic_keyboard_black_24dp = 2131165469;
  
  public static final int ic_m3_chip_check = 2131165473;
  
  public static final int ic_m3_chip_checked_circle = 2131165474;
  
  public static final int ic_m3_chip_close = 2131165475;
  
  public static final int ic_mtrl_checked_circle = 2131165478;
  
  public static final int ic_mtrl_chip_checked_black = 2131165479;
  
  public static final int ic_mtrl_chip_checked_circle = 2131165480;
  
  public static final int ic_mtrl_chip_close_circle = 2131165481;
  
  public static final int m3_appbar_background = 2131165527;
  
  public static final int m3_popupmenu_background_overlay = 2131165528;
  
  public static final int m3_radiobutton_ripple = 2131165529;
  
  public static final int m3_selection_control_ripple = 2131165530;
  
  public static final int m3_tabs_background = 2131165531;
  
  public static final int m3_tabs_line_indicator = 2131165532;
  
  public static final int m3_tabs_rounded_line_indicator = 2131165533;
  
  public static final int m3_tabs_transparent_background = 2131165534;
  
  public static final int material_cursor_drawable = 2131165536;
  
  public static final int material_ic_calendar_black_24dp = 2131165537;
  
  public static final int material_ic_clear_black_24dp = 2131165538;
  
  public static final int material_ic_edit_black_24dp = 2131165539;
  
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165540;
  
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165541;
  
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165542;
  
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165543;
  
  public static final int material_ic_menu_arrow_down_black_24dp = 2131165544;
  
  public static final int material_ic_menu_arrow_up_black_24dp = 2131165545;
  
  /**
   * The gap from 2131165545 to 2131165669 is 124, the widest between consecutive fields in the
   * file. Any range check that assumes a dense block must allow for it.
   */
  public static final int mtrl_dialog_background = 2131165669;
  
  public static final int mtrl_dropdown_arrow = 2131165670;
  
  public static final int mtrl_ic_arrow_drop_down = 2131165671;
  
  public static final int mtrl_ic_arrow_drop_up = 2131165672;
  
  public static final int mtrl_ic_cancel = 2131165673;
  
  public static final int mtrl_ic_error = 2131165674;
  
  public static final int mtrl_navigation_bar_item_background = 2131165675;
  
  public static final int mtrl_popupmenu_background = 2131165676;
  
  public static final int mtrl_popupmenu_background_overlay = 2131165677;
  
  public static final int mtrl_tabs_default_indicator = 2131165678;
  
  public static final int navigation_empty_icon = 2131165679;
  
  /**
   * Values from 2131165683 through 2131165694 run without a break across these twelve fields. Only
   * here and in a few shorter runs does adding 1 move from one declared constant to the next.
   */
  public static final int notification_action_background = 2131165683;
  
  public static final int notification_bg = 2131165684;
  
  public static final int notification_bg_low = 2131165685;
  
  public static final int notification_bg_low_normal = 2131165686;
  
  public static final int notification_bg_low_pressed = 2131165687;
  
  public static final int notification_bg_normal = 2131165688;
  
  public static final int notification_bg_normal_pressed = 2131165689;
  
  public static final int notification_icon_background = 2131165690;
  
  public static final int notification_template_icon_bg = 2131165691;
  
  public static final int notification_template_icon_low_bg = 2131165692;
  
  public static final int notification_tile_bg = 2131165693;
  
  public static final int notify_panel_notification_icon_bg = 2131165694;
  
  /**
   * All values fit in a Java int. Headroom to Integer.MAX_VALUE (2147483647) above the largest
   * value, 2131165845, is 16317802. Adding a larger offset to any of these constants wraps to a
   * negative number.
   */
  public static final int test_custom_background = 2131165840;
  
  public static final int tooltip_frame_dark = 2131165844;
  
  /**
   * This is the largest value in the class and sits on the last field, in keeping with the
   * strictly ascending order of the literals.
   */
  public static final int tooltip_frame_light = 2131165845;
  
  /**
   * No code in the class calls this constructor, so the only way to use the class is through its
   * static fields. No per-instance state ever exists.
   */
  private R$drawable() {}
}
