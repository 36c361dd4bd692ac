package com.xz.rrx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.data.TaskApi;

import retrofit.Call;

/**
 * Base of the main screen's tabs. Subclasses give the layout and find their views in initView.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public Intent mIntent = new Intent();
    protected View mView;
    /** The hosting screen. */
    public BaseActivity mMainActivity;
    public TaskApi mTaskApi;
    /** The request in flight, cancelled when the fragment stops. */
    public Call mCall;

    protected abstract int getLayoutView();

    protected abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMainActivity = (BaseActivity) context;
        mTaskApi = TaskApi.getInstance();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutView(), container, false);
        initView();
        return mView;
    }

    public <T extends View> T get(int id) {
        return (T) mView.findViewById(id);
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            get(id).setOnClickListener(listener);
        }
    }

    public void starIntent(Intent intent) {
        startActivity(intent);
    }

    /** Starts a screen with the shared mIntent, so extras put on it earlier are carried. */
    public <T> void starActivity(Class<T> cls) {
        mIntent.setClass(getActivity(), cls);
        starIntent(mIntent);
    }

    @Override
    public void onClick(View v) {
    }
}
