/*
 * Layout ids; IntroActivity passes intro_layout to setContentView.
 */
package app.intro;

public final class IntroLayouts {
  public static final int intro_layout = 2131493114;
  
  public static final int intro_layout2 = 2131493115;
}
