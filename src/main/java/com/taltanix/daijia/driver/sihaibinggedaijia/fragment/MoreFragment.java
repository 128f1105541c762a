/*
 * Screen with two actions: checking for an app update and showing the exit dialog. The
 * UpdateManager is created on the first update tap and reused for later taps. It is stopped when
 * the view is destroyed, so a check does not outlive the view.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.update.UpdateManager;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.ExitDialog;

/**
 * 更多：检查更新和退出
 */
public class MoreFragment extends Fragment implements View.OnClickListener {
    private UpdateManager updateManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_fragment, container, false);
        view.findViewById(R.id.more_update).setOnClickListener(this);
        view.findViewById(R.id.more_exit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.more_update:
            // Created lazily so that a view where update is never tapped builds no checker.
            if (updateManager == null) {
                updateManager = new UpdateManager(getActivity());
            }
            updateManager.checkUpdate(false);
            break;
        case R.id.more_exit:
            new ExitDialog().show(getFragmentManager(), "exit");
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroyView() {
        // Null when update was never tapped. Otherwise the check is stopped before the view is
        // torn down.
        if (updateManager != null) {
            updateManager.stopCheck();
        }
        super.onDestroyView();
    }
}
