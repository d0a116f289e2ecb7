/*
 * Hosts the chat fragment for a paid consultation and runs its time countdown. onCreate reads the
 * peer id and the consult info from the intent extras and hands those same extras to the fragment
 * as its arguments. With consult info present, it asks the server for the remaining time, and
 * reqChatTime then starts a one-second tick loop on the Handler that updates a draggable button
 * and tells the fragment when time is low or used up. RxBus events drive buying, sign refresh,
 * first-chat reporting and scanning, and they share consultInfo, consultId and remainTimeMillis
 * with the countdown. onDestroy stops the loop, detaches the presenters and drops the bus
 * subscriptions.
 */
package com.dalrevex.replytax.ui.message.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.rxbus.EventHandler;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.rxbus.event.ConsultPayEvent;
import com.hyphenate.easeui.rxbus.event.ConversationExtEvent;
import com.hyphenate.easeui.rxbus.event.FirstChatEvent;
import com.hyphenate.easeui.rxbus.event.GoPayConsultEvent;
import com.hyphenate.easeui.rxbus.event.OpenScanEvent;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.fragment.EaseChatFragment;
import com.hyphenate.easeui.utils.TimeUtils;
import com.hyphenate.easeui.widget.CustomShortCutMenu;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.dialog.PayDialog;
import com.dalrevex.replytax.ui.expert.contract.ExpertListPresenter;
import com.dalrevex.replytax.ui.message.presenter.ConsultPresenter;
import com.dalrevex.replytax.ui.message.presenter.ShortcutPresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.LogUtil;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.PriceUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.rxbus.bean.RxRefreshSignInfo;
import com.dalrevex.replytax.ui.expert.model.ExpertConsultBean;
import com.dalrevex.replytax.ui.expert.ui.activity.ConsultOrderActivity;
import com.dalrevex.replytax.ui.message.bean.ChatBean;
import com.dalrevex.replytax.ui.message.bean.ConsultInfoBean;
import com.dalrevex.replytax.ui.scanner.CaptureActivity;

public class HxChatActivity extends EaseBaseActivity implements CustomShortCutMenu.ManageListener{
    /**
     * Shows the remaining time; reqChatTime makes it visible when time is left and memberLevel is
     * not 2, and the tick hides it at zero.
     */
    Button countDownButton;

    private EaseChatFragment chatFragment;
    /**
     * Taken from the consultInfo JSON, or from the expertId extra when that JSON parses to null.
     */
    private int expertId;
    /**
     * Stays 0 when no consult info was given, until an RxRefreshSignInfo event sets it.
     */
    private int consultId;
    String chatUserId;
    private ConsultPresenter consultPresenter;
    private ShortcutPresenter shortCutPresenter;
    private ExpertListPresenter expertPresenter;
    /**
     * Set in onCreate when the consultInfo extra is present, or created by the sign refresh
     * handler; reqChatTime reads its chat sign, so it must be set before that call.
     */
    private ConsultInfoBean consultInfo;
    /**
     * Screen size in pixels, used as the bounds when the countdown button is dragged.
     */
    private int screenWidth;
    private int screenHeight;
    private Handler handler = null;
    private String friendNickName = "";
    private String friendPortrait = "";
    /** True while no countdown runs: before the first one, once it ran out, and after onDestroy. */
    private boolean countDownFinished = true;
    /**
     * Remaining time in milliseconds: each server reply overwrites it and each tick lowers it by
     * 1000, so a reply that arrives while the loop runs only changes where the next tick counts
     * from.
     */
    private long remainTimeMillis = 0;
    private static final int REQUEST_CODE = 10;
    /**
     * Static handle to the chat screen, set in onCreate and cleared in onDestroy.
     */
    public static HxChatActivity activeInstance;
    /**
     * One tick of the countdown, posted on handler every second. Example: with 3000 ms left, the
     * ticks show 2000, 1000 and then 0, and at 0 the button hides, the flag ends the loop and
     * message 2 is sent.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            remainTimeMillis = remainTimeMillis - 1000;
            countDownButton.setText(TimeUtils.getFormatHMS(remainTimeMillis));
            if (remainTimeMillis <= 0) {
                countDownButton.setVisibility(View.GONE);
                countDownFinished = true;
                chatFragment.sendCountDownTextMessage(2);
            }
            // Members only: fires on the tick whose whole seconds equal 120, e.g. 121500 ms
            // becomes 120500 ms and 120500 / 1000 is 120.
            if (remainTimeMillis / 1000 == 120 && !SpUtils.getUserBeanDataBean().isExpert())
                chatFragment.sendCountDownTextMessage(0);
            // The loop reposts itself only while the flag is false, so reaching zero or onDestroy
            // ends it.
            if (countDownFinished == false)
                handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hxchat);
        countDownButton = (Button) findViewById(R.id.btn_count);
        activeInstance = this;
        consultPresenter = new ConsultPresenter();
        shortCutPresenter = new ShortcutPresenter();
        expertPresenter = new ExpertListPresenter();
        handler = new Handler();
        Bundle bundle = getIntent().getExtras();
        // The peer id is also the key for the EMClient conversation that the bus handlers read and
        // write.
        chatUserId = bundle.getString("userId");
        String consultInfoJson = bundle.getString("consultInfo");
        LogUtils.getLogger().e("consultInfo===" + consultInfoJson);
        // fastjson returns null for a missing string, which selects the fallback branch below.
        ConsultInfoBean bean = JSONObject.parseObject(consultInfoJson, ConsultInfoBean.class);
        if (bean != null) {
            expertId = bean.getExpertId();
            consultId = bean.getConsultId();
        } else {
            expertId = bundle.getInt("expertId");
            consultId = 0;
        }
        // The intent's extras bundle becomes the fragment's arguments, so isMember and the names
        // added below reach the fragment together with userId and consultInfo.
        chatFragment = new EaseChatFragment();
        if (!SpUtils.getUserBeanDataBean().isExpert()) {
            chatFragment.sendCountDownTextMessage(4);
            bundle.putBoolean("isMember", true);
        } else {
            bundle.putBoolean("isMember", false);
        }
        // Only this branch loads the remaining time at the start, so without consultInfo no
        // countdown starts until a sign arrives (RxRefreshSignInfo) and a new intent loads it.
        // The name and portrait shown are the other party's: the client's for an expert, the
        // expert's for a member.
        if (bundle.containsKey("consultInfo")) {
            consultInfo = JSONObject.parseObject(bundle.getString("consultInfo"), ConsultInfoBean.class);
            if (SpUtils.getUserBeanDataBean().isExpert()) {
                friendNickName = consultInfo.getFriendNickName();
                friendPortrait = consultInfo.getFriendPortrait();
            } else {
                friendNickName = consultInfo.getExpertNickName();
                friendPortrait = consultInfo.getExpertPortrait();
            }
            bundle.putString("friendNickName", friendNickName);
            bundle.putString("friendPortrait", friendPortrait);
            LogUtils.getLogger().e("聊天消息页面资料===" + consultInfo.toString());
            // First load, so false: no added-time message is sent.
            reqChatTime(false);
        }
        chatFragment.setManageListener(this);
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.chat_fragment_container, chatFragment).commit();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Drags the button by the change in the finger's raw coordinates and clamps it to the
        // screen size. Example: on a screen 1080 wide, a button 200 wide moved to left 950 would
        // end at right 1150, so right becomes 1080 and left becomes 880. Returning false lets the
        // button's own touch handling still run.
        countDownButton.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY;
            private int buttonHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        buttonHeight = countDownButton.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }
                        v.layout(left, top, right, bottom);
                        // Resets the reference point, so the next move applies only its own delta.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                }
                return false;
            }
        });
        subscribeEvents();
    }

    /*订阅RXBus*/
    private void subscribeEvents() {
        // Each subscription is keyed by this activity, the same key onDestroy passes to
        // unRegister.
        RxBus.getInstance().subscribe(this, GoPayConsultEvent.class, new EventHandler<GoPayConsultEvent>() {
            @Override
            public void handler(final GoPayConsultEvent event) {
                //购买咨询
                expertPresenter.queryConsultPriceById(expertId, new PayInfoCallback() {
                    @Override
                    public void getPayInfo(ExpertConsultBean dataBean) {
                        if (dataBean.isSuccess()) {
                            // The flag picks the order page over the pay dialog; for an expert
                            // that branch does nothing.
                            if (event.isGoPayConsultOrder) {
                                if (!SpUtils.getUserBeanDataBean().isExpert()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("expertConsult", dataBean.getData());
                                    bundle.putInt("refId", consultId);
                                    ActivityUtils.startActivity(HxChatActivity.this, ConsultOrderActivity.class, bundle);
                                }
                            } else {
                                showPayDialog(dataBean);
                            }
                        } else
                            ToastUtils.showToast(HxChatActivity.this, dataBean.getMessage());
                    }
                });
            }
        });
        // Unlike the sign refresh below, this replaces the whole ext field with the event's
        // string. The reply only updates remainTimeMillis: it starts no countdown and shows no
        // button, and a running loop counts on from the new value.
        RxBus.getInstance().subscribe(this, ConversationExtEvent.class, new EventHandler<ConversationExtEvent>() {
            @Override
            public void handler(ConversationExtEvent event) {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatUserId);
                JSONObject extField = JSONObject.parseObject(event.conversationExtField);
                LogUtil.i("RxRefreshCountDownTime 11 getExtField:" + extField.toJSONString());
                conversation.setExtField(event.conversationExtField);
                consultInfo.setChatSign(extField.getString("chatSign"));
                consultInfo.setConsultId(extField.getIntValue("consultId"));
                consultPresenter.getConsultRemainTime(consultInfo.getChatSign(), new ConsultPresenter.ChatView() {
                    @Override
                    public void getConsultRemainTime(ChatBean.DataBean data) {
                        remainTimeMillis = data.getRemainTime();
                    }
                });
            }
        });
        //刷新Sign信息
        RxBus.getInstance().subscribe(this, RxRefreshSignInfo.class, new EventHandler<RxRefreshSignInfo>() {
            @Override
            public void handler(RxRefreshSignInfo event) {
                // Merges the new sign and consultId into the existing ext field JSON, so other
                // keys are kept. consultId is updated too, so later orders and first-chat submits
                // use it.
                // A chat opened without consult info has an empty ext field and no consultInfo yet:
                // the sign starts both.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatUserId);
                JSONObject extField = JSONObject.parseObject(conversation.getExtField());
                if (extField == null) {
                    extField = new JSONObject();
                }
                LogUtil.w("RxRefreshSignInfo 11 getExtField:" + extField.toJSONString());
                extField.put("chatSign", event.sign);
                extField.put("consultId", event.consultId);
                LogUtil.w("RxRefreshSignInfo 22 getExtField:" + extField.toJSONString());
                conversation.setExtField(extField.toJSONString());
                if (consultInfo == null) {
                    consultInfo = new ConsultInfoBean();
                }
                consultInfo.setChatSign(event.sign);
                consultInfo.setConsultId(event.consultId);
                consultId = event.consultId;
            }
        });

        RxBus.getInstance().subscribe(this, FirstChatEvent.class, new EventHandler<FirstChatEvent>() {
            @Override
            public void handler(FirstChatEvent event) {
                // Members only; consultId is still 0 if the chat opened without consult info and
                // no sign has come.
                if (!SpUtils.getUserBeanDataBean().isExpert()) {
                    expertPresenter.firstChatSubmitById(consultId);
                }
            }
        });
        //打开扫一扫
        RxBus.getInstance().subscribe(this, OpenScanEvent.class, new EventHandler<OpenScanEvent>() {
            @Override
            public void handler(OpenScanEvent event) {
                ActivityUtils.startActivity(HxChatActivity.this, CaptureActivity.class);
            }
        });
    }

    /*支付弹窗*/
    private void showPayDialog(final ExpertConsultBean dataBean) {
        // The dialog shows the other party's name and portrait as onCreate chose them (empty
        // without consultInfo). Confirming only posts an event with expertId and the converted
        // price.
        PayDialog payDialog = new PayDialog(this, friendNickName, friendPortrait, new PayDialog.PayConfirmListener() {
            @Override
            public void onsureButtonClick() {
                RxBus.getInstance().post(new ConsultPayEvent(expertId, PriceUtils.convertPrice(dataBean.getData().getConsultPrice())));
            }
        });
        payDialog.show();

    }

    /**
     * Reads the remaining time for the current chat sign. With time left, isAddTime true sends
     * message 5, and the countdown starts unless one is running (a running one picks up the new
     * time). In both cases the shortcut list loads, and the button shows unless memberLevel is 2.
     * With no time left, message 3 is sent.
     */
    public void reqChatTime(final boolean isAddTime) {
        // The caller must have set consultInfo; onNewIntent checks for it.
        consultPresenter.getConsultRemainTime(consultInfo.getChatSign(), new ConsultPresenter.ChatView() {
            @Override
            public void getConsultRemainTime(ChatBean.DataBean data) {
                remainTimeMillis = data.getRemainTime();
                if (remainTimeMillis > 0) {
                    if (isAddTime)
                        chatFragment.sendCountDownTextMessage(5);
                    // The isDestroyed check keeps a reply that arrives after onDestroy from
                    // restarting the loop.
                    if (countDownFinished && !isDestroyed()) {
                        countDownFinished = false;
                        startCountDown();
                    }
                    // The shortcut reply list loads only when time is left.
                    shortCutPresenter.getAllShortCutList();//获取快捷回复列表
                    if (data.getMemberLevel() != 2)
                        countDownButton.setVisibility(View.VISIBLE);
                } else {
                    chatFragment.sendCountDownTextMessage(3);
                }
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-reads the remaining time as an added-time case, so no second countdown
        // loop starts. Without consult info (none given and no sign since) there is none to read.
        if (consultInfo != null)
            reqChatTime(true);
    }

    private void startCountDown() {
        // A delay of 0 runs the first tick on the next pass of the message loop, so a second is
        // taken off at once: 60000 ms is first shown as 59000.
        handler.postDelayed(countDownRunnable, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the loop: a tick already posted still runs once but posts no further tick.
        countDownFinished = true;
        activeInstance = null;
        consultPresenter.onDetach();
        shortCutPresenter.onDetach();
        expertPresenter.onDetach();
        // Removes the subscriptions made in subscribeEvents under this same key.
        RxBus.getInstance().unRegister(this);
    }

    @Override
    public void onBackPressed() {
        // Back goes only to the fragment; the activity's default back handling is not called, so
        // closing the screen is left to that handler.
        chatFragment.onBackPressed();
    }

    /**
     * Returns the peer id taken from the userId extra.
     */
    public String getToChatUsername() {
        return chatUserId;
    }

    /**
     * Receives the price lookup result from expertPresenter.queryConsultPriceById; subscribeEvents
     * implements it inline.
     */
    public interface PayInfoCallback {
        void getPayInfo(ExpertConsultBean dataBean);
    }

    //跳转到快捷回复管理页面
    @Override
    public void gotoManage() {
        // Both shortcut pages share REQUEST_CODE, so onActivityResult handles them the same way.
        ActivityUtils.startActivity(this, ShortCutManageActivity.class, REQUEST_CODE);
    }

    @Override
    public void addShortCut() {
        ActivityUtils.startActivity(this, AddShortCutActivity.class, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从快捷回复页面返回后刷新
        if (requestCode == REQUEST_CODE) {
            // resultCode is not checked here, so the list reloads after any return from either
            // page.
            shortCutPresenter.getAllShortCutList();
        }
    }
}
