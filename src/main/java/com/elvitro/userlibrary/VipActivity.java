/*
 * Membership purchase screen. onCreate builds two lists: packages in orderAdapter, loaded by
 * DlyUserApi.packageList, and payment methods in playAdapter, first filled locally and then
 * replaced by loadPayMethods. Tapping ll_play runs startWechatPay and then play. play checks the
 * package, pay type and token, creates a server order and starts WeChat pay with the server's
 * parameters. pendingOrderNo and askingPay link that payment to queryPayStatus, which also runs
 * from onResume. After an order is confirmed paid, the user is refreshed and the screen closes.
 */
package com.elvitro.userlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvitro.common.activity.ArticleBrowserActivity;
import com.elvitro.common.activity.BaseActivity;
import com.kongzue.wechatsdkhelper.WeChatPayUtil;
import com.kongzue.wechatsdkhelper.interfaces.OnWXPayListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipActivity extends BaseActivity {

    //订单列表
    OrderAdapter orderAdapter;
    RecyclerView rv_order;
    //支付方式列表
    PlayAdapter playAdapter;
    RecyclerView rv_play;
    LinearLayout ll_play;
    CheckBox cb_vip;
    ImageView action_back;
    TextView tv_vip;

    /**
     * Set when an order is created. Cleared on cancel, on payment error or once the server reports
     * the order paid. While it is non-null, queryPayStatus will check that order.
     */
    private String pendingOrderNo;
    /**
     * Stops overlapping status queries, since the pay callback and onResume can both trigger one.
     * It is reset when the order is unpaid or on error, and stays true after success because the
     * screen then finishes.
     */
    private boolean askingPay;

    /**
     * Defaults to "wx". play only continues for "wx".
     */
    private String selectedPayType = "wx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // Uses the (Context, int, boolean) overload: vip_header colour with dark icons.
        TitleBarUtil.setStatusBar(this, R.color.vip_header, true);

        cb_vip = findViewById(R.id.cb_vip);
        action_back = findViewById(R.id.action_back);
        rv_order = findViewById(R.id.rv_order);
        rv_play = findViewById(R.id.rv_play);
        ll_play = findViewById(R.id.ll_play);


        //初始化订单列表
        orderAdapter = new OrderAdapter();
        rv_order.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_order.setAdapter(orderAdapter);


        final TextView tvBuy = findViewById(R.id.tv_buy);

        // 初始化支付列表
        playAdapter = new PlayAdapter();
        rv_play.setLayoutManager(new LinearLayoutManager(this));
        rv_play.setAdapter(playAdapter);
        //初始化支付列表数据
        ArrayList<OrderBean> mData=new ArrayList<>();
        // Placeholder list with one entry per PlayAdapter.titles. Each entry is titled as WeChat
        // pay and gets its index as playType. loadPayMethods replaces this list if it returns at
        // least one method.
        for (int i=0; i<PlayAdapter.titles.length; i++){
            OrderBean orderBean = new OrderBean();
            orderBean.setTitle("微信支付");
            orderBean.setPlayType(i);
            mData.add(orderBean);
        }
        playAdapter.setNewData(mData);
        // A tap moves the highlight and copies the tapped item's pay type, so play uses the row
        // shown as selected.
        playAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                playAdapter.setCurPos(position);
                OrderBean item = playAdapter.getItem(position);
                if (item != null) {
                    selectedPayType = item.getPayType();
                }
            }
        });


        DlyUserApi.packageList(this, getPackageName(), new DlyUserApi.ArrayCallback() {
            @Override
            public void onSuccess(JSONArray data) {
                // When there are no packages, the adapter stays empty, and play answers the buy
                // button with the "loading" toast.
                if (isFinishing() || data == null || data.length() == 0) {
                    return;
                }
                ArrayList<OrderBean> packages = new ArrayList<>();
                int defaultPos = 0;
                for (int i = 0; i < data.length(); i++) {
                    // optJSONObject returns null for entries that are not objects; those entries
                    // are skipped.
                    JSONObject item = data.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    OrderBean bean = new OrderBean();
                    // optLong gives 0 when "id" is missing, and play rejects any packageId of 0 or
                    // less.
                    bean.setPackageId(item.optLong("id"));
                    bean.setTitle(item.optString("packageTitle"));
                    // optDouble gives NaN for a missing price, so such a package shows NaN as its
                    // money.
                    bean.setMoney((float) item.optDouble("payPrice"));
                    bean.setMoneyBeforeDiscount((float) item.optDouble("originalPrice"));
                    bean.setDayNum(item.optInt("validDays"));
                    bean.setHighlight(item.optString("highlight"));
                    bean.setHighlightBgColor(item.optString("highlightBgColor", "#E25B4A"));
                    String defaultSelectedText = item.optString("defaultSelected");
                    // The flag counts as true if it is boolean true, the number 1, or the string
                    // "1" or "true" in any case. When several items are flagged, the last one
                    // wins. defaultPos indexes packages, not data, so skipped entries shift it:
                    // for data [null, {flagged}], defaultPos is 0.
                    if (item.optBoolean("defaultSelected")
                            || item.optInt("defaultSelected") == 1
                            || "1".equals(defaultSelectedText)
                            || "true".equalsIgnoreCase(defaultSelectedText)) {
                        defaultPos = packages.size();
                    }
                    packages.add(bean);
                }
                if (packages.isEmpty()) {
                    return;
                }
                // The list is set before the position is applied. The label is the prefix plus the
                // float price; for example, 19.9 shows as "¥19.9".
                orderAdapter.setNewData(packages);
                orderAdapter.setCurPos(defaultPos);
                if (tvBuy != null && orderAdapter.getItem(defaultPos) != null) {
                    tvBuy.setText("立即开通 ¥" + orderAdapter.getItem(defaultPos).getMoney());
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(VipActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        // Runs alongside packageList, and either response may arrive first.
        loadPayMethods();
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selecting a package only moves the highlight and updates the label. No order is
                // created until the pay button is tapped.
                orderAdapter.setCurPos(position);// 选中下单
                if (tvBuy != null && orderAdapter.getItem(position) != null) {
                    tvBuy.setText("立即开通 ¥" + orderAdapter.getItem(position).getMoney());
                }
            }
        });
        //返回
        action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //支付
        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWechatPay();
            }
        });

        tv_vip = findViewById(R.id.tv_vip);
        tv_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleBrowserActivity.openBrowserActicity(VipActivity.this, "http://www.vendor.example/xieyi/vDecide.html", "会员协议");
            }
        });

    }

    private void startWechatPay() {
        // The checks run in this order: agreement box, then login, then play.
        if (!cb_vip.isChecked()) {
            Toast.makeText(VipActivity.this, "请勾选，我已同意并阅读《会员协议》", Toast.LENGTH_SHORT).show();
        } else {
            if (!UserManager.getInstance().isLogin()) {
                Toast.makeText(VipActivity.this, "您还未登录，请先登录再进行操作！", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(VipActivity.this, LoginActivity.class));
            }else {
                play();
            }
        }
    }

    /**
     * Replaces the placeholder list with server methods. If the request fails or returns no
     * methods, the placeholders stay. A missing payType, or a missing defaultPayType, becomes
     * "wx". Example: defaultPayType "ali" with methods [wx, ali] gives defaultPos 1 and
     * selectedPayType "ali", which play then answers with "即将开放".
     */
    private void loadPayMethods() {
        DlyUserApi.payMethods(this, getPackageName(), new DlyUserApi.JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (isFinishing() || data == null) {
                    return;
                }
                JSONArray methods = data.optJSONArray("methods");
                ArrayList<OrderBean> payMethods = new ArrayList<>();
                String defaultPayType = data.optString("defaultPayType", "wx");
                int defaultPos = 0;
                if (methods != null) {
                    for (int i = 0; i < methods.length(); i++) {
                        JSONObject item = methods.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        OrderBean bean = new OrderBean();
                        bean.setPayType(item.optString("payType", "wx"));
                        bean.setTitle(item.optString("name", "微信支付"));
                        // Every server method gets playType 0.
                        bean.setPlayType(0);
                        if (defaultPayType.equals(bean.getPayType())) {
                            defaultPos = payMethods.size();
                        }
                        payMethods.add(bean);
                    }
                }
                if (payMethods.isEmpty()) {
                    return;
                }
                playAdapter.setNewData(payMethods);
                playAdapter.setCurPos(defaultPos);
                // Keeps selectedPayType in step with the highlighted row.
                selectedPayType = payMethods.get(defaultPos).getPayType();
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void play() {
        // Before packages arrive, the adapter is empty, getItem returns null and the "loading"
        // toast is shown.
        OrderBean item = orderAdapter.getItem(orderAdapter.getCurPos());
        if (item == null || item.getPackageId() <= 0) {
            Toast.makeText(VipActivity.this, "套餐加载中，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // 支付类型，这里直接就调起支付了
        if (!"wx".equals(selectedPayType)) {
            Toast.makeText(VipActivity.this, "即将开放", Toast.LENGTH_SHORT).show();
            return;
        }
        // hasToken is the same check that isLogin uses.
        if (!DlyUserApi.hasToken()) {
            Toast.makeText(VipActivity.this, "请先登录后再开通会员", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(VipActivity.this, LoginActivity.class));
            return;
        }
        // The progress dialog is dismissed in both callbacks, before anything else is done.
        showProgressDialog("支付订单正在生成中...", true);
        DlyUserApi.createOrder(this, item.getPackageId(), selectedPayType, new DlyUserApi.JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                dismissProgressDialog();
                // payParams may arrive as a nested object or as a JSON string. The string form is
                // parsed here, and a parse failure leaves null, which leads to the failure toast.
                JSONObject payParams = data == null ? null : data.optJSONObject("payParams");
                if (payParams == null && data != null && data.optString("payParams").length() > 0) {
                    try {
                        payParams = new JSONObject(data.optString("payParams"));
                    } catch (Exception ignored) {
                    }
                }
                if (data == null || payParams == null) {
                    Toast.makeText(VipActivity.this, "订单生成失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The order number is stored before WeChat is launched, so the success callback or
                // the next onResume can query it.
                pendingOrderNo = data.optString("orderNo");
                // The server's fields are passed through unchanged. optString turns any missing
                // field into "".
                WeChatPayUtil.payWithServerParams(
                        VipActivity.this,
                        pendingOrderNo,
                        payParams.optString("appid"),
                        payParams.optString("partnerid"),
                        payParams.optString("prepayid"),
                        payParams.optString("package"),
                        payParams.optString("noncestr"),
                        payParams.optString("timestamp"),
                        payParams.optString("sign"),
                        new OnWXPayListener() {
                            @Override
                            public void onSuccess(String transactionId) {
                                // WeChat's success result does not grant VIP here; only the
                                // server's order status, checked in queryPayStatus, does.
                                queryPayStatus();
                            }

                            @Override
                            public void onCancel() {
                                // Clearing the order number stops onResume from querying this
                                // order.
                                pendingOrderNo = null;
                                Toast.makeText(VipActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(int errCode) {
                                pendingOrderNo = null;
                                Toast.makeText(VipActivity.this, "支付失败" + errCode, Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            }

            @Override
            public void onError(String message) {
                dismissProgressDialog();
                Toast.makeText(VipActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads this app's label resource. It returns "" when the package lookup fails.
     */
    public static String getAppName( Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    private void queryPayStatus() {
        // Returns at once when there is no order to check or a query is already running.
        if (pendingOrderNo == null || askingPay) {
            return;
        }
        askingPay = true;
        showProgressDialog("正在查询订单状态...", true);
        DlyUserApi.payStatus(this, pendingOrderNo, new DlyUserApi.JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // orderStatus 1 means paid. optInt gives 0 when the field is missing, so that case
                // counts as unpaid and keeps pendingOrderNo for the next resume.
                if (data != null && data.optInt("orderStatus") == 1) {
                    // The order number is cleared before the refresh, so a resume during the
                    // refresh cannot query the order again.
                    pendingOrderNo = null;
                    UserManager.getInstance().refreshFromServer(VipActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            Toast.makeText(VipActivity.this, "VIP开通成功", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                } else {
                    askingPay = false;
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(String message) {
                askingPay = false;
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the user on every resume, including the return from WeChat. A VIP user gets an
        // expiry toast and the screen closes; otherwise any pending order is queried.
        UserManager.getInstance().refreshFromServer(this, new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (UserManager.getInstance().isVip()) {
                    String content = DlyUserApi.getUser().memberExpireTime;
                    Toast.makeText(VipActivity.this, "您已开通VIP会员，" + content + "到期", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    queryPayStatus();
                }
            }
        });
    }
}
