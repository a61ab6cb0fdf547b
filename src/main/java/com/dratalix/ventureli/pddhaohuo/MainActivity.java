/*
 * Hosts five bottom tabs, each backed by a fragment that is created on first use inside the
 * id_content container, and handles WeChat SDK callbacks. onCreate stores the application context
 * and a registered IWXAPI in the shared PDDConfigureManager singleton, then finds the views, wires
 * the listeners and shows tab 0. That order matters because initEvents and selectTab use fields
 * that initViews sets. A tab click turns every tab grey, then selectTab hides all fragments, adds
 * or shows the chosen one, highlights it and sets the top bar from that fragment's needBackBtn and
 * needMorebtn. The top back button is posted as an EventBus MessageEvent, while the more button
 * goes straight to the current fragment's onClickMore.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalix.ventureli.pddhaohuo.Core.PDDConfigureManager;
import com.dratalix.ventureli.pddhaohuo.mainTab.bigsale.BigSaleFragment;
import com.dratalix.ventureli.pddhaohuo.mainTab.mine.MeFragment;
import com.dratalix.ventureli.pddhaohuo.mainTab.rank.RankFragment;
import com.dratalix.ventureli.pddhaohuo.mainTab.webshop.WebShopFragment;
import com.dratalix.ventureli.pddhaohuo.mainTab.theme.ThemeFragment;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends FragmentActivity implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * Clickable tab containers; onClick tells them apart by view id and maps them to indexes 0 to
     * 4.
     */
    private LinearLayout mTabWebShop; // 拼多多
    private LinearLayout mTabBigSale; // 大促
    private LinearLayout mTabRank; // 本周热销
    private LinearLayout mTabTheme; // 主题
    private LinearLayout mTabMe; // 我

    private ImageButton mWebShopImg;
    private ImageButton mBigSaleImg;
    private ImageButton mRankeImg;
    private ImageButton mThemeImg;
    private ImageButton mMeImg;

    /**
     * Each fragment stays null until its tab is first selected, and is then reused; hideFragments
     * skips the null ones.
     */
    private Fragment mFragWebShop;
    private Fragment mFragBigSale;
    private Fragment mFragTheme;
    private Fragment mFragRank;
    private Fragment mFragMe;

    private TextView title_shop;
    private TextView title_bigsale;
    private TextView title_rank;
    private TextView title_mine;

    private LinearLayout top;

    /**
     * Index of the visible tab, in the order webshop 0, bigsale 1, theme 2, rank 3, me 4; the
     * more-button branch of onClick uses it to pick the fragment to cast.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // The singleton gets the application context rather than this activity, so it does not
        // hold a reference to the activity.
        PDDConfigureManager.getInstance().baseContext = this.getApplicationContext();
        PDDConfigureManager.getInstance().initConfig();

        PDDConfigureManager.getInstance().isInstallPinduoduo = false;
        // The API is created and registered under the same app id string; handleIntent then lets
        // the SDK check the launching intent and, if it came from WeChat, call onReq or onResp on
        // this activity.
        PDDConfigureManager.getInstance().api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        PDDConfigureManager.getInstance().api.registerApp("YOUR_WECHAT_APP_ID");
        PDDConfigureManager.getInstance().api.handleIntent(getIntent(), this);

        initViews();
        initEvents();
        // Shows the first tab without calling resetImgs, so the other tabs keep the icons and
        // colours the layout gives them.
        selectTab(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent, and the SDK gets it too, so a
        // response delivered to the already running activity still reaches onResp.
        setIntent(intent);
        PDDConfigureManager.getInstance().api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // The failure text is written first and replaced only when errCode is ERR_OK, so cancel,
        // denial and every other code leave the failure title showing.
        this.setTitle("分享失败");
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            this.setTitle("分享成功");
        }
    }

    /*
     用于判断是否安装拼多多
      */
    public static boolean isPinDuoduoInstalled(Context context) {
        // Flag 0 requests basic info for every installed package; the loop returns true on the
        // first packageName equal to the fixed name, and false when the list is null or has no
        // match. Every name is printed to stdout and logged at both error and debug level.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);

        if (pinfo == null) return false;
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            //获取手机当前安装的所有应用包名，打印看看
            System.out.println("***********" + pn);
            Log.e("错误日记", "*********" + pn);
            Log.d("错误日记", "*********" + pn);
            //遍历，找拼多多的包名
            if (pn.equals("com.xunmeng.pinduoduo")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run after initViews because it dereferences the tab fields; this activity is the single
     * listener for all seven views.
     */
    private void initEvents() {
        mTabWebShop.setOnClickListener(this);
        mTabBigSale.setOnClickListener(this);
        mTabTheme.setOnClickListener(this);
        mTabRank.setOnClickListener(this);
        mTabMe.setOnClickListener(this);

        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        ImageButton btnmore = findViewById(R.id.btnmore);
        btnmore.setOnClickListener(this);
    }

    private void initViews() {
        mTabWebShop = findViewById(R.id.id_tab_webshop);
        mTabBigSale = findViewById(R.id.id_tab_bigsale);
        mTabTheme = findViewById(R.id.id_tab_theme);
        mTabRank = findViewById(R.id.id_tab_rank);
        mTabMe = findViewById(R.id.id_tab_me);
        top = findViewById(R.id.top);

        mWebShopImg = findViewById(R.id.id_tab_weixin_img);
        mBigSaleImg = findViewById(R.id.id_tab_bigsale_img);
        mThemeImg = findViewById(R.id.id_tab_theme_img);
        mRankeImg = findViewById(R.id.id_tab_rank_img);
        mMeImg = findViewById(R.id.id_tab_me_img);

        title_shop = findViewById(R.id.tag_title_shop);
        title_bigsale = findViewById(R.id.tag_title_bigsale);
        title_rank = findViewById(R.id.tag_title_rank);
        title_mine = findViewById(R.id.tag_title_mine);
    }

    @Override
    public void onClick(View v) {
        // The five tab cases each clear the highlight before selectTab so that only the new tab
        // ends up highlighted.
        switch (v.getId()) {
            case R.id.id_tab_webshop:
                resetImgs();
                selectTab(0);
                break;
            case R.id.id_tab_bigsale:
                resetImgs();
                selectTab(1);
                break;
            case R.id.id_tab_theme:
                resetImgs();
                selectTab(2);
                break;
            case R.id.id_tab_rank:
                resetImgs();
                selectTab(3);
                break;
            case R.id.id_tab_me:
                resetImgs();
                selectTab(4);
                break;
            case R.id.btnBack:
                // Back is not handled here: a MessageEvent named top_back goes to the default
                // EventBus, and whatever subscriber is registered decides what to do.
                MessageEvent event = new MessageEvent();
                event.name = "top_back";
                EventBus.getDefault().post(event);
                break;
            case R.id.btnmore:

                View btnMore = findViewById(R.id.btnmore);
                // Each cast matches the type selectTab stores for that index, and selectTab always
                // creates the fragment for selectedIndex before setting the button up, so the
                // field is non-null here.
                if (this.selectedIndex == 0) {
                    ((WebShopFragment) mFragWebShop).onClickMore(btnMore);
                } else if (this.selectedIndex == 1) {
                    ((BigSaleFragment) mFragBigSale).onClickMore(btnMore);
                } else if (this.selectedIndex == 2) {
                    ((ThemeFragment) mFragTheme).onClickMore(btnMore);
                } else if (this.selectedIndex == 3) {
                    ((RankFragment) mFragRank).onClickMore(btnMore);
                } else if (this.selectedIndex == 4) {
                    ((MeFragment) mFragMe).onClickMore(btnMore);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Writes into the layout's top_title TextView, since onCreate removes the window title with
     * FEATURE_NO_TITLE; onResp and selectTab both show text through this.
     */
    public void setTitle(String title) {
        TextView tv = findViewById(R.id.top_title);
        tv.setText(title);
    }

    /*
        参与构造分享请求的唯一标识。
        transaction=prefix+时间
    */
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds: type img at time 12345 gives img12345, and a
        // null type gives just 12345.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 设置点击至对应的index
     *
     * @param i
     */
    private void selectTab(int i) {
        // Set before anything else so the more-button dispatch always matches the tab being shown.
        this.selectedIndex = i;
        ImageButton btnBack = findViewById(R.id.btnBack);
        ImageButton btnMore = findViewById(R.id.btnmore);
        // 获取FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // 开启事务
        FragmentTransaction transaction = fm.beginTransaction();
        // 隐藏所有Fragment
        hideFragments(transaction);
        // Each case highlights its tab, adds the fragment on first use or shows the existing one,
        // then sets the top bar buttons and title. An index outside 0 to 4 matches no case, so the
        // transaction only hides fragments.
        switch (i) {

            case 0:
                mWebShopImg.setImageResource(R.mipmap.ic_home_p);
                title_shop.setTextColor(Color.parseColor("#fe3d26"));

                // add makes the new fragment visible; an existing one needs show because
                // hideFragments hid it above.
                if (mFragWebShop == null) {
                    mFragWebShop = new WebShopFragment();
                    transaction.add(R.id.id_content, mFragWebShop);
                } else
                    transaction.show(mFragWebShop);

                // Asked right after construction and before commit runs, so the fragment has no
                // views yet and must answer without them.
                if (((WebShopFragment) this.mFragWebShop).needBackBtn()) {
                    btnBack.setVisibility(View.VISIBLE);
                } else {
                    btnBack.setVisibility(View.GONE);
                }
                if (((WebShopFragment) this.mFragWebShop).needMorebtn()) {
                    btnMore.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.GONE);
                }
                this.setTitle("拼多多特价商城");
                break;
            case 1:
                mBigSaleImg.setImageResource(R.mipmap.ic_bigsale_p);
                title_bigsale.setTextColor(Color.parseColor("#fe3d26"));

                if (mFragBigSale == null) {
                    mFragBigSale = new BigSaleFragment();
                    transaction.add(R.id.id_content, mFragBigSale);
                } else
                    transaction.show(mFragBigSale);
                if (((BigSaleFragment) this.mFragBigSale).needBackBtn()) {
                    btnBack.setVisibility(View.VISIBLE);
                } else {
                    btnBack.setVisibility(View.GONE);
                }
                if (((BigSaleFragment) this.mFragBigSale).needMorebtn()) {
                    btnMore.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.GONE);
                }
                this.setTitle("超大优惠");
                break;
            case 2:
                // The theme tab has no label TextView, so only its icon is highlighted.
                mThemeImg.setImageResource(R.mipmap.pdd_center);
                if (mFragTheme == null) {
                    mFragTheme = new ThemeFragment();
                    transaction.add(R.id.id_content, mFragTheme);
                } else
                    transaction.show(mFragTheme);
                if (((ThemeFragment) this.mFragTheme).needBackBtn()) {
                    btnBack.setVisibility(View.VISIBLE);
                } else {
                    btnBack.setVisibility(View.GONE);
                }
                if (((ThemeFragment) this.mFragTheme).needMorebtn()) {
                    btnMore.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.GONE);
                }
                this.setTitle("网红主题");
                break;
            case 3:
                mRankeImg.setImageResource(R.mipmap.pdd_rank_p);
                title_rank.setTextColor(Color.parseColor("#fe3d26"));
                if (mFragRank == null) {
                    mFragRank = new RankFragment();
                    transaction.add(R.id.id_content, mFragRank);
                } else
                    transaction.show(mFragRank);
                if (((RankFragment) this.mFragRank).needBackBtn()) {
                    btnBack.setVisibility(View.VISIBLE);
                } else {
                    btnBack.setVisibility(View.GONE);
                }
                if (((RankFragment) this.mFragRank).needMorebtn()) {
                    btnMore.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.GONE);
                }
                this.setTitle("销量排行榜");
                break;
            case 4:
                mMeImg.setImageResource(R.mipmap.ic_mine_p);
                title_mine.setTextColor(Color.parseColor("#fe3d26"));
                if (mFragMe == null) {
                    mFragMe = new MeFragment();
                    transaction.add(R.id.id_content, mFragMe);
                } else
                    transaction.show(mFragMe);
                if (((MeFragment) this.mFragMe).needBackBtn()) {
                    btnBack.setVisibility(View.VISIBLE);
                } else {
                    btnBack.setVisibility(View.GONE);
                }
                if (((MeFragment) this.mFragMe).needMorebtn()) {
                    btnMore.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.GONE);
                }
                this.setTitle("个人信息");
                break;

        }
        // commit only schedules the hide, add and show operations; they run later on the main
        // thread.
        transaction.commit();
    }

    /**
     * 隐藏fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (mFragWebShop != null) {
            transaction.hide(mFragWebShop);
        }
        if (mFragBigSale != null) {
            transaction.hide(mFragBigSale);
        }
        if (mFragTheme != null) {
            transaction.hide(mFragTheme);
        }
        if (mFragRank != null) {
            transaction.hide(mFragRank);
        }
        if (mFragMe != null) {
            transaction.hide(mFragMe);
        }
        // Fragments the fragment manager restored when the activity was recreated are hidden too.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            transaction.hide(restored);
        }

    }

    /**
     * 切换图片至暗色
     */
    private void resetImgs() {
        // Sets every tab back to its grey icon and #9c9c9c label; the theme tab has only an icon
        // to reset.
        mWebShopImg.setImageResource(R.mipmap.ic_home_n);
        mBigSaleImg.setImageResource(R.mipmap.ic_bigsale_n);
        mThemeImg.setImageResource(R.mipmap.pdd_center_gray);
        mRankeImg.setImageResource(R.mipmap.pdd_rank_n);
        mMeImg.setImageResource(R.mipmap.ic_mine_n);
        title_shop.setTextColor(Color.parseColor("#9c9c9c"));
        title_bigsale.setTextColor(Color.parseColor("#9c9c9c"));
        title_rank.setTextColor(Color.parseColor("#9c9c9c"));
        title_mine.setTextColor(Color.parseColor("#9c9c9c"));
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only the get-message and show-message requests are dispatched; every other request type
        // is ignored.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) baseReq);
                break;
            default:
                break;
        }
    }

    private void goToGetMsg() {
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // The cast assumes the shown message carries a WXAppExtendObject and throws
        // ClassCastException for any other media object.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);
    }
}
