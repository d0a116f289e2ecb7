/*
 * Builds and drives the chat screen for one seeded consultation from whichever side is signed in
 * to the IM client. intent puts the consult info into a JSON string and picks the other party as
 * chat partner. open builds the screen through setup and drains the main looper so its first
 * posted work has run. messages and tap read rows and click views for the tests. Callers must sign
 * in first, since intent reads the current IM user.
 */
package com.dalrevex.replytax.ui.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the chat of a seeded consultation (member 1 with expert 1) and reads what it shows. */
final class Chat {

    private Chat() {
    }

    static Intent intent(int consultId, String sign) {
        // The partner depends on who is signed in: with the expert signed in the chat is with the
        // member; any other user, including none, gets the expert.
        boolean expert = "e13800000002".equals(EMClient.getInstance().getCurrentUser());
        String consultInfo = "{\"consultId\":" + consultId + ",\"expertId\":1,\"chatSign\":\"" + sign + "\","
                + "\"friendImId\":\"m13800000001\",\"friendNickName\":\"张会计\",\"friendPortrait\":\"\","
                + "\"expertNickName\":\"李税师\",\"expertPortrait\":\"\",\"memberLevel\":0,\"sendMsgFlag\":false}";
        return new Intent(RuntimeEnvironment.getApplication(), HxChatActivity.class)
                .putExtra("userId", expert ? "m13800000001" : "e13800000002")
                .putExtra("consultInfo", consultInfo);
    }

    static HxChatActivity open(int consultId, String sign) {
        HxChatActivity chat = Robolectric.buildActivity(HxChatActivity.class, intent(consultId, sign)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** The texts of the chat's rows, oldest first. */
    static List<String> messages(Activity chat) {
        ListView list = chat.findViewById(R.id.lv_chat_messages);
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with no view to reuse, so the text is read from the adapter even
            // for rows not laid out on screen.
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_chat_message)).getText().toString());
        }
        return texts;
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets handlers posted by the click run before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
