package com.lorrivex.smartshow;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import com.lorrivex.smartshow.UI.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void splashWithNoStoredUserOpensLogin() {
        StartSplashActivity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);

        Login login = next(splash, Login.class);
        assertTrue(splash.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.smart_phone_et).getVisibility());
        assertTrue(login.findViewById(R.id.smart_pwd_et) instanceof EditText);
        Button button = (Button) login.findViewById(R.id.smart_login_bt);
        assertTrue(button.getText().length() > 0);
        System.out.println("The launcher showed the splash, then " + login.getClass().getName()
                + ": phone and password fields, the button \"" + button.getText() + "\", \""
                + ((TextView) login.findViewById(R.id.smart_forget_pwd_tv)).getText() + "\" and \""
                + ((TextView) login.findViewById(R.id.smart_register_tv)).getText() + "\".");
    }
}
