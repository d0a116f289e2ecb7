/*
 * Shows a push-to-talk panel. Each touch on the talk button first requests RECORD_AUDIO, then goes
 * to a PressToSpeakListener with isChangeVoice set to false. If no listener is set, touches are
 * not consumed. A denied permission shows a dialog that points the user to the app's settings.
 */
package com.hyphenate.easeui.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.DialogUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Subscriber;

public class RecordingFragment extends Fragment {

    private TextView talkTimeText;

    PressToSpeakListener pressListener = null;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.recording_layout, null);
        ImageView talkBtn = (ImageView) convertView.findViewById(R.id.iv_voice_talk);
        talkBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requested on every touch event; the touch is forwarded before the asynchronous
                // result arrives.
                requestRecordPermission();
                if (pressListener != null) {
                    // False marks plain recording; RecordingChangeFragment passes true, so one
                    // listener can serve both panels.
                    return pressListener.onMyPressToSpeakBtnTouch(v, event, false);
                }
                else {
                    return false;
                }
            }
        });

        talkTimeText = (TextView) convertView.findViewById(R.id.tv_talk_time);
        return convertView;
    }

    private void requestRecordPermission() {
        RxPermissions.getInstance(getActivity())
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        // Only a denial is acted on; errors and completion are ignored.
                        if (!result) {
                            DialogUtils.createLoadedAlertDialog(getActivity(), "在设置-应用-" + getString(R.string.app_name) +"-权限中开启录音权限，以正常使用App功能", false);
                        }
                    }
                });
    }

    /**
     * The return value becomes the onTouch result, so returning true consumes the gesture and its
     * later move and up events.
     */
    public interface PressToSpeakListener {
        boolean onMyPressToSpeakBtnTouch(View v, MotionEvent event, boolean isChangeVoice);
    }

    /**
     * Without this call, pressListener stays null and the talk button ignores touches.
     */
    public void setMyPressToSpeakBtnTouchListener(PressToSpeakListener myPressToSpeakBtnTouchListener) {
        this.pressListener = myPressToSpeakBtnTouchListener;
    }

}
