/*
 * Shows a fixed help page built from an HTML string rendered into a TextView. Inline icons are
 * written as img tags whose src is a drawable resource ID in decimal, and the image getter turns
 * each one back into a Drawable sized to match the text.
 */
package com.quaritec.ejsh.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;

public class HelpActivity extends MainActivity implements View.OnClickListener {

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_help);
    }

    @Override
    public void initWeight() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("使用帮助");
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tv_value = (TextView) findViewById(R.id.tv_value);
        tv_value.setText(Html.fromHtml(descString(), getImageGetterInstance(), null));
    }

    private String descString() {
        // The R.drawable IDs are concatenated as numbers so every src is a plain integer string
        // that getDrawable can parse; any other kind of src would make its parseInt throw.
        return "<body><p><font size=\"18\">帮助</font></p><p>一、注册用户信息</p><p> 1.注册用户</p><p>点击首页左上角 <img src='" + R.drawable.help1 + "' />或者右下角<img src='" + R.drawable.help2 + "' />按提示完成用户注册</p><p> 2.添加地址</p><p>点击首页右下角<img src='" + R.drawable.help2 + "' />图标，进入新页面后点击地址管理，按提示添加地址以及选择小区里的提货点。</p><p>二、购物</p><p> 1.点击相对应类目进入，在商品列表里点选需要的商品后进入商品详情页点击<img src='" + R.drawable.help3 + "' />或者<img src='" + R.drawable.help4 + "' />来增加或者减少商品份数。确定后点击<img src='" + R.drawable.help5 + "' />按钮，将商品添加到购物车中。</p><p> 2、选定所有想购买的商品后，点击商品列表页的<img src='" + R.drawable.help6 + "' />按钮或者首页底部<img src='" + R.drawable.help7 + "' />图标进入购物车页面，你可以点击<img src='" + R.drawable.help3 + "' />或者<img src='" + R.drawable.help4 + "' />来修改商品份数，或者点击商品前面的<img src='" + R.drawable.help8 + "' />来删除该商品。</p><p> 3、确认无误后，点击<img src='" + R.drawable.help9 + "' />按钮进入订单生成页面，随后点击<img src='" + R.drawable.help10 + "' />进入付款页，点击支付方式来选取您所需要的支付方式后点击<img src='" + R.drawable.help12 + "' />来完成购物流程。您可以点击首页底部<img src='" + R.drawable.help13 + "' />图标来查看您的订单状态。</p><p>4、类目说明：</p><p>  (a)本地鲜</p><p>精选本地优质供应商产品，最快1小时送达。</p><p>  (b)小份量</p><p>避免不必要的浪费，特制迷你份量，配菜首选。</p><p>  (c)超好吃</p><p>集合最顶尖的食材，美味第一，最快24小时送达。</p><p>  (d)美食助理</p><p>解决您每天安排菜品的烦恼，一键式购买食材，美食就是这么简单。</p><p>5、退款说明</p><p>如果您对于购买的商品不满意，请致电4001234567办理退款手续。</p><p>三、常用图标说明</p><p><img src='" + R.drawable.help14 + "' />查找商品</p><p><img src='" + R.drawable.help15 + "' />关闭当前页面</p><p><img src='" + R.drawable.help16 + "' />返回上一页</p></body>";
    }

    public Html.ImageGetter getImageGetterInstance() {
        return new Html.ImageGetter() {


            @Override
            public Drawable getDrawable(String source) {
                // the img src holds a drawable resource id; scale it to 1.5x the text height
                int fontH = (int) (getResources()
                        .getDimension(R.dimen.dp_10) * 1.5);
                int id = Integer.parseInt(source);
                Drawable d = getResources().getDrawable(id);

                // Keeps the icon's aspect ratio at the fixed height: an intrinsic 40 by 20 image
                // with fontH 30 gets width 40 / 20 × 30 = 60.
                int width = (int) ((float) d.getIntrinsicWidth() / d.getIntrinsicHeight() * fontH);

                // If the scaled width truncates to 0, as with a very thin image, the intrinsic
                // width is used instead so the icon still takes up space.
                if (width == 0) {
                    width = d.getIntrinsicWidth();

                }

                // Bounds must be set before returning, because Html draws the drawable inside
                // those bounds.
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
