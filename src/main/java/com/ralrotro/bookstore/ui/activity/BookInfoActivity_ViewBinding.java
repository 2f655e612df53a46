/*
 * Binds BookInfoActivity's view fields and click handlers to the views found in the given source,
 * and undoes all of it on unbind. The constructor looks up each required view by id and casts it
 * into the matching target field. For each clickable view it also keeps the View in a private
 * field and installs a DebouncingOnClickListener that forwards clicks to a target method. unbind
 * nulls every target field, detaches those listeners and clears target, so each instance can be
 * unbound once and a second call throws.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.ui.view.BoutiqueView;

import me.gujun.android.taggroup.TagGroup;

/**
 * T lets any subclass of BookInfoActivity reuse these bindings; the constructor writes straight
 * into the target's package-visible fields.
 */
public class BookInfoActivity_ViewBinding<T extends BookInfoActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null is the marker the guard in unbind checks.
   */
  protected T target;

  /**
   * The private View fields keep every view that got a listener, so unbind can detach it even when
   * the target has no field for that view.
   */
  private View viewButtonBookshelf;

  private View viewTvAuthor;

  private View viewRlChapterAll;

  private View viewRlChapterRecent;

  private View viewButtonBuy;

  private View viewButtonRead;

  private View viewButtonBack;

  public BookInfoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // The description string names the field and both handler methods, so the lookup failure for a
    // missing id says what depended on that view.
    view = finder.findRequiredView(source, R.id.button_bookshelf, "field 'buttonBookshelf', method 'onButtonBookshelfClick', and method 'goToBookshelf'");
    target.buttonBookshelf = finder.castView(view, R.id.button_bookshelf, "field 'buttonBookshelf'", ImageButton.class);
    viewButtonBookshelf = view;
    // One click runs onButtonBookshelfClick and then goToBookshelf, in that order. The debouncing
    // listener suppresses rapid repeat clicks, so a quick double tap does not run the pair twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonBookshelfClick();
        target.goToBookshelf();
      }
    });
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivBookCover = finder.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'ivBookCover'", ImageView.class);
    target.tvBookTitle = finder.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tvBookTitle'", TextView.class);
    // tv_author is both a field on the target and a click source, so it goes through
    // findRequiredView plus castView rather than findRequiredViewAsType.
    view = finder.findRequiredView(source, R.id.tv_author, "field 'tvAuthor' and method 'onAuthorClick'");
    target.tvAuthor = finder.castView(view, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    viewTvAuthor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthorClick();
      }
    });
    target.tvCategory = finder.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvVipInfo = finder.findRequiredViewAsType(source, R.id.tv_vip_info, "field 'tvVipInfo'", TextView.class);
    target.tvBookChapter = finder.findRequiredViewAsType(source, R.id.tv_book_chapter, "field 'tvBookChapter'", TextView.class);
    target.tvFirstContent = finder.findRequiredViewAsType(source, R.id.tv_first_chapter_content, "field 'tvFirstContent'", TextView.class);
    // Both chapter rows are RelativeLayouts that act as click targets for the full chapter list
    // and the most recent chapter.
    view = finder.findRequiredView(source, R.id.rl_chapter_all, "field 'rlChapterAll' and method 'onAllChapterClick'");
    target.rlChapterAll = finder.castView(view, R.id.rl_chapter_all, "field 'rlChapterAll'", RelativeLayout.class);
    viewRlChapterAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllChapterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_chapter_recent, "field 'rlChapterRecent' and method 'onRecentChapterClick'");
    target.rlChapterRecent = finder.castView(view, R.id.rl_chapter_recent, "field 'rlChapterRecent'", RelativeLayout.class);
    viewRlChapterRecent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecentChapterClick();
      }
    });
    target.tvSummary = finder.findRequiredViewAsType(source, R.id.tv_summary, "field 'tvSummary'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_buy, "field 'buttonBuy' and method 'onBuyClick'");
    target.buttonBuy = finder.castView(view, R.id.button_buy, "field 'buttonBuy'", Button.class);
    viewButtonBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_read, "field 'buttonRead' and method 'onReadClick'");
    target.buttonRead = finder.castView(view, R.id.button_read, "field 'buttonRead'", Button.class);
    viewButtonRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadClick();
      }
    });
    // These three are display-only views with no click handler, so no View reference is kept for
    // them.
    target.llBookinfoBottom = finder.findRequiredViewAsType(source, R.id.ll_bookinfo_bottom, "field 'llBookinfoBottom'", LinearLayout.class);
    target.tagview = finder.findRequiredViewAsType(source, R.id.tagview, "field 'tagview'", TagGroup.class);
    target.bvRecommend = finder.findRequiredViewAsType(source, R.id.bv_recommend, "field 'bvRecommend'", BoutiqueView.class);
    // button_back has no field on the target; it is looked up only to attach onBackClick and is
    // held in viewButtonBack so unbind can remove that listener.
    view = finder.findRequiredView(source, R.id.button_back, "method 'onBackClick'");
    viewButtonBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time fails here, because the first call set target to null at the
    // end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the activity from holding views after unbind; any later use of
    // them sees null.
    target.toolbarTitle = null;
    target.buttonBookshelf = null;
    target.toolbar = null;
    target.ivBookCover = null;
    target.tvBookTitle = null;
    target.tvAuthor = null;
    target.tvCategory = null;
    target.tvCount = null;
    target.tvStatus = null;
    target.tvVipInfo = null;
    target.tvBookChapter = null;
    target.tvFirstContent = null;
    target.rlChapterAll = null;
    target.rlChapterRecent = null;
    target.tvSummary = null;
    target.buttonBuy = null;
    target.buttonRead = null;
    target.llBookinfoBottom = null;
    target.tagview = null;
    target.bvRecommend = null;

    // Each stored view loses its listener before its reference is dropped, so a view that outlives
    // the binding cannot call back into the target.
    viewButtonBookshelf.setOnClickListener(null);
    viewButtonBookshelf = null;
    viewTvAuthor.setOnClickListener(null);
    viewTvAuthor = null;
    viewRlChapterAll.setOnClickListener(null);
    viewRlChapterAll = null;
    viewRlChapterRecent.setOnClickListener(null);
    viewRlChapterRecent = null;
    viewButtonBuy.setOnClickListener(null);
    viewButtonBuy = null;
    viewButtonRead.setOnClickListener(null);
    viewButtonRead = null;
    viewButtonBack.setOnClickListener(null);
    viewButtonBack = null;

    // Done last, after all fields and listeners are cleared, so the guard above only trips once
    // the clearing has finished.
    this.target = null;
  }
}
