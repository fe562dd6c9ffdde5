package sybeto.huozhu.core;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Page whose view is inflated from {@link #getResId()} once: the views are bound, the presenter is
 * created, then {@link #initView()} and {@link #loadData()} run. A later onCreateView (the pager
 * re-attaching the page) gets the same view back.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {

    private View rootView;
    private ProgressDialog progressDialog;

    public abstract int getResId();

    public abstract void initView();

    protected abstract void loadData();

    protected abstract P initPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getResId(), container, false);
            ButterKnife.bind(this, rootView);
            initPresenter();
            initView();
            loadData();
        }
        return rootView;
    }

    public void onProgressStart() {
        if (getActivity() == null || getActivity().isFinishing() || progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = ProgressDialog.show(getActivity(), null, "加载中...");
    }

    public void onProgressEnd() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        onProgressEnd();
        super.onDestroyView();
    }
}
