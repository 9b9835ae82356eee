/*
 * Wraps a themed, title-less Dialog whose content is the my_customdialog layout and whose window
 * size depends on a type constant. A caller gets the dialog from getFutureTradeDialog or info,
 * then fills it through getview, gettruetext and getcancletext. It opens or closes the dialog with
 * showDialog and closeDialog, which also keep the isShowing flag. The most recently constructed
 * instance is kept in a static field for getInstance, and each info call replaces any earlier
 * dialog of that instance.
 */
package com.weltetia.newdodo.frontend.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *提示框
 *
 */
public class FutureTradeDialog {
    public static final int DIALOG_TISHI = 0;
    public static final int DIALOG_QUEREN = 1;
    public static final int DIALOG_XINXI = 2;
    public static final int DIALOG_MUTIL = 3;
    public static final int DIALOG_MULTITEXT = 4;
    private Map<String, List<Object>> listmap;
    private Map<String, List<Object>> listmap1;
    private View view;
    private Dialog dialog;
    private Context context;
    private int type;
    private String titString;
    /**
     * Set only by showDialog and closeDialog; the show inside info and cancels by touch or the
     * back key leave it unchanged.
     */
    private Boolean isShowing = false;
    private Boolean isHtmlText = false;

    private static FutureTradeDialog futuretradedialog;
    private TextView cancletext;
    private TextView quetext;

    /**
     * Every construction overwrites the shared instance, so getInstance returns the latest one, or
     * null before any has been built.
     */
    public FutureTradeDialog() {
        futuretradedialog = this;
    }

    public static FutureTradeDialog getInstance() {
        return futuretradedialog;
    }

    /**
     * @param type    DIALOG_TISHI DIALOG_QUEREN DIALOG_XINXI DIALOG_MUTIL
     */
    public Dialog getFutureTradeDialog(Context context, int type, String titString) {
        // Stores the context that info and settype inflate with; this path always centres the
        // window.
        this.context = context;
        return info(Gravity.CENTER, type, titString);
    }

    public void showDialog() {
        dialog.show();
        isShowing = true;
    }

    public void closeDialog() {
        dialog.cancel();
        isShowing = false;
    }

    public void setXinDialog(Map<String, List<Object>> listmap) {
        this.listmap = listmap;
    }

    public void setCJFBDialog(Map<String, List<Object>> listmap1) {
        this.listmap1 = listmap1;
    }

    private void settype(int type) {
        // Inflates a fresh my_customdialog view and caches its confirm and cancel text views for
        // the getters.
        view = LayoutInflater.from(context).inflate(R.layout.my_customdialog, null);
        quetext = (TextView) view.findViewById(R.id.txt_true);
        cancletext = (TextView) view.findViewById(R.id.txt_cancle);
    }

    @SuppressWarnings("deprecation")
    public Dialog info(int gravity, int type, String titString) {
        // Dismisses and drops any previous dialog, so the check below always passes and each call
        // builds a new dialog, view and text views.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialog == null) {
            this.type = type;
            this.titString = titString;

            settype(this.type);

            // Each rebuild resets the HTML flag to false.
            setIsHtmlText(false);

            dialog = new Dialog(context, R.style.mystyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog is already shown before its size and content are applied, and it is still
            // showing when info returns.
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            List<?> list = new ArrayList<String>();
            // Fractions per type are 0.8 and 0.2 for TISHI and QUEREN, 0.85 and 0.75 for
            // MULTITEXT, and 0.8 and 0.5 for XINXI and any other value, including MUTIL.
            if (this.type == DIALOG_TISHI) {
                list = Tools.getpinWightHeight(context, 0.8, 0.2);
            } else if (this.type == DIALOG_QUEREN) {
                list = Tools.getpinWightHeight(context, 0.8, 0.2);
            } else if (this.type == DIALOG_XINXI) {
                list = Tools.getpinWightHeight(context, 0.8, 0.5);
            } else if (this.type == DIALOG_MULTITEXT) {
                list = Tools.getpinWightHeight(context, 0.85, 0.75);
            } else {
                list = Tools.getpinWightHeight(context, 0.8, 0.5);
            }
            // The first two list elements are read through toString and Integer.valueOf as the
            // window width and height, so Tools must return integer text in those positions.
            attributes.width = Integer.valueOf(list.get(0).toString());
            attributes.height = Integer.valueOf(list.get(1).toString());
            attributes.gravity = gravity;
            window.setAttributes(attributes);
            window.setContentView(view);
        }
        return dialog;
    }

    /**
     * 不可点击取消
     */
    public void setIsOnclickDismiss() {
        // Needs a prior info call, since dialog is null until then.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

    }

    public View getview() {
        return view;
    }

    public TextView gettruetext() {
        return quetext;
    }

    public TextView getcancletext() {
        return cancletext;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setIsHtmlText(Boolean isHtmlText) {
        this.isHtmlText = isHtmlText;
    }

    public Boolean getIsHtmlText() {
        return isHtmlText;
    }
}
