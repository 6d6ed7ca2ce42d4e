/*
 * Receives callbacks through Umeng's WeChat callback activity and adds only its own layout when
 * created.
 */
package quarebex.wxapi;

import android.os.Bundle;

import com.miveren.quarebex.R;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after the base class's onCreate.
        setContentView(R.layout.activity_wxentry);
    }
}
