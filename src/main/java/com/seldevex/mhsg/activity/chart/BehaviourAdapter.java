/*
 * Builds one list row per student: a horizontal container with a star image for each chart type,
 * then the student's name as the last cell. Row views are recycled through a holder stored as the
 * view's tag. Each bind clears and rebuilds the container's children, so a star that a tap turned
 * to star2 is back to star1 when the row is bound again. Cell sizes come from the parent's current
 * width and height.
 */
package com.seldevex.mhsg.activity.chart;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevex.mhsg.R;

import java.util.List;

public class BehaviourAdapter extends BaseAdapter {

    private List<ChartTypesBean> types;
    private Context context;
    private List<ChartStarBean> datas;
    private List<ChartBabyBean> students;
    private LayoutInflater inflater;

    public BehaviourAdapter(Context context,List<ChartStarBean> data,List<ChartTypesBean> type,List<ChartBabyBean> students) {
        this.context=context;
        this.datas=data;
        this.types=type;
        this.students=students;
        inflater =LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One row per student; the type list only sets how many stars each row holds.
        return students.size();
    }

    @Override
    public Object getItem(int i) {
        return students.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        MyHolder holder=null;
        if (convertView==null){
            holder=new MyHolder();
            convertView =inflater.inflate(R.layout.item_behaviour,null);
            holder.layout =(LinearLayout) convertView.findViewById(R.id.container);
                convertView.setTag(holder);
        }
        // Read back on both paths, since a recycled view already carries the holder that was set
        // when it was first inflated.
        holder= (MyHolder) convertView.getTag();

        int witht=viewGroup.getWidth()/5;//获取父布局宽度，计算一个格子的宽度（按5个格子计算）
        convertView.setMinimumWidth(witht);
        // Height is shared by the stars and the name cell, e.g. a 600 px parent with 2 types gives
        // 600 / 3 = 200 px per cell.
        int height=viewGroup.getHeight()/(types.size()+1);
        addView(i, height, holder);

        return convertView;
    }

    private void addView( int i,int height,MyHolder holder){
        // Clearing first is required because a recycled row still holds the previous student's
        // children; without it they would pile up.
        holder.layout.removeAllViews();
        int count= types.size()+1;
        for (int j=0; j<count; j++){
            // Slots 0 to types.size() - 1 are stars; the final slot is the name.
            if (j!=(count-1)){
                ImageView iv=new ImageView(context);
                iv.setMinimumWidth(50);
                iv.setMinimumHeight(height);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv.setImageResource(R.drawable.star1);
                holder.layout.addView(iv);
                // Tapping a star swaps its image to star2.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iv.setImageResource(R.drawable.star2);
                    }
                });
            }else {
                TextView tv=new TextView(context);
                tv.setHeight(height);
                tv.setGravity(Gravity.CENTER);
                tv.setText(students.get(i).getBaby_name());
                holder.layout.addView(tv);
            }
        }
    }

    class MyHolder{
        LinearLayout layout;

    }
}
