/*
 * Stand-in for the support library's android.support.v7.app.AppCompatActivity: the support
 * FragmentActivity; the platform activity draws its own action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * There is no getSupportActionBar or setSupportActionBar, unlike the support class.
 */
public class AppCompatActivity extends FragmentActivity {
}
