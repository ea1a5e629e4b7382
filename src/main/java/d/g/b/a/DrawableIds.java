/*
 * Public int constants, one per named drawable; being static final literals, they are copied into
 * any class compiled against them, so a changed value needs those classes recompiled. Names run in
 * alphabetical order and values rise with them. No value repeats, either here or among the values
 * in IntroDrawables.
 */
package d.g.b.a;

public final class DrawableIds {
  /**
   * The cast_ entries form one unbroken run, each value one more than the one before, through
   * cast_skip_ad_label_border.
   */
  public static final int cast_abc_scrubber_control_off_mtrl_alpha = 2131230837;
  public static final int cast_abc_scrubber_control_to_pressed_mtrl_000 = 2131230838;
  public static final int cast_abc_scrubber_control_to_pressed_mtrl_005 = 2131230839;
  public static final int cast_abc_scrubber_primary_mtrl_alpha = 2131230840;
  public static final int cast_album_art_placeholder = 2131230841;
  public static final int cast_album_art_placeholder_large = 2131230842;
  public static final int cast_expanded_controller_actionbar_bg_gradient_light = 2131230843;
  public static final int cast_expanded_controller_bg_gradient_light = 2131230844;
  public static final int cast_expanded_controller_seekbar_thumb = 2131230845;
  public static final int cast_expanded_controller_seekbar_track = 2131230846;
  /**
   * The cast_ic_expanded_controller_ block sits directly before the cast_ic_mini_controller_
   * block, keeping the alphabetical order that the rising values follow.
   */
  public static final int cast_ic_expanded_controller_closed_caption = 2131230847;
  public static final int cast_ic_expanded_controller_forward30 = 2131230848;
  public static final int cast_ic_expanded_controller_mute = 2131230849;
  public static final int cast_ic_expanded_controller_pause = 2131230850;
  public static final int cast_ic_expanded_controller_play = 2131230851;
  public static final int cast_ic_expanded_controller_rewind30 = 2131230852;
  public static final int cast_ic_expanded_controller_skip_next = 2131230853;
  public static final int cast_ic_expanded_controller_skip_previous = 2131230854;
  public static final int cast_ic_expanded_controller_stop = 2131230855;
  public static final int cast_ic_mini_controller_closed_caption = 2131230856;
  public static final int cast_ic_mini_controller_forward30 = 2131230857;
  public static final int cast_ic_mini_controller_mute = 2131230858;
  public static final int cast_ic_mini_controller_pause = 2131230859;
  public static final int cast_ic_mini_controller_pause_large = 2131230860;
  public static final int cast_ic_mini_controller_play = 2131230861;
  public static final int cast_ic_mini_controller_play_large = 2131230862;
  public static final int cast_ic_mini_controller_rewind30 = 2131230863;
  public static final int cast_ic_mini_controller_skip_next = 2131230864;
  public static final int cast_ic_mini_controller_skip_prev = 2131230865;
  public static final int cast_ic_mini_controller_stop = 2131230866;
  public static final int cast_ic_mini_controller_stop_large = 2131230867;
  /**
   * The numbered cast_ic_notification_ names sort before the named ones and still belong to the
   * same gapless run.
   */
  public static final int cast_ic_notification_0 = 2131230868;
  public static final int cast_ic_notification_1 = 2131230869;
  public static final int cast_ic_notification_2 = 2131230870;
  public static final int cast_ic_notification_connecting = 2131230871;
  public static final int cast_ic_notification_disconnect = 2131230872;
  public static final int cast_ic_notification_forward = 2131230873;
  public static final int cast_ic_notification_forward10 = 2131230874;
  public static final int cast_ic_notification_forward30 = 2131230875;
  public static final int cast_ic_notification_on = 2131230876;
  public static final int cast_ic_notification_pause = 2131230877;
  public static final int cast_ic_notification_play = 2131230878;
  public static final int cast_ic_notification_rewind = 2131230879;
  public static final int cast_ic_notification_rewind10 = 2131230880;
  public static final int cast_ic_notification_rewind30 = 2131230881;
  public static final int cast_ic_notification_skip_next = 2131230882;
  public static final int cast_ic_notification_skip_prev = 2131230883;
  public static final int cast_ic_notification_small_icon = 2131230884;
  public static final int cast_ic_notification_stop_live_stream = 2131230885;
  public static final int cast_ic_stop_circle_filled_grey600 = 2131230886;
  public static final int cast_ic_stop_circle_filled_white = 2131230887;
  public static final int cast_mini_controller_gradient_light = 2131230888;
  public static final int cast_mini_controller_progress_drawable = 2131230889;
  /**
   * Last value of the first run; the next constant does not continue it.
   */
  public static final int cast_skip_ad_label_border = 2131230890;
  /**
   * The value jumps by two here rather than one, starting a second unbroken run that ends at
   * common_google_signin_btn_text_light_normal_background.
   */
  public static final int common_full_open_on_phone = 2131230892;
  public static final int common_google_signin_btn_icon_dark = 2131230893;
  public static final int common_google_signin_btn_icon_dark_focused = 2131230894;
  public static final int common_google_signin_btn_icon_dark_normal = 2131230895;
  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230896;
  public static final int common_google_signin_btn_icon_disabled = 2131230897;
  public static final int common_google_signin_btn_icon_light = 2131230898;
  public static final int common_google_signin_btn_icon_light_focused = 2131230899;
  public static final int common_google_signin_btn_icon_light_normal = 2131230900;
  public static final int common_google_signin_btn_icon_light_normal_background = 2131230901;
  public static final int common_google_signin_btn_text_dark = 2131230902;
  public static final int common_google_signin_btn_text_dark_focused = 2131230903;
  public static final int common_google_signin_btn_text_dark_normal = 2131230904;
  public static final int common_google_signin_btn_text_dark_normal_background = 2131230905;
  public static final int common_google_signin_btn_text_disabled = 2131230906;
  public static final int common_google_signin_btn_text_light = 2131230907;
  public static final int common_google_signin_btn_text_light_focused = 2131230908;
  public static final int common_google_signin_btn_text_light_normal = 2131230909;
  public static final int common_google_signin_btn_text_light_normal_background = 2131230910;
  /**
   * A larger gap comes before this pair; the two googleg_ values are adjacent only to each other.
   */
  public static final int googleg_disabled_color_18 = 2131230927;
  public static final int googleg_standard_color_18 = 2131230928;
  /**
   * The four ic_plusone_ values form their own short consecutive run after another gap.
   */
  public static final int ic_plusone_medium_off_client = 2131231192;
  public static final int ic_plusone_small_off_client = 2131231193;
  public static final int ic_plusone_standard_off_client = 2131231194;
  public static final int ic_plusone_tall_off_client = 2131231195;
  /**
   * The places_ and powered_by_ values are consecutive with one another, four in all.
   */
  public static final int places_ic_clear = 2131231315;
  public static final int places_ic_search = 2131231316;
  public static final int powered_by_google_dark = 2131231317;
  public static final int powered_by_google_light = 2131231318;
  /**
   * A small gap separates this last run; the quantum_ entries then climb by one each through
   * quantum_ic_volume_up_white_36, forty-one constants in all.
   */
  public static final int quantum_ic_art_track_grey600_48 = 2131231321;
  public static final int quantum_ic_bigtop_updates_white_24 = 2131231322;
  public static final int quantum_ic_cast_connected_white_24 = 2131231323;
  public static final int quantum_ic_cast_white_36 = 2131231324;
  public static final int quantum_ic_clear_white_24 = 2131231325;
  public static final int quantum_ic_closed_caption_grey600_36 = 2131231326;
  public static final int quantum_ic_closed_caption_white_36 = 2131231327;
  public static final int quantum_ic_forward_10_white_24 = 2131231328;
  public static final int quantum_ic_forward_30_grey600_36 = 2131231329;
  public static final int quantum_ic_forward_30_white_24 = 2131231330;
  public static final int quantum_ic_forward_30_white_36 = 2131231331;
  public static final int quantum_ic_keyboard_arrow_down_white_36 = 2131231332;
  public static final int quantum_ic_pause_circle_filled_grey600_36 = 2131231333;
  public static final int quantum_ic_pause_circle_filled_white_36 = 2131231334;
  public static final int quantum_ic_pause_grey600_36 = 2131231335;
  public static final int quantum_ic_pause_grey600_48 = 2131231336;
  public static final int quantum_ic_pause_white_24 = 2131231337;
  public static final int quantum_ic_play_arrow_grey600_36 = 2131231338;
  public static final int quantum_ic_play_arrow_grey600_48 = 2131231339;
  public static final int quantum_ic_play_arrow_white_24 = 2131231340;
  public static final int quantum_ic_play_circle_filled_grey600_36 = 2131231341;
  public static final int quantum_ic_play_circle_filled_white_36 = 2131231342;
  public static final int quantum_ic_refresh_white_24 = 2131231343;
  public static final int quantum_ic_replay_10_white_24 = 2131231344;
  public static final int quantum_ic_replay_30_grey600_36 = 2131231345;
  public static final int quantum_ic_replay_30_white_24 = 2131231346;
  public static final int quantum_ic_replay_30_white_36 = 2131231347;
  public static final int quantum_ic_replay_white_24 = 2131231348;
  public static final int quantum_ic_skip_next_grey600_36 = 2131231349;
  public static final int quantum_ic_skip_next_white_24 = 2131231350;
  public static final int quantum_ic_skip_next_white_36 = 2131231351;
  public static final int quantum_ic_skip_previous_grey600_36 = 2131231352;
  public static final int quantum_ic_skip_previous_white_24 = 2131231353;
  public static final int quantum_ic_skip_previous_white_36 = 2131231354;
  public static final int quantum_ic_stop_grey600_36 = 2131231355;
  public static final int quantum_ic_stop_grey600_48 = 2131231356;
  public static final int quantum_ic_stop_white_24 = 2131231357;
  public static final int quantum_ic_volume_off_grey600_36 = 2131231358;
  public static final int quantum_ic_volume_off_white_36 = 2131231359;
  public static final int quantum_ic_volume_up_grey600_36 = 2131231360;
  public static final int quantum_ic_volume_up_white_36 = 2131231361;
}
