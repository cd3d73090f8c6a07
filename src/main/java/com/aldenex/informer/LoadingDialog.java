/*
 * Untitled, non-cancelable spinner on a transparent window; RootActivity shows it on a fresh
 * launch and ListInformerFragment dismisses it after loading icons.
 */
package com.aldenex.informer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        setCancelable(false);
    }

    @Override
    public void show() {
        // Content is set here, so every showing gets a fresh spinner.
        ProgressBar progressBar = new ProgressBar(context);
        setContentView(progressBar);
        super.show();
    }
}
