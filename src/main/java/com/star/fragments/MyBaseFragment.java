/*
 * Base for the app's fragments: onCreate takes the host activity as context and the application
 * object as the shared global, reloads process-wide setup when the fragment is rebuilt from saved
 * state, then builds two image display option sets and a waiting dialog. Subclasses can rely on
 * mContext, myglobal, the options and waitDlg only once onCreate has run. A boolean flag with its
 * own lock object lets any thread set and read it under synchronization.
 */
package com.star.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivalio.xuechuang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyGlobal;
import com.selrivo.MyUtil;

abstract public class MyBaseFragment extends Fragment {
    protected Context mContext = null;
    public DisplayImageOptions optionsNone1 = null;
    public DisplayImageOptions optionsPortrait = null;
    protected TransQuestionDialog waitDlg;
    MyGlobal myglobal;
    private boolean thread_flag = false;
    /**
     * Dedicated monitor so the flag's getter and setter never contend with other locks on the
     * fragment.
     */
    final private Object lock_thread_flag = new Object();

    public void setThread_flag(boolean flag) {
        synchronized (lock_thread_flag) {
            thread_flag = flag;
        }
    }

    public boolean getThread_flag() {
        synchronized (lock_thread_flag) {
            return thread_flag;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        myglobal = (MyGlobal) mContext.getApplicationContext();

        // Runs after mContext and myglobal are set, because recoverVariables reads both.
        if (savedInstanceState != null) {
            // Restore value of members from saved state, that is recovery
            // variables after killed...
            recoverVariables();
        }

        // Initial some common values
        initImageOption();
        if (waitDlg == null)
            waitDlg = new TransQuestionDialog(mContext, "waiting_box", "", null);
    }

    // init the option to show loading image
    private void initImageOption() {
        // Null checks keep option objects built earlier instead of replacing them.
        if (optionsNone1 == null)
            optionsNone1 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true).build();
        // Portrait images show the default user drawable while loading, for an empty URI and on
        // failure.
        if (optionsPortrait == null)
            optionsPortrait = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user)
                    .showImageForEmptyUri(R.drawable.default_user).showImageOnFail(R.drawable.default_user)
                    .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
    }

    /**
     * Restore value of members from saved state.
     */
    public void recoverVariables() {
        // A zero screen width is taken to mean global setup has not run in this process, so cache
        // path and units are set up again.
        if (MyGlobal.SCR_WIDTH == 0) {
            MyUtil.setCachePath(mContext);
            MyUtil.setupUnits(mContext);
        }
        // A missing user, or an empty or null user index, triggers a reload of the stored user
        // info.
        if (myglobal.user == null || myglobal.user.getUserIdx() == null || myglobal.user.getUserIdx().length() < 1)
            MyUtil.loadUserInfo(mContext);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Each save of instance state also marks the fragment as visible to the user.
        setUserVisibleHint(true);
    }

    ProgressDialog progDialog = null;


}
