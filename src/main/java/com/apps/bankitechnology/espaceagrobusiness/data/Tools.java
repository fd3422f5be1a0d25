package com.apps.bankitechnology.espaceagrobusiness.data;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.apps.bankitechnology.espaceagrobusiness.R;

/**
 * Helpers shared by the screens.
 */
public class Tools {

    /**
     * Colours the status bar with the theme's dark primary colour on Lollipop and later.
     */
    public static void systemBarLolipop(Activity act) {
        // setStatusBarColor exists only from Lollipop. The colour takes effect only once the
        // window draws the system bar background, hence the flag first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            act.getWindow().setStatusBarColor(ContextCompat.getColor(act, R.color.colorPrimaryDark));
        }
    }
}
