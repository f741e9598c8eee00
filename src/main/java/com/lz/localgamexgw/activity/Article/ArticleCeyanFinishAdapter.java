/*
 * Fills each row of the quiz summary with a right or wrong icon, the question type label and the
 * question text; for choice questions the word is colored, and for fill-in questions the answer is
 * replaced with blanks.
 */
package com.lz.localgamexgw.activity.Article;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.bean.TimuBean;
import com.lz.localgamexgw.utils.TextFormatUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ArticleCeyanFinishAdapter extends CommonAdapter<TimuBean> {

    private Context context;

    public ArticleCeyanFinishAdapter(Context context, int layoutId, List<TimuBean> mDatas) {
        super(context, layoutId, mDatas);

        this.context=context;
    }

    @Override
    protected void convert(ViewHolder holder, TimuBean timuBean, int position) {
        ImageView iv_status=(ImageView)holder.getView(R.id.iv_status);
        TextView tv_type=(TextView)holder.getView(R.id.tv_type);
        TextView tv_timu=(TextView)holder.getView(R.id.tv_timu);

        int status = timuBean.getResultStatus();
        // Only status 1 shows the right icon; 0 or any other value shows the wrong one.
        if(status==1) {
            iv_status.setImageResource(R.mipmap.play_img_right);
        }else{
            iv_status.setImageResource(R.mipmap.play_img_wrong);
        }
        if("xz".equals(timuBean.getTmtype())){
            tv_type.setText("字词解释");
            String highLight= "<font color=#7abc4e>"+timuBean.getWord()+"</font>";
            // Every occurrence of the word is wrapped in a font tag, and the text is parsed as
            // HTML to color it.
            tv_timu.setText(Html.fromHtml(timuBean.getTimu().replace(timuBean.getWord(),highLight)));
        }else if("tk".equals(timuBean.getTmtype())){
            tv_type.setText("文章填空");
            String answer=timuBean.getAnswer();
            char[] answerChars=answer.toCharArray();
            int length=answerChars.length;
            String replaceAnswer="";
            for(int k=0;k<length;k++){
                String item=""+answerChars[k];
                // Each non-punctuation character becomes two underscores while punctuation is
                // kept: the answer "学而，时习" gives "____，____".
                if(!TextFormatUtil.isBiaoDian(item)) {
                    replaceAnswer += "__";
                }else{
                    replaceAnswer += item;
                }
            }
            // Every occurrence of the full answer in the question text is replaced.
            tv_timu.setText(timuBean.getTimu().replace(answer,replaceAnswer));
        }
    }

}
