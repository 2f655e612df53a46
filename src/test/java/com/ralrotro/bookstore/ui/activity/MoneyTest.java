/*
 * Covers buying, recharging and the purchase and read histories against the test server, each test
 * starting from a newly registered account with no coins. Helpers build activities with the extras
 * the real screens pass, click through them and wait with Await, because network answers arrive
 * later. serverCall sends raw NewApi requests to build server-side history before the history
 * screens open. row forces a layout so RecyclerView children exist before their text is read.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.callback.StringCallback;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;

import static com.ralrotro.bookstore.ui.activity.AccountSteps.click;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.newPhone;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.register;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /** Sends a request through NewApi as the other screens do and waits for its answer. */
    private static void serverCall(Consumer<StringCallback> request) {
        // A one-element array, because the anonymous callback cannot assign a captured local. Only
        // onSuccess sets the flag, so a request that only fails never satisfies the wait.
        boolean[] answered = {false};
        request.accept(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                answered[0] = true;
            }
        });
        Await.until(() -> answered[0]);
    }

    private static PurchaseActivity buyBook(String bookId) {
        // PurchaseActivity needs only book_id here. The helper waits for the activity to finish,
        // and the no-coin test shows that a refused purchase also finishes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class).putExtra("book_id", bookId);
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        click(purchase, R.id.button_purchase);
        Await.until(purchase::isFinishing);
        return purchase;
    }

    /** RechargeActivity as the drawer opens it. */
    private static RechargeActivity startRecharge() {
        // The mode and title extras mirror what the drawer passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra("mode", "recharge").putExtra("title", "充值");
        return Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
    }

    /** The rows of data, not counting an empty view. */
    private static int rows(RecyclerView list) {
        // getItemCount would include extra views such as an empty view, while getData is only the
        // backing list.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static String row(RecyclerView list, int position, int id) {
        // Measuring and laying the list out at 1000 by 2000 px makes the RecyclerView create child
        // views for its first rows; without this, getChildAt has nothing to return. position is a
        // child index, so it must be a row that fits in that height.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void aBatchPurchaseWithoutCoinsSaysSo() {
        register(newPhone(), "secret1");
        PurchaseActivity purchase = buyBook("1");
        // The account is new and holds zero coins, so the batch purchase is refused and the
        // balance still reads 0.
        assertTrue(toasted(R.string.toast_batch_purchase_fail_no_money));
        assertEquals("余额：0 书币", purchase.tvCoin.getText().toString());
    }

    @Test
    public void rechargeOrdersEndAtThePaymentStandInsUnpaidAnswers() {
        register(newPhone(), "secret1");
        RechargeActivity recharge = startRecharge();
        // Waiting for the balance text shows that the coin request has answered before any pay
        // button is used.
        Await.until(() -> recharge.tvCoin.getText().toString().equals("0书币"));
        // The first package is selected by default and is worth 3000 coins.
        assertTrue(recharge.pv1.isSelected());
        assertEquals("3000书币", ((TextView) recharge.pv1.findViewById(R.id.tv_coin)).getText().toString());

        // WeChat is the default payment method; without a WeChat app the screen toasts instead of
        // paying.
        click(recharge, R.id.button_pay);
        Await.until(() -> toasted(R.string.toast_wechat_uninstalled));
        click(recharge, R.id.ll_payway_alipay);
        assertTrue(recharge.cbAlipay.isChecked());
        click(recharge, R.id.button_pay);
        // The Alipay attempt ends unpaid, and the test sees this only through the log line
        // RechargeActivity writes under its TAG.
        Await.until(() -> ShadowLog.getLogsForTag(RechargeActivity.TAG).stream()
                .anyMatch(log -> log.msg.equals("error code:4000")));

        WXPayEntryActivity payAnswer = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        // onResp here reads only getType and errCode. An errCode of -1 must lead to the failure
        // toast and to the activity finishing.
        BaseResp failed = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        failed.errCode = -1;
        payAnswer.onResp(failed);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(payAnswer.isFinishing());
    }

    @Test
    public void aPaidAlipayOrderAddsItsCoinsToTheBalance() {
        register(newPhone(), "secret1");
        RechargeActivity recharge = startRecharge();
        click(recharge, R.id.ll_payway_alipay);
        // Makes the next PayTask answer a paid result. The new balance is read from a second
        // RechargeActivity, which fetches the coins again.
        PayTask.answerPaidForTest();
        click(recharge, R.id.button_pay);
        Await.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        RechargeActivity again = startRecharge();
        Await.until(() -> again.tvCoin.getText().toString().equals("3000书币"));
    }

    @Test
    public void theHistoriesListWhatTheServerHolds() {
        register(newPhone(), "secret1");
        // The check-in runs first so the account has coins for the paid chapter and the batch
        // purchase that follow, unlike the no-coin test where the purchase is refused.
        serverCall(NewApi::checkIn);
        serverCall(cb -> NewApi.payChapter("1", "101", cb));
        buyBook("1");
        assertTrue(toasted(R.string.toast_batch_purchase_success));

        PurchaseHistoryActivity purchases = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
        // After this tab click the purchase rows load into rvRecharge: one row for the single
        // chapter and one for the batch.
        click(purchases, R.id.fl_purchase);
        Await.until(() -> rows(purchases.rvRecharge) == 2);
        assertEquals("Storm in Chains", row(purchases.rvRecharge, 0, R.id.tv_purchase_chapter));
        assertEquals("The Lantern Keeper", row(purchases.rvRecharge, 1, R.id.tv_purchase_book_name));

        ReadHistoryActivity reads = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        // Only chapter 101, paid above, appears in the read history.
        Await.until(() -> rows(reads.rvList) == 1);
        assertEquals("The Lantern Keeper", row(reads.rvList, 0, R.id.tv_book_name));
        assertEquals("The Last Lantern", row(reads.rvList, 0, R.id.tv_chapter));
    }

    @Test
    public void theReadHistoryLoadsItsNextPageAndEndsLoadingWhenThatFails() throws Exception {
        register(newPhone(), "secret1");
        // Asking for the price of the first chapter of books 1 to 11 records eleven books in the
        // read history, one more than the first page of ten.
        for (int book = 1; book <= 11; book++) {
            String id = String.valueOf(book);
            serverCall(cb -> NewApi.checkChapterPrice(id, id + "01", cb));
        }
        ReadHistoryActivity reads = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        Await.until(() -> rows(reads.rvList) == 10);
        row(reads.rvList, 0, R.id.tv_book_name); // lays the list out down to its load-more row
        // Laying the list out reaches its load-more row, which requests page 2 and adds the
        // eleventh book.
        Await.until(() -> rows(reads.rvList) == 11);

        // A second screen loads page one again; then the API base is pointed at a closed loopback
        // port so the next-page request fails.
        ReadHistoryActivity offline = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        Await.until(() -> rows(offline.rvList) == 10);
        // baseUrl is a private static field, so it is read and written by reflection and restored
        // in finally; later tests still reach the server even if the wait throws.
        Field api = NewApi.class.getDeclaredField("baseUrl");
        api.setAccessible(true);
        Object address = api.get(null);
        api.set(null, "http://127.0.0.1:1/client/"); // the server can no longer be reached
        try {
            row(offline.rvList, 0, R.id.tv_book_name);
            // Unlike rows, getItemCount also counts the adapter's extra views, so reaching 10
            // means the loading row is gone. currentPage staying at 1 shows the failed page was
            // not counted.
            Await.until(() -> offline.rvList.getAdapter().getItemCount() == 10);
        } finally {
            api.set(null, address);
        }
        assertEquals(1, offline.currentPage);
    }
}
