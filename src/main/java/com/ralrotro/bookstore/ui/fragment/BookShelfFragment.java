/*
 * Shows the user's bookshelf in a RecyclerView and lets them pick books to remove. Each onResume
 * reads the local database, through DbHelper, into bookshelves. Two network requests started in
 * onViewCreated add to it: a one-off recommendation list on first start, and the server shelf when
 * logged in. Each redraws the list through showBookshelves. A tap opens ReadingActivity and a long
 * press enters edit mode, where taps toggle selection and the delete button removes the selected
 * books from the database, the list and the server. Edit mode also switches the MainActivity
 * toolbar and tab bar.
 */
package com.ralrotro.bookstore.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.adapter.BookshelfAdapter;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.BookShelfRecommendEntity;
import com.ralrotro.bookstore.bean.BookshelfListEntity;
import com.ralrotro.bookstore.db.DbHelper;
import com.ralrotro.bookstore.model.Bookshelf;
import com.ralrotro.bookstore.ui.activity.MainActivity;
import com.ralrotro.bookstore.ui.activity.ReadingActivity;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.NetworkUtils;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public class BookShelfFragment extends Fragment {
    public static final String TAG = BookShelfFragment.class.getSimpleName();

    Unbinder unbinder;

    AnalyticsOne analytics;

    private final Logger logger = Logger.withTag(TAG);

    @BindView(R.id.blank_view)
    View blankView;
    @BindView(R.id.rv_bookshelf)
    RecyclerView recyclerView;
    @BindView(R.id.ll_bookshelf_edit)
    LinearLayout editLayout;
    @BindView(R.id.button_boolshelf_del)
    Button buttonDel;

    View emptyView;
    /**
     * Static, so every instance of the fragment shares it and the latest newInstance call sets it.
     * It stays null if the fragment was created another way, which the null checks in setEditMode
     * allow for.
     */
    static MainActivity mainActivity;

    DbHelper dbHelper;

    /**
     * Filled only by the server shelf reply; its books are written to the database and read back
     * from there into bookshelves.
     */
    List<BookshelfListEntity.ResultEntity.DataEntity> bookshelfEntries = new ArrayList<>();
    List<Bookshelf> bookshelves = new ArrayList<>();

    /**
     * Number of books marked selected, kept in step with the flags by item taps and selectAll and
     * shown on the delete button.
     */
    int selectedCount = 0;

    BookshelfAdapter adapter;

    public static BookShelfFragment newInstance(MainActivity activity) {
        BookShelfFragment f = new BookShelfFragment();
        mainActivity = activity;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = App.analytics;
        // The database helper is made here, before any view exists, because onResume and the
        // network callbacks all read or write through it.
        dbHelper = new DbHelper(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_book_shelf, container, false);

        unbinder = ButterKnife.bind(this, view);


        // The empty view takes its layout parameters from the list's parent but is not attached to
        // it; the adapter shows it when there are no books.
        emptyView = getLayoutInflater(savedInstanceState)
                .inflate(R.layout.view_bookshelf_empty,
                        (ViewGroup) recyclerView.getParent(), false);

        adapter = new BookshelfAdapter(getContext(), bookshelves, false);
        adapter.setEmptyView(emptyView);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        // One column to start with; showBookshelves switches to a three-column grid once there is
        // at least one book.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        recyclerView.addOnItemTouchListener(new SimpleClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapte, View v, int position) {
                if (adapter.getEditMode()) {
                    // The flags live on the Bookshelf objects in bookshelves, the list the current
                    // adapter draws, so the refresh below shows the new state. For example, two
                    // selected books plus one tap on an unselected one gives a count of 3 on the
                    // button.
                    if (bookshelves.get(position).isSelected()) {
                        bookshelves.get(position).setSelected(false);
                        selectedCount--;
                    } else {
                        bookshelves.get(position).setSelected(true);
                        selectedCount++;
                    }
                    buttonDel.setText(String.format(getString(R.string.bookshelf_delete_count),
                            selectedCount));
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode the tap opens the reader, passing "from" as "bookshelf"
                    // along with the book id, its stored chapter id and its name.
                    if (bookshelves.size() > 0) {
                        Bookshelf bookshelf = bookshelves.get(position);
                        Intent intent = new Intent(getContext(), ReadingActivity.class);
                        intent.putExtra("from", "bookshelf");
                        intent.putExtra("book_id", bookshelf.getBookInfo().getId());
                        intent.putExtra("chapter_id", bookshelf.getChapterId());
                        intent.putExtra("book_name", bookshelf.getBookInfo().getName());
                        if (!NetworkUtils.hasNetworkConnection()) {
                            startActivity(intent);
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Already in edit mode a long press changes nothing, so the edit bar stays.
                if (!((BookshelfAdapter) adapter).getEditMode()) {
                    setEditMode(true);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These are two independent requests: the recommendation list only on the app's first
        // start, and the server shelf only for a logged-in user. Either, both or neither may run,
        // and each reply redraws the list on its own.
        if (Util.isFirstTimeStart()) {
            NewApi.getBookshelfRecommend(recommendCallback);
        }

        if (AccountUtil.isLogin()) {
            NewApi.getBookshelfList(bookshelfCallback);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.pageResume(getActivity(), TAG);
        analytics.sessionResume(getActivity());

        // The shelf is reloaded from the database on every resume, so the list starts from what is
        // stored, including books the network callbacks wrote.
        bookshelves = dbHelper.getBookshelf();
        showBookshelves(bookshelves);
    }

    @Override
    public void onPause() {
        analytics.pagePause(getActivity(), TAG);
        analytics.sessionPause(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Flips rather than sets the edit bar and the blank view, so they match the mode only when
     * each setEditMode call really changes it.
     */
    private void toggleEditLayout() {
        if (editLayout.getVisibility() == View.VISIBLE) {
            editLayout.setVisibility(View.GONE);
            blankView.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the bookshelf into or out of edit mode.
     *
     * @param editMode whether edit mode is turned on
     */
    private void setEditMode(boolean editMode) {
        toggleEditLayout();
        if (!editMode) {
            if (mainActivity != null) {
                mainActivity.setToolbarMode(false);
                mainActivity.showTabBar();
            }
            // Clearing the selection first resets the flags on the shared list, the count and the
            // delete button text, so a later edit session starts with nothing selected.
            selectAll(false);
            // A fresh adapter is made for each mode, since the edit flag is passed in at
            // construction; it draws the same bookshelves list.
            adapter = new BookshelfAdapter(getContext(), bookshelves, false);
            recyclerView.setAdapter(adapter);
        } else {
            if (mainActivity != null) {
                mainActivity.setToolbarMode(true);
                mainActivity.hideTabBar();
            }
            adapter = new BookshelfAdapter(getContext(), bookshelves, true);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Back
     *
     * @return true if the back press was not consumed by leaving edit mode
     */
    public boolean onBackPressed() {
        if (adapter.getEditMode()) {
            setEditMode(false);
            return false;
        }
        return true;
    }

    /**
     * select all books
     *
     * @param bool bool
     */
    public void selectAll(boolean bool) {
        // Sets every book's flag, so the count is simply the list size or zero; with five books,
        // selectAll(true) shows 5 on the button.
        for (int i = 0; i < bookshelves.size(); i++) {
            bookshelves.get(i).setSelected(bool);
        }
        if (bool) {
            selectedCount = bookshelves.size();
        } else {
            selectedCount = 0;
        }

        adapter.notifyDataSetChanged();
        buttonDel.setText(String.format(getString(R.string.bookshelf_delete_count),
                selectedCount));
    }

    @OnClick(R.id.button_boolshelf_del)
    public void DeleteBook() {
        analytics.capture("shelf_delete");
        // Builds one request string of the selected ids joined by underscores, so books 12 and 34
        // give "12_34". Each selected book is also deleted from the database and removed from the
        // list.
        String ids = "";
        for (int i = 0; i < bookshelves.size(); i++) {
            Bookshelf bookshelf = bookshelves.get(i);
            if (bookshelf.isSelected()) {
                if (!StringUtils.isEmpty(ids)) {
                    ids += "_";
                }
                ids += bookshelf.getBookInfo().getId();
                dbHelper.deleteBookshelf(bookshelf.getBookInfo().getId());
                bookshelves.remove(i);
                // Stepping i back after a removal makes the next pass look at the book that slid
                // into this index, so adjacent selected books are not skipped.
                i--;
            }
        }

        NewApi.delBookshelf(ids, deleteCallback);

        // Leaving edit mode resets the count and rebuilds the adapter on the shortened list, so
        // the removed books disappear before the server replies.
        setEditMode(false);
    }

    private void showBookshelves(List<Bookshelf> bookshelves) {

        // The parameter shadows the field; the new adapter draws whatever list is passed, and
        // every caller here passes the field itself.
        adapter = new BookshelfAdapter(getContext(), bookshelves, false);
        adapter.setEmptyView(emptyView);
        adapter.openLoadAnimation();
        // With no books the layout manager is left as it was, so the empty view keeps its
        // one-column layout.
        if (bookshelves.size() > 0 && recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        adapter.notifyDataSetChanged();
        if (recyclerView != null) {
            // When recyclerView is null the adapter is built but never attached.
            recyclerView.swapAdapter(adapter, true);
        }
    }

    StringCallback recommendCallback = new StringCallback() {

        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleRecommendResult(s, call, response);
        }

        public void handleRecommendResult(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                BookShelfRecommendEntity bookShelfRecommendEntity;
                try {
                    bookShelfRecommendEntity = new Gson()
                            .fromJson(s, BookShelfRecommendEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }

                List<BookShelfRecommendEntity.ResultEntity.DataEntity.ListsEntity> list =
                        bookShelfRecommendEntity
                                .getResult()
                                .getData()
                                .getLists();

                // Only the first four recommendations, or as many as the list holds, are stored.
                for (int i = 0; i < 4 && i < list.size(); i++) {
                    // Each recommended book is written to the database and also added to the
                    // in-memory list, so it shows at once and again on the next resume.
                    dbHelper.addBookshelf(list.get(i)
                                    .getBookinfo().getId(),
                            list.get(i)
                                    .getBookinfo().getName(),
                            list.get(i)
                                    .getBookinfo().getCover(),
                            list.get(i)
                                    .getChapterid().getId(),
                            0);
                    bookshelves.add(new Bookshelf(
                            list.get(i).getBookinfo(),
                            list.get(i).getChapterid().getId(),
                            0,
                            false));
                }

                showBookshelves(bookshelves);

            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };

    StringCallback bookshelfCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleBookshelfResult(s, call, response);
        }

        public void handleBookshelfResult(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                BookshelfListEntity bookshelfListEntity;
                try {
                    bookshelfListEntity = new Gson().fromJson(s, BookshelfListEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }

                // Only a status code of 0 is taken as success; any other code leaves the database
                // and the list untouched.
                if (bookshelfListEntity.getResult().getStatus().getCode() == 0) {
                    bookshelfEntries = bookshelfListEntity.getResult().getData();
                    for (int i = 0; i < bookshelfEntries.size(); i++) {
                        dbHelper.addBookshelf(bookshelfEntries.get(i)
                                        .getBook_id(),
                                bookshelfEntries.get(i)
                                        .getBookinfo().getName(),
                                bookshelfEntries.get(i)
                                        .getBookinfo().getCover(),
                                bookshelfEntries.get(i)
                                        .getChapterid().getId(),
                                0);
                    }
                    // The database keeps one row per book, so the shelf is read back from it and
                    // books it already held are not shown twice.
                    bookshelves = dbHelper.getBookshelf();
                    showBookshelves(bookshelves);
                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };

    StringCallback deleteCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleDeleteResult(s, call, response);
        }


        public void handleDeleteResult(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                // The books were already removed locally before the request, so a non-empty reply
                // only redraws the list.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };
}
