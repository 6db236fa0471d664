/*
 * Screen activity that sets its main layout and, whenever its content view changes, passes itself
 * to its own c_2 instance and exposes findViewById through a_. A nested builder, obtained from
 * intentBuilder, launches this activity through the most specific starter it has: a support
 * fragment, then a platform fragment, then an activity, and otherwise a plain context.
 */
package com.ralrilin.kodakmomentsapp.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.f.a.d_2;

import com.ralrilin.kodakmomentsapp.R;

import org.a.a.a.e_2;
import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class MainActivityImpl extends BaseActivity implements a_2 {
    private final c_2 injector = new c_2();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The value returned here is handed back to the same static call once super.onCreate
        // returns, so the replacement lasts only for the superclass setup.
        c_2 previousInjector = c_2.a(injector);
        super.onCreate(savedInstanceState);
        c_2.a(previousInjector);
        // Runs through the overridden setContentView below, which calls injector.a after the
        // layout exists.
        setContentView(R.layout.activity_main);
    }

    @Override
    public final <T extends View> T a_(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Super runs first, so any id lookup made through a_ during injector.a sees the new
        // layout. All three overloads keep this order.
        super.setContentView(layoutResID);
        injector.a((a_2) this);
    }


    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.a((a_2) this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        injector.a((a_2) this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static final class IntentBuilder extends org.a.a.a.a_2<IntentBuilder> {
        private d_2 supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, MainActivityImpl.class);
        }


        @Override
        public final e_2 a() {
            // A request code of -1 makes startActivityForResult deliver no result. Fragments are
            // checked before the context, so the launch goes through one of them when it is set.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(c, -1);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, -1, a);
            } else if (b instanceof Activity) {
                Activity castedContext = (Activity) b;
                ActivityCompat.startActivityForResult(castedContext, c, -1, a);
            } else {
                b.startActivity(c, a);
            }
            return new e_2(b);
        }
    }

}
