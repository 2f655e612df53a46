/*
 * Connects ChapterActivity to its layout. The constructor looks up each required view in the
 * source, assigns it to the activity's matching field, and attaches debounced click listeners that
 * call the activity's handler methods. The views that carry listeners are also kept in this
 * object. unbind later nulls the activity's fields and removes those listeners. Both steps must
 * finish before ChapterActivity reads its view fields or receives clicks, and unbind can run only
 * once per binding.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;

// Generated code from Butter Knife. Do not modify!
public class ChapterActivity_ViewBinding<T extends ChapterActivity> implements Unbinder {
  protected T target;

  /**
   * Views with click listeners are kept here so unbind can detach them, including the two tab
   * containers that have no field on the activity.
   */
  private View buttonBackView;

  private View buttonOrderView;

  private View chapterTabView;

  private View bookmarkTabView;

  private View fabView;

  public ChapterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // For views with both a field and a handler, the view is found once and then cast, so the
    // field and the listener refer to the same View. The description string is used in the error
    // raised when a required view is absent.
    view = finder.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'onBackClick'");
    target.buttonBack = finder.castView(view, R.id.button_back, "field 'buttonBack'", ImageButton.class);
    buttonBackView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a rapid double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_order, "field 'buttonOrder' and method 'toggleOrder'");
    target.buttonOrder = finder.castView(view, R.id.button_order, "field 'buttonOrder'", ImageButton.class);
    buttonOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleOrder();
      }
    });
    target.rvChapter = finder.findRequiredViewAsType(source, R.id.rv_chapter, "field 'rvChapter'", RecyclerView.class);
    target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.llTab = finder.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.rlChapter = finder.findRequiredViewAsType(source, R.id.rl_chapter, "field 'rlChapter'", RelativeLayout.class);
    target.rvBookmark = finder.findRequiredViewAsType(source, R.id.rv_bookmark, "field 'rvBookmark'", RecyclerView.class);
    target.rlBookmark = finder.findRequiredViewAsType(source, R.id.rl_bookmark, "field 'rlBookmark'", RelativeLayout.class);
    target.tvChapter = finder.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", TextView.class);
    target.tvBookmark = finder.findRequiredViewAsType(source, R.id.tv_bookmark, "field 'tvBookmark'", TextView.class);
    view = finder.findRequiredView(source, R.id.fab_to_top, "field 'fab' and method 'backToTop'");
    target.fab = finder.castView(view, R.id.fab_to_top, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backToTop();
      }
    });
    // The tab containers get only a click listener; the activity has no field for them.
    view = finder.findRequiredView(source, R.id.fl_chapter, "method 'onChapterTabClick'");
    chapterTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChapterTabClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_bookmark, "method 'onBookmarkTabClick'");
    bookmarkTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBookmarkTabClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // The null check makes a second unbind call throw instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.toolbar = null;
    target.buttonBack = null;
    target.buttonOrder = null;
    target.rvChapter = null;
    target.tvCount = null;
    target.llTab = null;
    target.rlChapter = null;
    target.rvBookmark = null;
    target.rlBookmark = null;
    target.tvChapter = null;
    target.tvBookmark = null;
    target.fab = null;

    // Removing the listeners drops their references to the activity, since each anonymous listener
    // holds the target.
    buttonBackView.setOnClickListener(null);
    buttonBackView = null;
    buttonOrderView.setOnClickListener(null);
    buttonOrderView = null;
    chapterTabView.setOnClickListener(null);
    chapterTabView = null;
    bookmarkTabView.setOnClickListener(null);
    bookmarkTabView = null;
    fabView.setOnClickListener(null);
    fabView = null;

    // Clearing target last is what makes any later unbind call fail at the null check above.
    this.target = null;
  }
}
