// Stand-in for React Native (its bridge needs native libraries and a JavaScript engine that do not run on the JVM).
package com.facebook.react;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The activity that hosts the JavaScript screens: it starts the React instance. */
public abstract class ReactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only builds the React context and shows no view; React Native's ReactActivity renders
        // the app's main JavaScript component into a root view here.
        getReactNativeHost().getReactContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactNativeHost().getReactContext().setCurrentActivity(this);
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }
}
