// Stand-in for SmartRefreshLayout 1.x (not served here): the members this project calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A header that names the refresh state in words; SmartRefreshLayout drives it through setState. */
public class ClassicsHeader extends TextView {
    public static final int IDLE = 0, RELEASE = 1, REFRESHING = 2, FINISHED = 3;
    private static final String[] TEXTS = {"下拉可以刷新", "释放立即刷新", "正在刷新...", "刷新完成"};

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setState(IDLE);
    }

    public void setState(int state) {
        setText(TEXTS[state]);
    }
}
