/*
 * Opens the order page in a screen that keeps the web behaviour of CommonWebActivity but uses its
 * own layout. A button in that layout, when present, opens a help page bundled in the app assets
 * in a plain CommonWebActivity.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dratalix.ventureli.pddhaohuo.CommonWebActivity;
import com.dratalix.ventureli.pddhaohuo.R;

public class DingDanActivity extends CommonWebActivity {

    LinearLayout btn_notfind = null;

    @Override
    public void beginSetContentView() {
        // Replaces the parent's layout with this screen's own.
        setContentView(R.layout.activity_dingdan);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btn_notfind = findViewById(R.id.btn_ordernotfind);
        // The lookup can return null, so the button is only wired when the layout contains it.
        if(btn_notfind != null) {
            btn_notfind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DingDanActivity.this,CommonWebActivity.class);
                    intent.putExtra("url","file:///android_asset/pdd/orderhint.html");
                    startActivity(intent);
                }
            });
        }
    }
}
