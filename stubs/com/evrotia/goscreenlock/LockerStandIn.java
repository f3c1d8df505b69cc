package com.evrotia.goscreenlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import com.evrotia.goscreenlock.bigtheme.deer.locker.util.LayoutUtils;
import com.evrotia.goscreenlock.bigtheme.deer.locker.view.RootView;

/**
 * STAND-IN for the locker app (com.evrotia.goscreenlock), which is absent here. It does with the
 * theme's RootView what the locker does with a lock-screen theme, and no more: RootView as its
 * content, the host's settings through onStart(config) (its intent's extras over the defaults
 * below), its own lifecycle handed on, host events through onMonitor, and on the theme's unlock
 * message it finishes and opens the intent carried.
 */
public class LockerStandIn extends Activity {
    public RootView rootView;

    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent target = intent.getParcelableExtra(LayoutUtils.EXTRA_INTENT);
            if (target != null) {
                startActivity(target);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = new RootView(this);
        setContentView(rootView);
        registerReceiver(unlockReceiver, new IntentFilter(LayoutUtils.ACTION_UNLOCK));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle config = new Bundle();
        config.putBoolean("isdisplaydate", true);
        config.putString("dateformat", "default");
        config.putInt("istime24", 1);
        config.putInt("batterylevel", 80);
        if (getIntent().getExtras() != null) {
            config.putAll(getIntent().getExtras());
        }
        rootView.onStart(config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rootView.onResume();
    }

    @Override
    protected void onPause() {
        rootView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        rootView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(unlockReceiver);
        rootView.onDestroy();
        super.onDestroy();
    }

    /** A host event: type call, sms, batterystate or batterylevel, with its value. */
    public void monitor(String type, int param) {
        Bundle event = new Bundle();
        event.putString("type", type);
        event.putInt("param", param);
        rootView.onMonitor(event);
    }
}
