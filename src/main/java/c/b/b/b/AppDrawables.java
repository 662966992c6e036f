/*
 * Holds 138 int constants, the widest of the three tables. Every name in Drawables appears here
 * with the same number, plus 30 more names that fill some of the holes Drawables leaves. Nothing
 * is computed, and each static final int literal is inlined into the calling class, so editing a
 * number here reaches callers only once they are recompiled. A number read here for a shared name,
 * such as notification_bg at 2131231347, equals the one in Drawables and NotificationDrawables.
 */
package c.b.b.b;

/**
 * Each field is larger than the one before it and none repeat, so the table reads as a sorted list
 * of 138 distinct values from 2131230925 to 2131231422.
 */
public final class AppDrawables {
  /**
   * The leading 86 names match Drawables one for one, in both names and values, ending with
   * abc_vector_test at 2131231010.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230925;
  public static final int abc_action_bar_item_background_material = 2131230926;
  public static final int abc_btn_borderless_material = 2131230927;
  public static final int abc_btn_check_material = 2131230928;
  public static final int abc_btn_check_material_anim = 2131230929;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230930;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230931;
  public static final int abc_btn_colored_material = 2131230932;
  public static final int abc_btn_default_mtrl_shape = 2131230933;
  public static final int abc_btn_radio_material = 2131230934;
  public static final int abc_btn_radio_material_anim = 2131230935;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230936;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230937;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230938;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230939;
  public static final int abc_cab_background_internal_bg = 2131230940;
  public static final int abc_cab_background_top_material = 2131230941;
  public static final int abc_cab_background_top_mtrl_alpha = 2131230942;
  /**
   * Mixing this class and Drawables in one switch gives duplicate case labels for shared names,
   * since abc_control_background_material is 2131230943 in both.
   */
  public static final int abc_control_background_material = 2131230943;
  public static final int abc_dialog_material_background = 2131230944;
  public static final int abc_edit_text_material = 2131230945;
  public static final int abc_ic_ab_back_material = 2131230946;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230947;
  public static final int abc_ic_clear_material = 2131230948;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230949;
  public static final int abc_ic_go_search_api_material = 2131230950;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230951;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230952;
  public static final int abc_ic_menu_overflow_material = 2131230953;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230954;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230955;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230956;
  public static final int abc_ic_search_api_material = 2131230957;
  public static final int abc_ic_star_black_16dp = 2131230958;
  public static final int abc_ic_star_black_36dp = 2131230959;
  public static final int abc_ic_star_black_48dp = 2131230960;
  public static final int abc_ic_star_half_black_16dp = 2131230961;
  public static final int abc_ic_star_half_black_36dp = 2131230962;
  public static final int abc_ic_star_half_black_48dp = 2131230963;
  public static final int abc_ic_voice_search_api_material = 2131230964;
  public static final int abc_item_background_holo_dark = 2131230965;
  public static final int abc_item_background_holo_light = 2131230966;
  public static final int abc_list_divider_material = 2131230967;
  public static final int abc_list_divider_mtrl_alpha = 2131230968;
  public static final int abc_list_focused_holo = 2131230969;
  public static final int abc_list_longpressed_holo = 2131230970;
  public static final int abc_list_pressed_holo_dark = 2131230971;
  public static final int abc_list_pressed_holo_light = 2131230972;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230973;
  public static final int abc_list_selector_background_transition_holo_light = 2131230974;
  public static final int abc_list_selector_disabled_holo_dark = 2131230975;
  public static final int abc_list_selector_disabled_holo_light = 2131230976;
  public static final int abc_list_selector_holo_dark = 2131230977;
  public static final int abc_list_selector_holo_light = 2131230978;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230979;
  public static final int abc_popup_background_mtrl_mult = 2131230980;
  public static final int abc_ratingbar_indicator_material = 2131230981;
  public static final int abc_ratingbar_material = 2131230982;
  public static final int abc_ratingbar_small_material = 2131230983;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230984;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230985;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230986;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230987;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230988;
  public static final int abc_seekbar_thumb_material = 2131230989;
  public static final int abc_seekbar_tick_mark_material = 2131230990;
  public static final int abc_seekbar_track_material = 2131230991;
  public static final int abc_spinner_mtrl_am_alpha = 2131230992;
  public static final int abc_spinner_textfield_background_material = 2131230993;
  public static final int abc_switch_thumb_material = 2131230994;
  public static final int abc_switch_track_mtrl_alpha = 2131230995;
  public static final int abc_tab_indicator_material = 2131230996;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230997;
  public static final int abc_text_cursor_material = 2131230998;
  public static final int abc_text_select_handle_left_mtrl_dark = 2131230999;
  public static final int abc_text_select_handle_left_mtrl_light = 2131231000;
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131231001;
  public static final int abc_text_select_handle_middle_mtrl_light = 2131231002;
  public static final int abc_text_select_handle_right_mtrl_dark = 2131231003;
  public static final int abc_text_select_handle_right_mtrl_light = 2131231004;
  public static final int abc_textfield_activated_mtrl_alpha = 2131231005;
  public static final int abc_textfield_default_mtrl_alpha = 2131231006;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131231007;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131231008;
  public static final int abc_textfield_search_material = 2131231009;
  public static final int abc_vector_test = 2131231010;
  /**
   * These two sit inside the range Drawables leaves empty between 2131231010 and 2131231045. Here
   * too, 2131231011 to 2131231016 and 2131231019 to 2131231044 are not assigned.
   */
  public static final int avd_hide_password = 2131231017;
  public static final int avd_show_password = 2131231018;
  /**
   * This block of 8, 2131231045 to 2131231052, is shared unchanged with Drawables.
   */
  public static final int btn_checkbox_checked_mtrl = 2131231045;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231046;
  public static final int btn_checkbox_unchecked_mtrl = 2131231047;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231048;
  public static final int btn_radio_off_mtrl = 2131231049;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131231050;
  public static final int btn_radio_on_mtrl = 2131231051;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131231052;
  /**
   * Six consecutive values from 2131231077 to 2131231082 appear only in this class. Since
   * 2131231082 - 2131231077 = 5, the block has no hole inside it.
   */
  public static final int design_bottom_navigation_item_background = 2131231077;
  public static final int design_fab_background = 2131231078;
  public static final int design_ic_visibility = 2131231079;
  public static final int design_ic_visibility_off = 2131231080;
  public static final int design_password_eye = 2131231081;
  public static final int design_snackbar_background = 2131231082;
  /**
   * Four values, 2131231142 to 2131231145, again appear only in this class.
   */
  public static final int ic_mtrl_checked_circle = 2131231142;
  public static final int ic_mtrl_chip_checked_black = 2131231143;
  public static final int ic_mtrl_chip_checked_circle = 2131231144;
  public static final int ic_mtrl_chip_close_circle = 2131231145;
  /**
   * Seven consecutive values, 2131231215 through 2131231221, appear only in this class.
   */
  public static final int material_ic_calendar_black_24dp = 2131231215;
  public static final int material_ic_clear_black_24dp = 2131231216;
  public static final int material_ic_edit_black_24dp = 2131231217;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231218;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231219;
  public static final int material_ic_menu_arrow_down_black_24dp = 2131231220;
  public static final int material_ic_menu_arrow_up_black_24dp = 2131231221;
  /**
   * Nine consecutive values run from 2131231330 to 2131231338. The next field skips 2131231339 and
   * takes 2131231340, so that one value is not assigned in this class.
   */
  public static final int mtrl_dialog_background = 2131231330;
  public static final int mtrl_dropdown_arrow = 2131231331;
  public static final int mtrl_ic_arrow_drop_down = 2131231332;
  public static final int mtrl_ic_arrow_drop_up = 2131231333;
  public static final int mtrl_ic_cancel = 2131231334;
  public static final int mtrl_ic_error = 2131231335;
  public static final int mtrl_popupmenu_background = 2131231336;
  public static final int mtrl_popupmenu_background_dark = 2131231337;
  public static final int mtrl_tabs_default_indicator = 2131231338;
  public static final int navigation_empty_icon = 2131231340;
  /**
   * The 12 values 2131231346 to 2131231357 match both Drawables and NotificationDrawables. Between
   * navigation_empty_icon at 2131231340 and this block, 2131231341 to 2131231345 are not assigned.
   */
  public static final int notification_action_background = 2131231346;
  public static final int notification_bg = 2131231347;
  public static final int notification_bg_low = 2131231348;
  public static final int notification_bg_low_normal = 2131231349;
  public static final int notification_bg_low_pressed = 2131231350;
  public static final int notification_bg_normal = 2131231351;
  public static final int notification_bg_normal_pressed = 2131231352;
  public static final int notification_icon_background = 2131231353;
  public static final int notification_template_icon_bg = 2131231354;
  public static final int notification_template_icon_low_bg = 2131231355;
  public static final int notification_tile_bg = 2131231356;
  public static final int notify_panel_notification_icon_bg = 2131231357;
  /**
   * Only this class names 2131231413, which falls between the notification block and the closing
   * pair.
   */
  public static final int test_custom_background = 2131231413;
  /**
   * The closing pair, 2131231421 and 2131231422, ends Drawables the same way, so both classes
   * share the same highest number.
   */
  public static final int tooltip_frame_dark = 2131231421;
  public static final int tooltip_frame_light = 2131231422;
}
