package quarebex.wxapi;

import android.os.Bundle;

import com.miveren.quarebex.R;
import com.umeng.socialize.j.c.a_2;

public class WXEntryActivity extends a_2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass setup runs first, before this activity's layout is applied.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
    }
}
