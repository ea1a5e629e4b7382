/*
 * Drawable ids; IntroActivity passes only the two indicator_dot_ values to getDrawable, white for
 * the selected page, grey otherwise.
 */
package app.intro;

public final class IntroDrawables {
  public static final int ic_arrow_forward_white_24px = 2131230939;
  public static final int ic_done_white_24px = 2131230980;
  public static final int ic_navigate_next_white_24dp = 2131231183;
  public static final int indicator_dot_grey = 2131231262;
  public static final int indicator_dot_white = 2131231263;
}
