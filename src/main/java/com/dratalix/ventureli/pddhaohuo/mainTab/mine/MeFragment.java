/*
 * Builds the personal-center tab from four quick entries and three labelled cells, and fills each
 * cell's text and icon in code. Every tap goes through one onClick, which compares the clicked
 * view with the stored fields. Most taps start another activity, with an extra that picks its
 * content. The red-packet entry and the share cell instead open a two-item drop menu. The chosen
 * item sends a web-page share request through the WeChat API held by PDDConfigureManager, and
 * getMenuList supplies the item ids 1 and 2 that pick the chat or timeline scene.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalix.ventureli.pddhaohuo.AboutActivity;
import com.dratalix.ventureli.pddhaohuo.CommonWebActivity;
import com.dratalix.ventureli.pddhaohuo.Core.PDDConfigureManager;
import com.dratalix.ventureli.pddhaohuo.DropPopMenu;
import com.dratalix.ventureli.pddhaohuo.HistoryAndLikeActivity;
import com.dratalix.ventureli.pddhaohuo.MenuItem;
import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.MainTabBaseFragement;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends MainTabBaseFragement implements View.OnClickListener{

    /**
     * Quick entries at the top of the tab; onClick tells them apart by reference, so each must
     * hold the exact view that gets the listener.
     */
    private LinearLayout my_dingdan;
    private LinearLayout my_shoucang;
    private LinearLayout my_hongbao;
    private LinearLayout my_zuji;

    /**
     * The three cells reuse one item layout, so their children share ids and have to be looked up
     * inside each cell.
     */
    private LinearLayout cell_fenxiang;
    private LinearLayout cell_lingquanzhinan;
    private LinearLayout cell_guanyu;

    private ImageView fenxiang_img;
    private ImageView lingquan_img;
    private ImageView guanyu_img;

    /**
     * Tab title meaning personal center; the back and more buttons below are both switched off for
     * this tab.
     */
    @Override
    public String theTitle() {
        return "个人中心";
    }

    @Override
    public boolean needBackBtn() {
        return false;
    }

    @Override
    public boolean needMorebtn() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.tab_fragment_me, container, false);
        my_dingdan = mView.findViewById(R.id.id_my_dingdan);
        my_shoucang = mView.findViewById(R.id.id_my_shoucang);
        my_hongbao = mView.findViewById(R.id.id_my_hongbao);
        my_zuji = mView.findViewById(R.id.id_my_zuji);

        cell_fenxiang = mView.findViewById(R.id.me_cell_fenxiang);
        cell_lingquanzhinan = mView.findViewById(R.id.me_cell_lingquanzhinan);
        cell_guanyu = mView.findViewById(R.id.me_cell_guanyu);

        // Each lookup is scoped to its own cell because all three contain the same item_cell_img
        // id, and a search from mView would return only the first match.
        fenxiang_img = cell_fenxiang.findViewById(R.id.item_cell_img);
        lingquan_img = cell_lingquanzhinan.findViewById(R.id.item_cell_img);
        guanyu_img = cell_guanyu.findViewById(R.id.item_cell_img);

        TextView lingquan_text = cell_lingquanzhinan.findViewById(R.id.me_cell_text);
        lingquan_text.setText("领券指南");

        TextView fenxiang_text = cell_fenxiang.findViewById(R.id.me_cell_text);
        fenxiang_text.setText("分享APP");

        TextView guanyu_text = cell_guanyu.findViewById(R.id.me_cell_text);
        guanyu_text.setText("关于");

        // Icons are loaded through the application context taken from getActivity(), which is
        // non-null while the fragment is creating its view.
        fenxiang_img.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplication(), R.mipmap.pdd_share));
        lingquan_img.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplication(),R.mipmap.pdd_zhinan));
        guanyu_img.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplication(),R.mipmap.pddhongbao));

        // All seven views share this fragment as listener, which is why onClick has to compare v
        // against every field.
        my_dingdan.setOnClickListener(this);
        my_shoucang.setOnClickListener(this);
        my_hongbao.setOnClickListener(this);
        my_zuji.setOnClickListener(this);

        cell_lingquanzhinan.setOnClickListener(this);
        cell_fenxiang.setOnClickListener(this);
        cell_guanyu.setOnClickListener(this);
        return mView;
    }

    /**
     * Builds a per-request id from a prefix and the current time in milliseconds; for example,
     * "webpage" at 1700000000000 gives "webpage1700000000000", and a null type gives only the
     * digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        if(v == my_dingdan)
        {
            // The orders page address travels in the "url" extra, the same key used below for the
            // bundled asset pages.
            Intent intent = new Intent(getActivity(), DingDanActivity.class);
            intent.putExtra("url","https://mobile.yangkeduo.com/orders.html?refer_page_name=duo_cms_mall&refer_page_id=duo_cms_mall_1530204087151_7ag8YNjQx9");
            startActivity(intent);
        }
        else if(v == my_zuji)
        {
            // Footprints and favourites open the same activity; only the "type" extra, "zuji" or
            // "shoucang", differs between them.
            Intent intent = new Intent(getActivity(), HistoryAndLikeActivity.class);
            intent.putExtra("type","zuji");
            startActivity(intent);
        }
        else if(v == my_shoucang)
        {
            Intent intent = new Intent(getActivity(), HistoryAndLikeActivity.class);
            intent.putExtra("type","shoucang");
            startActivity(intent);
        }

        else if(v == my_hongbao)
        {
            // A new menu is built on each tap, and the red-packet link is read from the
            // configuration when an item is chosen, not when the menu opens.
            DropPopMenu dropPopMenu = new DropPopMenu(getActivity());
            dropPopMenu.setOnItemClickListener(new DropPopMenu.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem item) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = PDDConfigureManager.getInstance().getHongBaoURL();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "送你拼多多红包";
                    msg.description = "全场通用，便宜有好货-专注于拼多多的特价商城";

                    // Item id 1 targets a single chat and id 2 the timeline; these ids come from
                    // getMenuList, so the two places must change together.
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    if(item.itemId == 1) {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    else if(item.itemId == 2)
                    {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    // The request goes out through the API object kept on the configuration
                    // singleton.
                    PDDConfigureManager.getInstance().api.sendReq(req);
                }
            });
            dropPopMenu.setMenuList(getMenuList());
            dropPopMenu.show(my_hongbao);
        }

        if(v == cell_fenxiang)
        {
            // Same flow as the red-packet menu, but it shares the app's own page with a different
            // title and description.
            DropPopMenu dropPopMenu = new DropPopMenu(getActivity());
            dropPopMenu.setOnItemClickListener(new DropPopMenu.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem item) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = PDDConfigureManager.getInstance().getAPPShare();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "便宜有好货";
                    msg.description = "专注于拼多多的特价商城";

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    if(item.itemId == 1) {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    else if(item.itemId == 2)
                    {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    PDDConfigureManager.getInstance().api.sendReq(req);
                }
            });
            dropPopMenu.setMenuList(getMenuList());
            dropPopMenu.show(cell_fenxiang);
        }
        else if(v == cell_lingquanzhinan)
        {
            // Opens the coupon-guide page bundled in the app assets through the "url" extra.
            Intent intent = new Intent(getActivity(),CommonWebActivity.class);
            intent.putExtra("url","file:///android_asset/pdd/lingjuan.html");
            startActivity(intent);
        }
        else if(v == cell_guanyu)
        {
            Intent intent = new Intent(getActivity(),AboutActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Builds a new list on each call, with ids 1 and 2 for sharing to a friend and to the
     * timeline; the leading spaces are part of the shown labels.
     */
    @Override
    public List<MenuItem> getMenuList() {
        List<MenuItem> list = new ArrayList<>();
        list.add(new MenuItem(1, "   分享给好友"));
        list.add(new MenuItem(2, "   分享到朋友圈"));
        return list;
    }
}
