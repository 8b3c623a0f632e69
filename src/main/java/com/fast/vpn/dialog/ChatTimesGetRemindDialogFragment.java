/*
 * Shows a full-screen dialog from the dialog_get_chat_times_remind layout that closes when its
 * button is tapped. A static field keeps at most one instance: the show method dismisses any
 * earlier one before creating a new one, and onDismiss clears the field only when it still points
 * to the closing instance. Creating the view and dismissing the dialog each trigger a call on
 * AphorizeNonvocalness with a fixed string key.
 */
package com.fast.vpn.dialog;

import TippeeManess.AphorizeNonvocalness;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.fast.pro.smart.vpn.R;
import com.fast.vpn.dialog.base.BaseFullScreenDialogFragment;

public class ChatTimesGetRemindDialogFragment extends BaseFullScreenDialogFragment implements View.OnClickListener {

    /**
     * The instance most recently shown through showChatTimesGetRemindDialogFragment, or null once
     * it has been dismissed.
     */
    private static ChatTimesGetRemindDialogFragment fragment;


    private View mPointBtnTv;

    private void initUI() {
        // Runs from onViewCreated, after onCreateView has returned the inflated layout, so getView
        // is set here.
        mPointBtnTv = getView().findViewById(R.id.ll_chat_remind_btn);
        mPointBtnTv.setOnClickListener(this);
    }

    public static ChatTimesGetRemindDialogFragment showChatTimesGetRemindDialogFragment(FragmentManager manager) {
        // Dismissing the earlier instance first means a second call replaces the dialog instead of
        // stacking another copy on top.
        if (fragment != null) {
            fragment.dismiss();
            fragment = null;
        }
        fragment = new ChatTimesGetRemindDialogFragment();
        fragment.show(manager, ChatTimesGetRemindDialogFragment.class.getSimpleName());
        // Cancelable, so the back button can also close the dialog.
        fragment.setCancelable(true);

        return fragment;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the reminder button is wired to this listener, and tapping it just closes the
        // dialog.
        if (id == R.id.ll_chat_remind_btn) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_get_chat_times_remind, container);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The identity check stops a late onDismiss from an older instance clearing the field
        // after a newer dialog has been stored in it.
        if (fragment == this) fragment = null;
        // Skipped when the fragment is no longer attached to an activity, because the call needs
        // the activity.
        if (getActivity() != null) {
            AphorizeNonvocalness.QuerulousAntidrag(getActivity(), "ad_scenes_with_chat_times", null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        initData();
        // Called on every view creation with the view's context and the "ad_scene_credit_dialog"
        // key.
        AphorizeNonvocalness.ConclusionallyChristendom(view.getContext(),
                "ad_scene_credit_dialog");
    }

    private void initData() {
    }
}
