/*
 * Hosts a five-tab bottom navigation in which each tab shows a lazily created fragment inside the
 * id_content container, and it also receives WeChat OpenSDK callbacks. onCreate sets up the shared
 * PDDConfigureManager singleton, fills the tab list, binds the views, wires the clicks and selects
 * tab 0, in that order, because each step reads what the one before it filled. The lists
 * configItems, imageButtons and titleViewS are indexed by tab position, so selectTab and resetImgs
 * rely on them having the same order and length. Clicks on back and more go to whichever fragment
 * selectTab last made current.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.MainTabBaseFragement;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements
        View.OnClickListener,IWXAPIEventHandler {
    /**
     * One entry per tab, in bottom-bar order; the position of an entry here is the index passed to
     * selectTab.
     */
    List<MainTabConfigItem> configItems = new ArrayList<MainTabConfigItem>();

    /**
     * 商城
     */
    private LinearLayout mTabWebShop;
    /**
     * 大额优惠
     */
    private LinearLayout mTabBigSale;
    /**
     * 网红主题
     */
    private LinearLayout mTabTheme;
    /**
     * 排行榜
     */
    private  LinearLayout mTabRank;
    /**
     * 个人中心
     */
    private LinearLayout mTabMe;
    /**
     * title
     */
    private LinearLayout top;
    /**
     * 底部title文字
     *
     */
    private TextView title_shop;
    private TextView title_bigsale;
    private TextView title_rank;
    private TextView title_mine;

    /**
     * 五个Tab对应的ImageButton
      */
    private ImageButton mWebShopImg;
    private ImageButton mBigSaleImg;
    private ImageButton mThemeImg;
    private ImageButton mRankeImg;
    private ImageButton mMeImg;

    /**
     * The pressed and normal icons are swapped on these by index, matching configItems.
     */
    List<ImageButton> imageButtons = new ArrayList<ImageButton>();
    /**
     * The color of these views marks the selected tab; they use the same indexing as imageButtons,
     * including a placeholder for the theme tab.
     */
    List<TextView> titleViewS = new ArrayList<TextView>();
    /**
     * Index of the tab most recently passed to selectTab.
     */
    private int selectedIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configItems = new ArrayList<MainTabConfigItem>();
        imageButtons = new ArrayList<ImageButton>();
        titleViewS = new ArrayList<TextView>();
        // Must come before setContentView, because Android rejects window feature requests once
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // The singleton gets the application context rather than this activity, so it does not
        // keep a reference to the activity.
        PDDConfigureManager.getInstance().baseContext = getApplicationContext();
        PDDConfigureManager.getInstance().initConfig();
        PDDConfigureManager.getInstance().isInstallPinduoduo = false;
        // The API object is stored on the singleton so other code can reach it, and the same id
        // string is registered on the next call.
        PDDConfigureManager.getInstance().api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        PDDConfigureManager.getInstance().api.registerApp("YOUR_WECHAT_APP_ID");
        // Handles the launch intent, so a request delivered by WeChat at launch reaches onReq or
        // onResp; onNewIntent covers later intents.
        PDDConfigureManager.getInstance().api.handleIntent(getIntent(), this);

        // Order matters: selectTab(0) reads configItems, imageButtons and titleViewS, which
        // registerConfigItem and initViews fill, and initEvents needs the tab views that initViews
        // looks up.
        registerConfigItem();
        initViews();
        initEvents();
        selectTab(0);


    }

    /**
     * Each entry pairs a tab title with the fully qualified fragment class that MainTabConfigItem
     * instantiates by reflection, plus a normal and a pressed icon resource. The add order fixes
     * the tab index, from 0 for the shop to 4 for the personal center, that onClick passes to
     * selectTab.
     */
    public void registerConfigItem()
    {
        configItems.add(new MainTabConfigItem("拼多多有券商城","com.dratalix.ventureli.pddhaohuo.mainTab.webshop.WebShopFragment",R.mipmap.ic_home_n,R.mipmap.ic_home_p));
        configItems.add(new MainTabConfigItem("大额优惠","com.dratalix.ventureli.pddhaohuo.mainTab.bigsale.BigSaleFragment",R.mipmap.ic_bigsale_n,R.mipmap.ic_bigsale_p));
        configItems.add(new MainTabConfigItem("网红主题","com.dratalix.ventureli.pddhaohuo.mainTab.theme.ThemeFragment",R.mipmap.pdd_center_gray,R.mipmap.pdd_center));
        configItems.add(new MainTabConfigItem("销量排行榜","com.dratalix.ventureli.pddhaohuo.mainTab.rank.RankFragment",R.mipmap.pdd_rank_n,R.mipmap.pdd_rank_p));
        configItems.add(new MainTabConfigItem("个人中心","com.dratalix.ventureli.pddhaohuo.mainTab.mine.MeFragment",R.mipmap.ic_mine_n,R.mipmap.ic_mine_p));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent instead of the launch one.
        setIntent(intent);
        PDDConfigureManager.getInstance().api.handleIntent(intent, this);
    }

    private void goToGetMsg() {
    }

    /**
     * Casts the message's media object to WXAppExtendObject, then collects the description,
     * extInfo and filePath into a buffer.
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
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




    @Override
    public void onReq(BaseReq req) {
        // Only the get-message and show-message request types are acted on; any other type falls
        // through to the empty default.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {

        // The title starts as the failure text and is replaced only when errCode is ERR_OK, so
        // every other code, listed or not, leaves the failure text.
        setTitle("分享失败");
        int errCode = resp.errCode;

        switch (errCode) {
            case BaseResp.ErrCode.ERR_COMM:

                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:

                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:

                break;
            case BaseResp.ErrCode.ERR_OK:
                setTitle("分享成功");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                break;

        }
    }
    /**
     * Scans the installed packages with flags 0, so only basic info is fetched, and returns true
     * at the first exact match of the fixed package name. A null list or no match gives false.
     * Each scanned name is printed to stdout and logged at both error and debug level.
     */
    public static boolean isPinDuoduoInstalled(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                System.out.println("***********" + pn);
                Log.e("错误日记", "*********" + pn);
                Log.d("错误日记", "*********" + pn);
                if (pn.equals("com.xunmeng.pinduoduo")) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * The tabs, back and more all share this activity as their listener, and onClick tells them
     * apart by view id.
     */
    private void initEvents() {
        mTabWebShop.setOnClickListener(this);
        mTabBigSale.setOnClickListener(this);
        mTabTheme.setOnClickListener(this);
        mTabRank.setOnClickListener(this);
        mTabMe.setOnClickListener(this);
        ImageButton btnback = findViewById(R.id.btnBack);
        btnback.setOnClickListener(this);

        ImageButton btnmore = findViewById(R.id.btnmore);
        btnmore.setOnClickListener(this);
    }

    /**
     * Fills the view fields, then the parallel lists in tab order; this must run before initEvents
     * and selectTab, which use these fields.
     */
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

        imageButtons.add(mWebShopImg);
        imageButtons.add(mBigSaleImg);
        imageButtons.add(mThemeImg);
        imageButtons.add(mRankeImg);
        imageButtons.add(mMeImg);

        title_shop = findViewById(R.id.tag_title_shop);
        title_bigsale = findViewById(R.id.tag_title_bigsale);
        title_rank = findViewById(R.id.tag_title_rank);
        title_mine = findViewById(R.id.tag_title_mine);

        titleViewS.add(title_shop);
        titleViewS.add(title_bigsale);
        // 主题tab没有文字标题，用占位的TextView保持下标对齐
        titleViewS.add(new TextView(this));
        titleViewS.add(title_rank);
        titleViewS.add(title_mine);





    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                currentSelect.onClickBack(findViewById(R.id.btnBack));
                break;
            case R.id.btnmore:
                currentSelect.onClickMore(findViewById(R.id.btnmore));
                break;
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
            default:
                break;
        }

    }

    /**
     * The fragment most recently shown by selectTab; it receives back and more clicks and supplies
     * the title and button visibility.
     */
    MainTabBaseFragement currentSelect;
    /**
     * Writes into the layout's top_title view, since onCreate removes the window title bar; this
     * overloads Activity.setTitle with a String parameter.
     */
    public void setTitle(String title) {
        TextView titleView = findViewById(R.id.top_title);
        titleView.setText(title);
    }

    /**
     * Appends the current time in milliseconds to type, or uses the time alone when type is null;
     * for example, "img" at 1000 ms gives "img1000".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * All fragments are hidden first in the same transaction, so once it commits only the chosen
     * one is left shown.
     */
    private void selectTab(int i) {
        selectedIndex = i;

        ImageButton btnback = findViewById(R.id.btnBack);
        ImageButton btnmore = findViewById(R.id.btnmore);
        FragmentManager fm = getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        // 先隐藏所有 fragment
        hideFragments(transaction);
        // An out-of-range index, or a fragment that could not be created, returns before commit,
        // so the hides in this transaction are never applied.
        if(!(i<configItems.size()))return;
        ImageButton img = imageButtons.get(i);
        TextView textView = titleViewS.get(i);
        MainTabConfigItem configItem = configItems.get(i);
        // getFragemen creates the fragment on the first selection and reuses it afterwards, so a
        // tab's fragment is hidden, not replaced, when the user switches away.
        MainTabBaseFragement selectItem = configItem.getFragemen();
        if(selectItem==null)return;

        if(selectItem!=null){
            // A fragment is added to id_content once, and later selections only show it.
            // Exceptions from add are swallowed, and show still runs.
            if(!selectItem.isAdded())
            {
                try {
                    transaction.add(R.id.id_content, selectItem);
                }catch (Exception e){}
            }
            transaction.show(selectItem);
            // Highlights the tab with the pressed icon from the config entry and the highlight
            // text color; resetImgs is what restores the other tabs.
            img.setImageResource(configItem.getId_img_p() );
            textView.setTextColor(Color.parseColor("#fe2d36"));
            currentSelect = selectItem;
            // Back and more are shown or removed per fragment; GONE also frees their layout space.
            if(currentSelect.needBackBtn()){
                btnback.setVisibility(View.VISIBLE);
            }else {
                btnback.setVisibility(View.GONE);
            }
            if(currentSelect.needMorebtn()){
                btnmore.setVisibility(View.VISIBLE);
            }else {
                btnmore.setVisibility(View.GONE);
            }

            setTitle(currentSelect.theTitle());
        }
        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // getFragAllowNull is used so that hiding never instantiates a tab that has not been
        // opened yet.
        for(int i=0;i<configItems.size();i++) {
            MainTabConfigItem configItem = configItems.get(i);
            MainTabBaseFragement obj = configItem.getFragAllowNull();
            if(obj!=null)transaction.hide(obj);
        }
        // Fragments the fragment manager restored when the activity was recreated are hidden too.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            transaction.hide(restored);
        }
    }

    private void resetImgs() {
        // Uses the imageButtons index to read configItems, so both lists must keep the same length
        // and order.
        for(int i=0;i<imageButtons.size();i++) {
            ImageButton imgObj = imageButtons.get(i);

            MainTabConfigItem configItem = configItems.get(i);

            imgObj.setImageResource(configItem.getId_img_n());
        }

        // Every title gets the unselected color, including the theme tab placeholder.
        for(int i=0;i<titleViewS.size();i++) {
            TextView titleView = titleViewS.get(i);
            titleView.setTextColor(Color.parseColor("#9c9c9c"));
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the analytics library sees when this
        // activity enters and leaves the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
