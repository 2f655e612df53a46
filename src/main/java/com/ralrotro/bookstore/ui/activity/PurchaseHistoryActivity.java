/*
 * Shows the user's recharge orders and consumption records in one RecyclerView, with two tabs that
 * switch between two list adapters. onCreate binds the views, starts two separate server requests
 * and then builds both adapters over the activity's lists. Each StringCallback parses its JSON
 * response with Gson and appends the entries to its own adapter. Both adapters live for the whole
 * activity, so switching tabs only swaps which one the RecyclerView shows and never requests the
 * data again. The analytics page and session calls in onPause and onResume bracket the time the
 * screen is visible.
 */
package com.ralrotro.bookstore.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.ConsumeHistoryEntity;
import com.ralrotro.bookstore.bean.OrderEntity;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PurchaseHistoryActivity extends AppCompatActivity {

    private final Logger logger = Logger.withTag(TAG);

    public static final String TAG = PurchaseHistoryActivity.class.getSimpleName();

    @BindView(R.id.button_back)
    ImageButton buttonBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.fl_recharge)
    FrameLayout flRecharge;
    @BindView(R.id.tv_purchase)
    TextView tvPurchase;
    @BindView(R.id.fl_purchase)
    FrameLayout flPurchase;
    @BindView(R.id.rv_recharge)
    RecyclerView rvRecharge;
    AnalyticsOne analytics;
    OrderHistoryAdapter orderAdapter;
    ConsumeHistoryAdapter consumeAdapter;
    /**
     * The adapters are built over these initial lists. The success callbacks reassign the fields
     * to the parsed lists and append those items to the adapters, so read rows from the adapters
     * rather than from these fields.
     */
    List<OrderEntity.ResultEntity.DataEntity> orderList = new ArrayList<>();
    List<ConsumeHistoryEntity.ResultEntity.DataEntity> consumeList = new ArrayList<>();
    /**
     * Inflated once and handed to both adapters, which show it while their data is empty.
     */
    View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        ButterKnife.bind(this);
        analytics = App.analytics;
        //获取page状态的view
        emptyView = getLayoutInflater().inflate(R.layout.view_base_empty, (ViewGroup) toolbar.getParent(), false);
        // orderAdapter is still null at this point, so this call only sets the tab label colors;
        // the recharge list is attached by the setAdapter call further down.
        switchTab(0);
        //获取订单列表
        NewApi.getOrderList(orderCallback);
        // The two requests are handled by separate callbacks, so either may complete first, and
        // each one fills only its own adapter.
        NewApi.consumeList(consumeCallback);
        orderAdapter = new OrderHistoryAdapter(orderList);
        orderAdapter.setEmptyView(emptyView);
        rvRecharge.setLayoutManager(new LinearLayoutManager(this));
        rvRecharge.setAdapter(orderAdapter);
        // Created now but shown only when the purchase tab is chosen; its rows fill in whenever
        // the consume response arrives.
        consumeAdapter = new ConsumeHistoryAdapter(consumeList);
        consumeAdapter.setEmptyView(emptyView);
    }

    /**
     * 切换tab
     *
     * @param index 0 充值；1 消费
     */
    private void switchTab(int index) {
        // Index 0 shows orders and highlights the recharge label; 1 shows consumption and
        // highlights the purchase label; any other value changes nothing.
        if (index == 0) {
            //充值记录
            rvRecharge.setAdapter(orderAdapter);
            tvRecharge.setTextColor(Color.parseColor("#0084FF"));
            tvPurchase.setTextColor(Color.parseColor("#A9A9A9"));
        } else if (index == 1) {
            //消费记录
            rvRecharge.setAdapter(consumeAdapter);
            tvRecharge.setTextColor(Color.parseColor("#A9A9A9"));
            tvPurchase.setTextColor(Color.parseColor("#0084FF"));
        }
    }

    @Override
    protected void onPause() {
        analytics.pagePause(this, TAG);
        analytics.sessionPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, TAG);
        analytics.sessionResume(this);

        //apply night mode brightness
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1f);
        } else {
            Util.refreshBrightness(this, -1f);
        }
    }

    StringCallback orderCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            // An empty body is ignored and the list stays as it was. A body Gson cannot parse is
            // logged and likewise ignored.
            if (!StringUtils.isEmpty(s)) {
                OrderEntity orderEntity = null;
                try {
                    Gson gson = new Gson();
                    orderEntity = gson.fromJson(s, OrderEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                // addData appends to whatever the adapter already holds and refreshes the list;
                // for example, a response with three orders adds three rows.
                orderList = orderEntity.getResult().getData();
                orderAdapter.addData(orderList);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // Only logged; the list is left as it is.
            logger.log(e.getMessage());
        }
    };

    StringCallback consumeCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                ConsumeHistoryEntity consumeHistoryEntity = null;
                try {
                    Gson gson = new Gson();
                    consumeHistoryEntity = gson.fromJson(s, ConsumeHistoryEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                // Same handling as the order callback, but it fills the consumption adapter.
                consumeList = consumeHistoryEntity.getResult().getData();
                consumeAdapter.addData(consumeList);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };

    @OnClick(R.id.fl_purchase)
    public void onPurchaseTabClick() {
        switchTab(1);
    }

    @OnClick(R.id.fl_recharge)
    public void onRechargeTabClick() {
        switchTab(0);
    }

    @OnClick(R.id.button_back)
    public void onBackClick() {
        // Calls the superclass back handling directly, the same as the system back key.
        super.onBackPressed();
    }

    /**
     * Row binder for recharge orders that inflates item_recharge for each entry. As an inner class
     * it reads string resources through the enclosing activity's getString.
     */
    class OrderHistoryAdapter extends BaseQuickAdapter<OrderEntity.ResultEntity.DataEntity, BaseViewHolder> {

        public OrderHistoryAdapter(List<OrderEntity.ResultEntity.DataEntity> data) {
            super(R.layout.item_recharge, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderEntity.ResultEntity.DataEntity item) {
            bindOrderItem(helper, item);
        }

        /**
         * 绑定订单条目
         *
         * @param helper
         * @param item
         */
        protected void bindOrderItem(BaseViewHolder helper, OrderEntity.ResultEntity.DataEntity item) {
            helper.setText(R.id.tv_order_time, item.getCreate_time());
            helper.setText(R.id.tv_order_id, getString(R.string.order_id) + item.getId());
            // The coin amount comes first and the coin suffix follows; for example, coin 100 shows
            // as 100 followed by the recharge_coin text.
            helper.setText(R.id.tv_order_value, item.getCoin() + getString(R.string.recharge_coin));
            helper.setText(R.id.tv_order_way, item.getPaymode());
        }
    }

    /**
     * Row binder for consumption records using item_purchase. Like the order adapter, it reuses
     * the recharge_coin suffix for amounts.
     */
    class ConsumeHistoryAdapter extends BaseQuickAdapter<ConsumeHistoryEntity.ResultEntity.DataEntity, BaseViewHolder> {

        public ConsumeHistoryAdapter(List<ConsumeHistoryEntity.ResultEntity.DataEntity> data) {
            super(R.layout.item_purchase, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ConsumeHistoryEntity.ResultEntity.DataEntity item) {
            bindConsumeItem(helper, item);
        }

        /**
         * 绑定消费条目
         *
         * @param helper
         * @param item
         */
        protected void bindConsumeItem(BaseViewHolder helper, ConsumeHistoryEntity.ResultEntity.DataEntity item) {
            helper.setText(R.id.tv_purchase_book_name, item.getBook_name());
            helper.setText(R.id.tv_purchase_chapter, item.getChapter_title());
            helper.setText(R.id.tv_purchase_value, item.getCoin() + getString(R.string.recharge_coin));
            helper.setText(R.id.tv_purchase_time, item.getCreate_time());
        }
    }
}
