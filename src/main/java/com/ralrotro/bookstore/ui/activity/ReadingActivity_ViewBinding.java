/*
 * Connects the reading screen's views to a ReadingActivity and sends their events to its methods.
 * The constructor finds each view in source through the Finder. Where the target field has a
 * narrower type it casts the view, then stores it on the target. For interactive views it also
 * keeps a private reference and attaches a listener that calls a method on the target. unbind
 * undoes all of this: it nulls the target's fields, removes each listener through the kept
 * references, and clears target. Build this object once, after the layout exists, and call unbind
 * once before the activity is dropped.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.ui.view.BatteryView;
import com.ralrotro.bookstore.ui.view.ReadingTextView;

/**
 * The type parameter lets any subclass of ReadingActivity be bound, so the listeners can call its
 * methods without casts.
 */
public class ReadingActivity_ViewBinding<T extends ReadingActivity> implements Unbinder {
  /**
   * Holds the activity from construction until unbind. Its null value after unbind is the only
   * sign that the bindings are gone, and unbind checks it.
   */
  protected T target;

  /**
   * Each private view field below is kept only so unbind can remove the listener that was attached
   * to that view. The last three have no matching field on the target at all.
   */
  private View viewCbAutoBrightness;

  private View viewButtonReadingPrev;

  private View viewButtonReadingNext;

  private View viewButtonFlipEffect1;

  private View viewButtonFlipEffect2;

  private View viewButtonFlipEffect0;

  private View viewButtonFontSizeMinus;

  private View viewButtonFontSizePlus;

  private View viewButtonBg1;

  private View viewButtonBg2;

  private View viewButtonBg3;

  private View viewButtonBg4;

  private View viewButtonPayBatch;

  private View viewButtonPayChapter;

  private View viewButtonPayRecharge;

  private View viewReadingSetting;

  private View viewReadingMenu;

  private View viewReadingNight;

  /**
   * The Finder searches source for each id. Every lookup here is required, so a missing id or a
   * view of the wrong class throws an exception at that point. Bindings made before the failure
   * stay on the target, and no later ones are made.
   */
  public ReadingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The quoted description is only used to build the error message if the view is missing or has
    // the wrong type; it has no effect at runtime otherwise.
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTest = finder.findRequiredViewAsType(source, R.id.tv_test, "field 'tvTest'", ReadingTextView.class);
    // One local is reused for every view that needs both a field and a listener, so each block
    // must finish using it before the next lookup overwrites it.
    View view;
    // A plain lookup comes first and the cast follows, because the same View object serves both
    // the typed field and the listener. The description names both, so an error points at either
    // use.
    view = finder.findRequiredView(source, R.id.cb_auto_brightness, "field 'cbAutoBrightness' and method 'onAutoBrightnessChanged'");
    target.cbAutoBrightness = finder.castView(view, R.id.cb_auto_brightness, "field 'cbAutoBrightness'", CheckBox.class);
    // Without this reference unbind could not reach the checkbox to detach its listener.
    viewCbAutoBrightness = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The listener runs on every change of checked state, including one made in code with
        // setChecked. The new state is not passed on, so the handler has to read cbAutoBrightness
        // itself if it needs the value.
        target.onAutoBrightnessChanged();
      }
    });
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // These containers are bound as plain View with no cast, so only View methods such as
    // visibility changes apply to them without a cast in the activity.
    target.toolbarWrapper = finder.findRequiredView(source, R.id.view_toolbar_wrapper, "field 'toolbarWrapper'");
    target.statusbarBg = finder.findRequiredView(source, R.id.view_statusbar_bg, "field 'statusbarBg'");
    target.pager = finder.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.batteryView = finder.findRequiredViewAsType(source, R.id.battery, "field 'batteryView'", BatteryView.class);
    target.mainView = finder.findRequiredView(source, R.id.rl_main, "field 'mainView'");
    target.controlsViewMain = finder.findRequiredView(source, R.id.fullscreen_content_controls_main, "field 'controlsViewMain'");
    target.controlsViewSettings = finder.findRequiredView(source, R.id.fullscreen_content_controls_settings, "field 'controlsViewSettings'");
    target.fullscreenToggle = finder.findRequiredView(source, R.id.fullscreen_toggle, "field 'fullscreenToggle'");
    view = finder.findRequiredView(source, R.id.button_reading_prev, "field 'buttonReadingPrev' and method 'prevChapter'");
    target.buttonReadingPrev = finder.castView(view, R.id.button_reading_prev, "field 'buttonReadingPrev'", Button.class);
    viewButtonReadingPrev = view;
    // Butter Knife's DebouncingOnClickListener ignores clicks that arrive before it re-enables
    // itself on the main thread. A quick double tap therefore calls prevChapter once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.prevChapter();
      }
    });
    view = finder.findRequiredView(source, R.id.button_reading_next, "field 'buttonReadingNext' and method 'nextChapter'");
    target.buttonReadingNext = finder.castView(view, R.id.button_reading_next, "field 'buttonReadingNext'", Button.class);
    viewButtonReadingNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextChapter();
      }
    });
    // Only a field is bound here, with no listener. Night-mode taps reach toggleThemeNight through
    // the ll_reading_night container bound further down.
    target.buttonReadingNight = finder.findRequiredViewAsType(source, R.id.button_reading_night, "field 'buttonReadingNight'", ImageView.class);
    target.tvNight = finder.findRequiredViewAsType(source, R.id.tv_night, "field 'tvNight'", TextView.class);
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_flip_effect_1, "field 'buttonFlipEffect1' and method 'onFlipEffect1Click'");
    target.buttonFlipEffect1 = finder.castView(view, R.id.button_flip_effect_1, "field 'buttonFlipEffect1'", Button.class);
    viewButtonFlipEffect1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlipEffect1Click();
      }
    });
    view = finder.findRequiredView(source, R.id.button_flip_effect_2, "field 'buttonFlipEffect2' and method 'onFlipEffect2Click'");
    target.buttonFlipEffect2 = finder.castView(view, R.id.button_flip_effect_2, "field 'buttonFlipEffect2'", Button.class);
    viewButtonFlipEffect2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlipEffect2Click();
      }
    });
    view = finder.findRequiredView(source, R.id.button_flip_effect_0, "field 'buttonFlipEffect0' and method 'onFlipEffect0Click'");
    target.buttonFlipEffect0 = finder.castView(view, R.id.button_flip_effect_0, "field 'buttonFlipEffect0'", Button.class);
    viewButtonFlipEffect0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlipEffect0Click();
      }
    });
    // The brightness slider gets no listener in this class. Any change handling must be set up by
    // the activity, and unbind does not remove it.
    target.sbScreenBrightness = finder.findRequiredViewAsType(source, R.id.sb_screen_brightness, "field 'sbScreenBrightness'", SeekBar.class);
    // The minus and plus buttons call separate handlers, so the activity has to keep tvFontSize in
    // step with the size in both of them.
    view = finder.findRequiredView(source, R.id.button_font_size_minus, "field 'buttonFontSizeMinus' and method 'onFontSizeMinusPressed'");
    target.buttonFontSizeMinus = finder.castView(view, R.id.button_font_size_minus, "field 'buttonFontSizeMinus'", Button.class);
    viewButtonFontSizeMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFontSizeMinusPressed();
      }
    });
    target.tvFontSize = finder.findRequiredViewAsType(source, R.id.tv_font_size, "field 'tvFontSize'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_font_size_plus, "field 'buttonFontSizePlus' and method 'onFontSizePlusPressed'");
    target.buttonFontSizePlus = finder.castView(view, R.id.button_font_size_plus, "field 'buttonFontSizePlus'", Button.class);
    viewButtonFontSizePlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFontSizePlusPressed();
      }
    });
    // The four background buttons map one to one onto changeTheme1 through changeTheme4. Adding a
    // fifth theme means adding a layout id, a field, a listener block and matching unbind lines.
    view = finder.findRequiredView(source, R.id.button_bg_1, "field 'buttonBg1' and method 'changeTheme1'");
    target.buttonBg1 = finder.castView(view, R.id.button_bg_1, "field 'buttonBg1'", ImageButton.class);
    viewButtonBg1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeTheme1();
      }
    });
    view = finder.findRequiredView(source, R.id.button_bg_2, "field 'buttonBg2' and method 'changeTheme2'");
    target.buttonBg2 = finder.castView(view, R.id.button_bg_2, "field 'buttonBg2'", ImageButton.class);
    viewButtonBg2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeTheme2();
      }
    });
    view = finder.findRequiredView(source, R.id.button_bg_3, "field 'buttonBg3' and method 'changeTheme3'");
    target.buttonBg3 = finder.castView(view, R.id.button_bg_3, "field 'buttonBg3'", ImageButton.class);
    viewButtonBg3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeTheme3();
      }
    });
    view = finder.findRequiredView(source, R.id.button_bg_4, "field 'buttonBg4' and method 'changeTheme4'");
    target.buttonBg4 = finder.castView(view, R.id.button_bg_4, "field 'buttonBg4'", ImageButton.class);
    viewButtonBg4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeTheme4();
      }
    });
    target.tvChapterName = finder.findRequiredViewAsType(source, R.id.tv_chapter_name, "field 'tvChapterName'", TextView.class);
    target.viewLoading = finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.tvLoadingTitle = finder.findRequiredViewAsType(source, R.id.tv_loading_title, "field 'tvLoadingTitle'", TextView.class);
    target.tvLoadingMessage = finder.findRequiredViewAsType(source, R.id.tv_loading_message, "field 'tvLoadingMessage'", TextView.class);
    target.tvProgress = finder.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    // This group of fields covers the chapter purchase panel. Only the three pay buttons below get
    // listeners; the text views are filled in by the activity.
    target.viewPayChapter = finder.findRequiredView(source, R.id.view_pay_chapter, "field 'viewPayChapter'");
    target.tvChapterPayName = finder.findRequiredViewAsType(source, R.id.tv_chapter_pay_name, "field 'tvChapterPayName'", TextView.class);
    target.tvChapterPayWords = finder.findRequiredViewAsType(source, R.id.tv_chapter_pay_words, "field 'tvChapterPayWords'", TextView.class);
    target.tvChapterPayPrice = finder.findRequiredViewAsType(source, R.id.tv_chapter_pay_price, "field 'tvChapterPayPrice'", TextView.class);
    target.tvChapterPayMoney = finder.findRequiredViewAsType(source, R.id.tv_chapter_pay_money, "field 'tvChapterPayMoney'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_pay_batch, "field 'buttonPayBatch' and method 'onPayBatchClick'");
    target.buttonPayBatch = finder.castView(view, R.id.button_pay_batch, "field 'buttonPayBatch'", Button.class);
    viewButtonPayBatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayBatchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_pay_chapter, "field 'buttonPayChapter' and method 'onPayChapterClick'");
    target.buttonPayChapter = finder.castView(view, R.id.button_pay_chapter, "field 'buttonPayChapter'", Button.class);
    viewButtonPayChapter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayChapterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_pay_recharge, "field 'buttonPayRecharge' and method 'onPayRechargeClick'");
    target.buttonPayRecharge = finder.castView(view, R.id.button_pay_recharge, "field 'buttonPayRecharge'", Button.class);
    viewButtonPayRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayRechargeClick();
      }
    });
    // This is a binding with a method only: the target has no field for this view. The description
    // therefore names just the method, and the private field is the only reference to the view.
    view = finder.findRequiredView(source, R.id.ll_reading_setting, "method 'showControlsViewSettings'");
    viewReadingSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showControlsViewSettings();
      }
    });
    // Taps on the menu container open the chapter list. The container is never cast, so any view
    // type in the layout works here.
    view = finder.findRequiredView(source, R.id.ll_reading_menu, "method 'showChapterList'");
    viewReadingMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showChapterList();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_reading_night, "method 'toggleThemeNight'");
    viewReadingNight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleThemeNight();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This makes a second call fail loudly, because target was set to null at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are cleared first, so the activity stops holding views. Because the local target
    // was read before this step, the method still works through to the end.
    target.tvTitle = null;
    target.tvTime = null;
    target.tvTest = null;
    target.cbAutoBrightness = null;
    target.toolbar = null;
    target.toolbarWrapper = null;
    target.statusbarBg = null;
    target.pager = null;
    target.batteryView = null;
    target.mainView = null;
    target.controlsViewMain = null;
    target.controlsViewSettings = null;
    target.fullscreenToggle = null;
    target.buttonReadingPrev = null;
    target.buttonReadingNext = null;
    target.buttonReadingNight = null;
    target.tvNight = null;
    target.toolbarTitle = null;
    target.buttonFlipEffect1 = null;
    target.buttonFlipEffect2 = null;
    target.buttonFlipEffect0 = null;
    target.sbScreenBrightness = null;
    target.buttonFontSizeMinus = null;
    target.tvFontSize = null;
    target.buttonFontSizePlus = null;
    target.buttonBg1 = null;
    target.buttonBg2 = null;
    target.buttonBg3 = null;
    target.buttonBg4 = null;
    target.tvChapterName = null;
    target.viewLoading = null;
    target.tvLoadingTitle = null;
    target.tvLoadingMessage = null;
    target.tvProgress = null;
    target.viewPayChapter = null;
    target.tvChapterPayName = null;
    target.tvChapterPayWords = null;
    target.tvChapterPayPrice = null;
    target.tvChapterPayMoney = null;
    target.buttonPayBatch = null;
    target.buttonPayChapter = null;
    target.buttonPayRecharge = null;

    ((CompoundButton) viewCbAutoBrightness).setOnCheckedChangeListener(null);
    viewCbAutoBrightness = null;
    // Each anonymous listener captures target, so removing it stops a view that outlives the
    // activity from keeping the activity alive. The view reference is nulled right after for the
    // same reason.
    viewButtonReadingPrev.setOnClickListener(null);
    viewButtonReadingPrev = null;
    viewButtonReadingNext.setOnClickListener(null);
    viewButtonReadingNext = null;
    viewButtonFlipEffect1.setOnClickListener(null);
    viewButtonFlipEffect1 = null;
    viewButtonFlipEffect2.setOnClickListener(null);
    viewButtonFlipEffect2 = null;
    viewButtonFlipEffect0.setOnClickListener(null);
    viewButtonFlipEffect0 = null;
    viewButtonFontSizeMinus.setOnClickListener(null);
    viewButtonFontSizeMinus = null;
    viewButtonFontSizePlus.setOnClickListener(null);
    viewButtonFontSizePlus = null;
    viewButtonBg1.setOnClickListener(null);
    viewButtonBg1 = null;
    viewButtonBg2.setOnClickListener(null);
    viewButtonBg2 = null;
    viewButtonBg3.setOnClickListener(null);
    viewButtonBg3 = null;
    viewButtonBg4.setOnClickListener(null);
    viewButtonBg4 = null;
    viewButtonPayBatch.setOnClickListener(null);
    viewButtonPayBatch = null;
    viewButtonPayChapter.setOnClickListener(null);
    viewButtonPayChapter = null;
    viewButtonPayRecharge.setOnClickListener(null);
    viewButtonPayRecharge = null;
    // The three containers bound by method only are released the same way. Their listeners are the
    // only link from those views back to the activity.
    viewReadingSetting.setOnClickListener(null);
    viewReadingSetting = null;
    viewReadingMenu.setOnClickListener(null);
    viewReadingMenu = null;
    viewReadingNight.setOnClickListener(null);
    viewReadingNight = null;

    // This runs last so that both loops above can still reach their state. It then marks the
    // bindings as cleared for the check at the top of unbind.
    this.target = null;
  }
}
