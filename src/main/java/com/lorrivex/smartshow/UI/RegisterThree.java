/*
 * Binds a cup by scanning its UID from a QR code, then moves on to the network-setup screen. A
 * scanned UID is checked locally first and only then sent to the server; on success the first-time
 * flag for the current user is cleared and the UID is stored as the bound cup before RegisterFour
 * opens. The skip link opens RegisterFour without binding, and the scanner's camera runs only
 * between onResume and onPause.
 */
package com.lorrivex.smartshow.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.views.CupUidQrcodeScanerView;

/**
 * 新手注册第三步
 */
public class RegisterThree extends AppBaseActivity {

  private HolderView holderView = new HolderView();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.smart_register_three);
    setShowHeader(getString(R.string.smartNewRegist));
    initView();
  }

  private void initView() {
    holderView.smartCupOperator = new SmartCupOperator(t);
    holderView.smart_register_three_sao =
        (CupUidQrcodeScanerView) t.findViewById(R.id.qrScannerView);
    holderView.smart_register_three_sao.setOnCupUidResult(new CupUidQrcodeScanerView.OnCupUidResult() {
      @Override
      public void onResult(final String cupUid) {
        // Scans made while offline are ignored with no message.
        if (t.checkNet()) {
          if (CommonUtils.checkCupUid(cupUid)) {
            holderView.smartCupOperator.bindCupUid(cupUid, new OnHttpPostCallbackResutl() {
              @Override
              public void onResult(boolean isSuccess, Object sRet) {
                if (isSuccess) {
                  // The key joins isFirstTime with the user name, so the flag is kept per user.
                  t.saveBool("isFirstTime" + ShareUser.readUserName(), false);
                  // Stored before leaving because RegisterFour only sends its UDP report when a
                  // bound cup is set.
                  Application.getInstance().getPersonInfo().setBindingCup(cupUid);
                  t.startActivityAndThisFinish(RegisterFour.class);
                } else {
                  // Any server failure shows the smartMugUsed tip, whatever the reason.
                  t.tip(getString(R.string.smartMugUsed));
                }
              }
            });
          } else {
            t.tip(getString(R.string.smartIsNoSmartCup));
          }
        }
      }
    });
    holderView.smart_register_three_jump_next =
        t.findTextView_AutoBack(R.id.smart_register_three_jump_next, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            t.startActivityAndThisFinish(RegisterFour.class);
          }
        });
  }

  @Override
  protected void onResume() {
    super.onResume();
    holderView.smart_register_three_sao.startCamera();
  }

  @Override
  protected void onPause() {
    super.onPause();
    holderView.smart_register_three_sao.stopCamera();
  }

  private class HolderView {
    private CupUidQrcodeScanerView smart_register_three_sao;
    TextView smart_register_three_jump_next;
    private SmartCupOperator smartCupOperator;
  }
}
