package com.talvetro.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ms.sdk.api.MSLDSDK;
import com.talvetro.msldsdk.MsldSdkBridge;

/**
 * Stand-in for the game engine's activity: it starts the bridge as the engine does and hands its
 * lifecycle to the game SDK.
 */
public class EngineActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsldSdkBridge.Initialize(this);
        MsldSdkBridge.HandleIntent(getIntent());
        MSLDSDK.onCreate(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MSLDSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MSLDSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        MSLDSDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        MSLDSDK.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MSLDSDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MSLDSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MSLDSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MSLDSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
