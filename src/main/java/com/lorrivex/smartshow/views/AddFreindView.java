/*
 * A compound view that inflates a friend form, checks the typed mobile number and submits it
 * through SmartCupOperator.addFriend, then reports success to an OnResult listener.
 * setShareContext must be called before the save button works, because it creates the operator and
 * attaches the click handler through the shared context. setInviteFrameVisable also depends on
 * that context. Input errors are shown here as toasts or a dialog. Server failures go either to
 * the application's login-error handling or to the context's own tip.
 */
package com.lorrivex.smartshow.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

/**
 * Add Freind View
 */
public class AddFreindView extends LinearLayout {
    /**
     * OnResult
     */
    OnResult onResult = null;
    EditText txtFriendName, txtFriendNo;
    /**
     * Kept as a field so the asynchronous addFriend callback can read it; each click overwrites it
     * with the latest cleaned number.
     */
    private String mobile = null;
    SmartCupOperator smartCupOperator;
    ShareContext shareContext;

    public void setOnResult(OnResult onResult) {
        this.onResult = onResult;
    }

    public void setShareContext(final ShareContext shareContext) {
        this.shareContext = shareContext;
        smartCupOperator = new SmartCupOperator(shareContext);
        shareContext.findButton_AutoBack(R.id.btnSaveFriend, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before every check, so "123 4567 8901" becomes "12345678901",
                // which parses and has the required 11 characters.
                mobile = txtFriendNo.getText().toString().replace(" ", "");
                try {
                    // Parsed only to reject text that is not a number; an empty field also throws
                    // here and gets the format tip.
                    long n = Long.parseLong(mobile);
                } catch (NumberFormatException e) {
                    tip("手机号码格式有误");
                    return;
                }

                if (mobile.length() != 11) {
                    tip("请输入对方11位的手机号码");
                    return;
                }
                // A number equal to the value ShareUser.readUserName returns is refused with a
                // dialog rather than a toast.
                if (mobile.equals(ShareUser.readUserName())) {
                    alert("不能添加自己");
                    return;
                }
                smartCupOperator.addFriend(mobile, new OnHttpPostCallbackResutl() {
                    @Override
                    public void onResult(boolean isOK, Object message) {
                        // Binding and the listener call happen only when a listener is set. The
                        // listener receives the raw field text, spaces included, and the server
                        // message as a string in the uid position.
                        if (isOK) {
                            if (onResult != null) {
                                Application.getInstance().bindingFriend(mobile);
                                onResult.result(true, txtFriendNo.getText().toString(), String.valueOf(message));
                            }

                        } else if (message.toString().contains("api token验证不通过")) {
                            Application.getInstance().alertErroLogin(shareContext);
                        } else {
                            shareContext.tip(message.toString());
                        }
                    }
                });

            }
        });

    }

    /**
     * 设置邀请朋友窗体的按钮事件
     */
    public void setInviteFrameVisable() {
        shareContext.findImageButton_AutoBack(R.id.ibInviteFreind, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        shareContext.findImageButton_AutoBack(R.id.ivWindowClose, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE hides the invite frame and also frees its layout space.
                shareContext.findViewById(R.id.flInviateFrame).setVisibility(View.GONE);
            }
        });
    }

    /**
     * 构造函数
     */
    public AddFreindView(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * 构造函数
     */
    public AddFreindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * 构造函数
     */
    public AddFreindView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    /**
     * init the view
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Inflates with this view as parent, so the fields become children of this LinearLayout;
        // attrs and defStyle are not read.
        View inflateView = inflate(getContext(), R.layout.view_add_freind, this);
        txtFriendName = (EditText) inflateView.findViewById(R.id.txtFriendName);
        txtFriendNo = (EditText) inflateView.findViewById(R.id.txtFriendNo);
    }

    /**
     * 轻量提示
     */
    public void tip(String sText) {
        Toast.makeText(getContext(), sText, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出提示框
     */
    public void alert(String sTitle) {
        AlertDialog dig = new AlertDialog.Builder(getContext()).create();
        dig.setTitle(sTitle);
        // The neutral button label switches on s.isCN, and clicking it only dismisses the dialog.
        dig.setButton(DialogInterface.BUTTON_NEUTRAL, s.isCN ? "确定" : "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dig.show();
    }



    /**
     * OnResult
     */
    public interface OnResult {
        /**
         * @param isOK      是否添加成功
         * @param mobile    手机号码
         * @param uid       服务器返回的内容
         */
        public void result(boolean isOK,  String mobile,   String uid);
    }


}
