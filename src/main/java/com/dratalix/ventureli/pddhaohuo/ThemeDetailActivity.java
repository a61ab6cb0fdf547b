/*
 * Hosts a ThemeDetailFragement for one theme. The theme's name, image, id and goods count arrive
 * as intent extras and are packed into a ThemeModel. The fragment is added to id_content only on a
 * fresh start. After that, the title is written into the custom top bar through the String
 * setTitle overload. The back button finishes the activity. The more button opens a DropPopMenu
 * whose two items share the configured app link through the WeChat SDK, either to a chat or to the
 * timeline. Resume and pause report screen time to MobclickAgent.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratalix.ventureli.pddhaohuo.Core.PDDConfigureManager;
import com.dratalix.ventureli.pddhaohuo.mainTab.theme.ThemeDetailFragement;
import com.dratalix.ventureli.pddhaohuo.model.ThemeModel;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ThemeDetailActivity extends FragmentActivity implements View.OnClickListener {
    private Fragment theTemeDetailFragment;
    public String theme_name;
    public String theme_img;
    public long theme_id;
    public long theme_goodsnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themedetail);
        Intent intent = getIntent();
        theme_name = intent.getStringExtra("theme_name");
        theme_img = intent.getStringExtra("theme_img");
        // Missing id or goods-count extras become -1, so the model then carries -1.
        theme_id = intent.getLongExtra("theme_id", -1);
        theme_goodsnum = intent.getLongExtra("theme_goodsnum", -1);
        ThemeModel model = new ThemeModel();
        model.setGoods_num(theme_goodsnum);
        model.setId(theme_id);
        model.setImage_url(theme_img);
        model.setName(theme_name);
        model.setGoods_num(theme_goodsnum);
        // A new fragment is built on every onCreate from the extras, but the check below decides
        // whether it is attached.
        theTemeDetailFragment = new ThemeDetailFragement(model);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // After a recreation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            transaction.add(R.id.id_content, theTemeDetailFragment);
            transaction.show(theTemeDetailFragment);
        }
        // A String argument binds to the overload below instead of
        // Activity.setTitle(CharSequence), so the text goes into top_title. This must come after
        // setContentView, because the overload looks the view up.
        setTitle("拼多多");
        // The commit runs in both branches; after a recreation the transaction is simply empty.
        transaction.commit();
        ImageButton backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);
        ImageButton btn = findViewById(R.id.btnmore);
        btn.setOnClickListener(this);
    }


    /**
     * Overloads rather than overrides the CharSequence version, and it only sets the top_title
     * text.
     */
    public void setTitle(String title) {
        TextView top_title = findViewById(R.id.top_title);
        top_title.setText(title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnmore: {
                DropPopMenu dropPopMenu = new DropPopMenu(this);
                dropPopMenu.setOnItemClickListener(new DropPopMenu.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem item) {

                        // The message is rebuilt on each tap. Both items share the link and
                        // description and differ only in scene and title.
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = PDDConfigureManager.getInstance().getAPPShare();
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = "便宜有好货";
                        msg.description = "专注于拼多多的特价商城,每日特价好货精选";
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;

                        // Item 1 targets a chat session. Item 2 targets the timeline, with title
                        // and description merged into one title. Any other id leaves req.scene at
                        // its default.
                        if (item.itemId == 1) {

                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else if (item.itemId == 2) {
                            msg.title = "便宜有好货-专注于拼多多的特价商城,每日特价好货精选";
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        // Sends through the api instance held by PDDConfigureManager; this class
                        // does no SDK setup of its own.
                        PDDConfigureManager.getInstance().api.sendReq(req);
                    }
                });
                dropPopMenu.setMenuList(getMenuList());
                dropPopMenu.show(findViewById(R.id.btnmore));
            }
            break;
        }


    }

    //生成唯一标识
    private String buildTransaction(final String type) {
        // Appends the current millisecond time to the type so each request gets a distinct tag.
        // For example, type "webpage" at 1234 ms gives "webpage1234", and a null type gives just
        // "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Ids 1 and 2 are the values the share handler checks. The leading spaces in the labels are
     * kept as display padding.
     */
    private List<MenuItem> getMenuList() {
        List<MenuItem> menuList = new ArrayList<MenuItem>();
        menuList.add(new MenuItem(1, "   分享给好友"));
        menuList.add(new MenuItem(2, "   分享到朋友圈"));
        return menuList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          //统计时长
    }

    /**
     * Counterpart of the onResume call; it ends MobclickAgent's timing of this screen when it is
     * paused.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
