/*
 * Holds 13 int constants that are a subset of Drawables with identical names and numbers:
 * abc_vector_test plus the 12 consecutive values 2131231346 to 2131231357. As compile-time
 * constants, they are copied into callers when those callers are compiled.
 */
package b.b.d;

public final class NotificationDrawables {
  public static final int abc_vector_test = 2131231010;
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
}
