/*
 * Shows book categories in two three-column grids, one for the list from getNansheng and one for
 * the list from getNvsheng. onViewCreated first draws whatever JSON is cached in the file
 * "category", then, if there is a connection, requests the list over the network. A non-empty
 * response is parsed with Gson, written back to that cache and drawn; an empty body or a request
 * error falls back to the cache again. showCategories swaps in new adapters each time and checks
 * the views for null, because a response can arrive after onDestroyView has unbound them. Tapping
 * a cell pulls the series id out of the category URL, opens BookListActivity and records an
 * analytics event named after the grid.
 */
package com.ralrotro.bookstore.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.FlCatesEntity;
import com.ralrotro.bookstore.ui.activity.BookListActivity;
import com.ralrotro.bookstore.util.FileUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.NetworkUtils;
import com.ralrotro.bookstore.util.StringUtils;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class CategoryFragment extends Fragment {
    /**
     * Used both as the logger tag and as the page name passed to pageResume and pagePause.
     */
    public static final String TAG = CategoryFragment.class.getSimpleName();
    private final Logger logger = Logger.withTag(TAG);
    @BindView(R.id.rv_category_1)
    RecyclerView rvCategory1;
    @BindView(R.id.rv_category_2)
    RecyclerView rvCategory2;
    @BindView(R.id.loading_view)
    View loadingView;

    /**
     * Initial data for the two adapters made in onCreateView; showCategories later replaces those
     * adapters with ones built from the parsed lists.
     */
    List<FlCatesEntity.ResultEntity.DataEntity.CategoryEntity> categories;
    /**
     * Reassigned on every showCategories call, so a reference kept elsewhere would point at an
     * adapter no longer on screen.
     */
    CategoryAdapter maleAdapter;
    CategoryAdapter femaleAdapter;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView, which sets the three bound view
     * fields back to null.
     */
    Unbinder unbinder;
    AnalyticsOne analytics;

    public static CategoryFragment newInstance(){
        return new CategoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click handlers, onResume and onPause all use this instance.
        analytics = App.analytics;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // The bound view fields stay null until this call, so it must come before any use of them.
        unbinder = ButterKnife.bind(this, view);
        // The loading view stays visible until showCategories hides it, so it remains shown when
        // neither the cache nor the network gives data.
        loadingView.setVisibility(View.VISIBLE);
        maleAdapter = new CategoryAdapter(getContext(), categories);
        rvCategory1.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvCategory1.setAdapter(maleAdapter);
        femaleAdapter = new CategoryAdapter(getContext(), categories);
        rvCategory2.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvCategory2.setAdapter(femaleAdapter);
        // The item is read from the adapter passed in, which is whichever adapter showCategories
        // last set on this grid.
        rvCategory1.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                FlCatesEntity.ResultEntity.DataEntity.CategoryEntity category = (FlCatesEntity.ResultEntity.DataEntity.CategoryEntity) adapter.getData().get(position);
                // The id is the run of digits after "series_id=" in the category URL. For example,
                // "...?series_id=42&page=1" gives "42", which is passed on as a string extra. A URL
                // without it opens nothing.
                Pattern pattern = Pattern.compile("series_id=(\\d+)");
                Matcher matcher = pattern.matcher(category.getUrl());
                if (!matcher.find()) {
                    return;
                }
                String seriesId = matcher.group(1);
                Intent intent = new Intent(getContext(), BookListActivity.class);
                intent.putExtra("series_id", seriesId);
                intent.putExtra("name", category.getName());
                startActivity(intent);
                Map<String , String> map = new HashMap<>();
                map.put("series_id", seriesId);
                // The male grid logs under "categories_male" and the female grid under
                // "categories_female", each with only the series id.
                analytics.capture("categories_male", map);

            }
        });
        // Same extraction and launch as the first grid.
        rvCategory2.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                FlCatesEntity.ResultEntity.DataEntity.CategoryEntity category = (FlCatesEntity.ResultEntity.DataEntity.CategoryEntity) adapter.getData().get(position);
                Pattern pattern = Pattern.compile("series_id=(\\d+)");
                Matcher matcher = pattern.matcher(category.getUrl());
                if (!matcher.find()) {
                    return;
                }
                String seriesId = matcher.group(1);
                Intent intent = new Intent(getContext(), BookListActivity.class);
                intent.putExtra("series_id", seriesId);
                intent.putExtra("name", category.getName());
                startActivity(intent);
                Map<String , String> map = new HashMap<>();
                map.put("series_id", seriesId);
                analytics.capture("categories_female", map);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cache is drawn in both branches so the grids fill at once; when online, the response
        // redraws them if it parses.
        if (NetworkUtils.hasNetworkConnection()) {
            loadCachedCategories();
            NewApi.getCategoryList(categoryCallback);
        } else {
            loadCachedCategories();
        }
    }

    /**
     * Created as a field initializer, so it exists before onViewCreated passes it to the request.
     */
    StringCallback categoryCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleResponse(s, call, response);
        }

        // A body Gson cannot parse is logged and dropped, which leaves the cached view on screen
        // and the cache file unchanged. The cache therefore only ever receives bodies that parsed.
        public void handleResponse(String s, Call call, Response response) {
            FlCatesEntity flCatesEntity;
            if(!StringUtils.isEmpty(s)){
                Gson gson = new Gson();
                try {
                    flCatesEntity = gson.fromJson(s, FlCatesEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                FileUtil.saveJsonFile("category", s);
                showCategories(flCatesEntity);
            }else{
                loadCachedCategories();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            loadCachedCategories();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calling unbind a second time throws, because the binding clears its target after the
        // first call.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume runs after super.onResume and pause before super.onPause, so the tracked span
        // lies inside the fragment's resumed state.
        analytics.pageResume(getActivity(), TAG);
        analytics.sessionResume(getActivity());
    }

    @Override
    public void onPause() {
        analytics.pagePause(getActivity(), TAG);
        analytics.sessionPause(getActivity());
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each cell shows the category name in tv_category of item_category.
     */
    public class CategoryAdapter extends BaseQuickAdapter<FlCatesEntity.ResultEntity.DataEntity.CategoryEntity, BaseViewHolder> {
        Context context;

        public CategoryAdapter(Context context, List<FlCatesEntity.ResultEntity.DataEntity.CategoryEntity> data) {
            super(R.layout.item_category, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, FlCatesEntity.ResultEntity.DataEntity.CategoryEntity item) {
            helper.setText(R.id.tv_category, item.getName());
        }
    }

    /**
     * Reads the file that handleResponse writes. A null parse result, which Gson gives for empty
     * input, returns without drawing.
     */
    private void loadCachedCategories() {
        String categoryJson = FileUtil.getJsonStringfromFile("category");
        FlCatesEntity flCatesEntity;
        Gson gson = new Gson();
        try {
            flCatesEntity = gson.fromJson(categoryJson, FlCatesEntity.class);
            if (flCatesEntity == null)
                return;
        } catch (Exception e) {
            logger.log(e.getMessage());
            return;
        }
        showCategories(flCatesEntity);
    }

    /**
     * Expects getResult() and getData() to be present. The null checks cover a call made after the
     * views were unbound.
     */
    private void showCategories(FlCatesEntity flCatesEntity) {

        FlCatesEntity.ResultEntity.DataEntity data = flCatesEntity.getResult().getData();
        maleAdapter = new CategoryAdapter(getContext(), data.getNansheng());
        if (rvCategory1 != null) {
            rvCategory1.setAdapter(maleAdapter);
        }
        femaleAdapter = new CategoryAdapter(getContext(), data.getNvsheng());
        if (rvCategory2 != null) {
            rvCategory2.setAdapter(femaleAdapter);
        }
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }
}
