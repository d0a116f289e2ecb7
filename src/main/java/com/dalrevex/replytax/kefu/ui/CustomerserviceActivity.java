/*
 * Hosts an EaseChatFragment in a fixed container and points it at one fixed chat partner. The
 * partner id, a display name and the member flag reach the fragment only as arguments, under the
 * keys "userId", "friendNickName" and "isMember". Those keys have to match what the fragment
 * reads.
 */
package com.dalrevex.replytax.kefu.ui;

import android.os.Bundle;

import com.dalrevex.replytax.R;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.fragment.EaseChatFragment;

/**
 * 联系客服: the chat with the customer-service IM account, which the message list shows as "客服".
 */
public class CustomerserviceActivity extends EaseBaseActivity {
    private static final String SERVICE_IM_ID = "126018";
    private EaseChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerservice);
        Bundle bundle = new Bundle();
        bundle.putString("userId", SERVICE_IM_ID);
        bundle.putString("friendNickName", getString(R.string.customer_service));
        bundle.putBoolean("isMember", true);
        chatFragment = new EaseChatFragment();
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.chat_fragment_container, chatFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back is handed wholly to the chat fragment. Super is not called, so whether the screen
        // closes depends on the fragment.
        chatFragment.onBackPressed();
    }
}
