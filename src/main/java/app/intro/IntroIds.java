/*
 * View ids that IntroActivity passes to findViewById and casts, so each must name a view of the
 * matching type in the inflated layout.
 */
package app.intro;

public final class IntroIds {
  public static final int bottom = 2131296439;
  public static final int bottom_separator = 2131296440;
  public static final int done = 2131296713;
  public static final int dotLayout = 2131296715;
  public static final int next = 2131297437;
  public static final int skip = 2131297740;
  public static final int view_pager = 2131298514;
}
