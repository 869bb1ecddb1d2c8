/*
 * Exercises cup binding, the cup details screen and Wi-Fi set-up through the app, using cups
 * created on the local server. Every test begins at TabMain through rememberedStart and reaches
 * its screens through the settings tab or the home page's binding dialog. The scanner is fed a
 * generated QR frame instead of camera input. Checks read back the server's cup and user records,
 * which the app changes over the network, so most of them are waited for.
 */
package com.lorrivex.smartshow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrivex.smartshow.UI.ConfigurationDeviceOne;
import com.lorrivex.smartshow.UI.ConfigurationDeviceTwo;
import com.lorrivex.smartshow.UI.MyDevice;
import com.lorrivex.smartshow.UI.RegisterFour;
import com.lorrivex.smartshow.UI.TabMain;
import com.lorrivex.smartshow.codescanner.MipcaActivityCapture;
import com.lorrivex.smartshow.qrcode.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;


import standin.Cup;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My cup (scan to bind, cup info, working hours, find, unbind) and one-key Wi-Fi set-up, from the remembered start. */
public class CupTest extends AppTest {

    /** A user in the stand-in with a remembered login, as UI.Login leaves it; the splash opens UI.TabMain. */
    private static TabMain start(String phone) throws Exception {
        // The nickname is Cup plus the phone's last two digits, so 13600001901 gives Cup01; every
        // user here has the password cuppw1.
        return rememberedStart(user(phone, "cuppw1", "Cup" + phone.substring(phone.length() - 2)));
    }

    /** IndexCenter's NoBindingDialog, once shown. */
    private static Dialog askToBind() {
        // Searches all dialogs shown so far instead of only the latest, since other dialogs may
        // have opened after it; the dialog is recognised by its positive button.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.smart_no_binding_dialog_positive_bt) != null) return d;
        return null;
    }

    /** What the camera would give the scanner: the luminance plane of a frame showing the QR code of text. */
    private static byte[] qrFrame(String text, int side) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[side * side];
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++)
                frame[y * side + x] = m.get(x, y) ? 0 : (byte) 255;
        return frame;
    }

    @Test
    public void scanBindsTheCupAndMyDeviceShowsFindsAndUnbindsIt() throws Exception {
        final String phone = "13600001901";
        final String uid = "VISAD1920161214CUP19";
        // The cup reports the network name and signal strength that the details screen shows
        // later.
        final Cup cup = server.addCup(uid).setWifi("CupHome", -62);
        cup.setOnline(true);
        TabMain tab = start(phone);
        // No cup bound yet: the home page asks to scan one.
        waitFor(() -> askToBind() != null);
        askToBind().findViewById(R.id.smart_no_binding_dialog_positive_bt).performClick();
        MipcaActivityCapture scan = next(tab, MipcaActivityCapture.class);
        ((ZXingScannerView) scan.findViewById(R.id.cupQrScannerView)).decodeFrame(qrFrame(uid, 240), 240, 240);
        // Once the decoder reads the uid from the frame, the app binds that cup to this user on
        // the server and the scanner closes.
        waitFor(() -> phone.equals(server.cup(uid).owner));
        waitFor(scan::isFinishing);

        tab.findViewById(3).performClick();
        ShadowLooper.idleMainLooper();
        tab.findViewById(R.id.menuCupBinding).performClick();
        final MyDevice device = next(tab, MyDevice.class);
        // The details screen masks the uid, keeping its first three and last three characters
        // around four asterisks.
        assertEquals("VIS****P19", text(device, R.id.smart_my_device_cup_uid_tv));
        waitFor(() -> text(device, R.id.smart_my_device_mac_address).equals(cup.mac));
        assertEquals("CupHome", text(device, R.id.smart_my_device_wifi_name));
        // The signal line shows a resource string chosen for the strength of -62 set above.
        assertEquals(device.getString(R.string.smartz), text(device, R.id.smart_my_device_xinhao));

        // Working hours 08:00-22:00 become 08:00-19:00 with only the end wheel turned; the reminders stay off.
        synchronized (server.lock) { server.user(phone).buzzer = 0; server.user(phone).notice = 0; }
        Application.getInstance().getPersonInfo().setBuzzer(0);
        Application.getInstance().getPersonInfo().setNotice(0);
        assertEquals("08:00-22:00", text(device, R.id.smart_my_device_work_time_tv));
        device.findViewById(R.id.smart_my_device_work_time_rl).performClick();
        // Row 19 of the end wheel is 19:00; the start wheel stays at 08:00.
        turn(R.id.smart_my_device_hour_end, 19);
        popup().getContentView().findViewById(R.id.smart_my_device_time_tv).performClick();
        assertFalse(popup().isShowing());
        assertEquals("08:00-19:00", text(device, R.id.smart_my_device_work_time_tv));
        // Waits until the person info holds the new end hour, then checks that the server kept
        // start 8 and end 19.
        waitFor(() -> "19".equals(Application.getInstance().getPersonInfo().getEnd_work_time()));
        assertEquals(8, server.user(phone).startWork);
        assertEquals(19, server.user(phone).endWork);
        assertEquals(0, server.user(phone).buzzer + server.user(phone).notice);
        // Closing this screen and opening a new MyDevice checks that the hours shown come from
        // stored state, not from the old screen.
        device.finish();
        tab.findViewById(R.id.menuCupBinding).performClick();
        final MyDevice again = next(tab, MyDevice.class);
        assertEquals("08:00-19:00", text(again, R.id.smart_my_device_work_time_tv));

        again.findViewById(R.id.smart_my_device_find_cup_bt).performClick();
        // The find button sends exactly one find request to the cup.
        waitFor(() -> cup.findRequests == 1);
        again.findViewById(R.id.smart_my_device_delete_iv).performClick();
        waitFor(() -> server.cup(uid).owner == null);
        // After unbinding, the screen offers scanning again and clears the uid text.
        waitFor(() -> again.findViewById(R.id.smart_my_device_sao_iv).getVisibility() == View.VISIBLE);
        assertEquals("", text(again, R.id.smart_my_device_cup_uid_tv));
        assertTrue(server.user(phone).cups.isEmpty());
    }

    @Test
    public void scannedCodeThatIsNoCupIsRefused() throws Exception {
        final String phone = "13600001902";
        TabMain tab = start(phone);
        tab.findViewById(3).performClick();
        ShadowLooper.idleMainLooper();
        tab.findViewById(R.id.menuCupBinding).performClick();
        MyDevice device = next(tab, MyDevice.class);
        // From MyDevice, the scan icon opens the scanner directly, without going through the home
        // dialog.
        device.findViewById(R.id.smart_my_device_sao_iv).performClick();
        MipcaActivityCapture scan = next(device, MipcaActivityCapture.class);
        ((ZXingScannerView) scan.findViewById(R.id.cupQrScannerView)).decodeFrame(qrFrame("HELLO-NOT-A-CUP", 240), 240, 240);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(scan.getString(R.string.smartIsNoSmartCup), ShadowToast.getTextOfLatestToast());
        // A code that is not a cup leaves the scanner open with a toast and binds nothing.
        assertFalse(scan.isFinishing());
        assertTrue(server.user(phone).cups.isEmpty());
    }

    @Test
    public void oneKeyWifiCarriesTheNetworkToTheCup() throws Exception {
        final String phone = "13600002001";
        final String uid = "VISAD2020161214CUP20";
        server.addUser(phone, "cuppw1", "Wifi");
        final Cup cup = server.bindCup(phone, uid);
        // The phone is on the Wi-Fi the cup should join.
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric is set to report an active, connected Wi-Fi network with an SSID, so the app
        // can read the phone's current network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID("CupOffice");
        Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        TabMain tab = start(phone);
        tab.findViewById(3).performClick();
        ShadowLooper.idleMainLooper();
        tab.findViewById(R.id.menuEsayNetConfig).performClick();
        ConfigurationDeviceOne one = next(tab, ConfigurationDeviceOne.class);
        // The connectivity broadcast is sent after the first set-up screen exists, so the screen
        // fills in the network name from the faked Wi-Fi.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("CupOffice", text(one, R.id.smart_wifi_name_et));
        ((TextView) one.findViewById(R.id.smart_wifi_pwd_et)).setText("office-pass");
        one.findViewById(R.id.smart_configuration_device_one_bt).performClick();
        ConfigurationDeviceTwo two = next(one, ConfigurationDeviceTwo.class);
        two.findViewById(R.id.smart_congiguration_device_two_bt).performClick();
        final RegisterFour four = next(two, RegisterFour.class);
        // The third step's button starts the transfer that the assertions below check.
        four.findViewById(R.id.smart_congiguration_device_three_bt).performClick();

        // The cup answers with its uid; RegisterFour closes the set-up screens.
        waitFor(four::isFinishing);
        // When RegisterFour finishes, the two earlier set-up screens finish as well.
        assertTrue(one.isFinishing());
        assertTrue(two.isFinishing());
        // The cup received the SSID and password that were typed, records this user as the one who
        // configured it, and is online.
        assertEquals("CupOffice", cup.ssid);
        assertEquals("office-pass", cup.wifiPassword);
        assertEquals(phone, cup.configuredBy);
        assertTrue(cup.online);
    }
}
