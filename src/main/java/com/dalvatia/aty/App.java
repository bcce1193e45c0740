package com.dalvatia.aty;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // OtherCardActivity reads the stored user values through Hawk.
        Hawk.init(this).build();
    }
}
