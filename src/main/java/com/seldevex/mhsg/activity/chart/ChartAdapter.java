/*
 * Builds one row per student with a star image for each chart type and the student's name as the
 * final cell. After building a row, it looks for star records whose bid equals the student's id
 * and whose type_id matches a type. Each such star gets a click handler that sets its background
 * from the record's grade. Rows are recycled through a holder tag and rebuilt on every bind.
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

import java.util.ArrayList;
import java.util.List;

public class ChartAdapter extends BaseAdapter {
    private List<ChartTypesBean> type;
    private Context context;
    private List<ChartStarBean> data;
    private List<ChartBabyBean> students;

    public ChartAdapter(Context context,List<ChartStarBean> data,List<ChartTypesBean> type,List<ChartBabyBean> students) {
        this.context=context;
        this.data=data;
        this.type=type;
        this.students=students;
        inflater =LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
            holder=new  MyHolder();
            convertView =inflater.inflate(R.layout.item_behaviour,null);
            holder.layout =(LinearLayout) convertView.findViewById(R.id.container);
            convertView.setTag(holder);
        }
        holder= (MyHolder) convertView.getTag();
        // The parent width is divided by the number of types, or taken whole when there are none.
        int witht=viewGroup.getWidth()/Math.max(type.size(), 1);//获取父布局宽度，计算一个格子的宽度(获取课程类型个数)
        convertView.setMinimumWidth(witht);
        // Height is shared by the stars and the name cell, e.g. 500 px with 4 types gives 500 / 5
        // = 100 px.
        int height=viewGroup.getHeight()/(type.size()+1);
        addView(i, height, holder);
        return convertView;
    }
    LayoutInflater inflater;
    private void addView( int i, int height, MyHolder holder){
        // A recycled row still holds the last student's views, so they are removed before
        // rebuilding.
        holder.layout.removeAllViews();
        int count= type.size()+1;
        ImageView iv;
        TextView tv;
        for (int j=0; j<count; j++){
            // Every slot but the last is a star; the last is the name.
            if (j!=(count-1)){
                iv=new ImageView(context);
                iv.setMinimumHeight(height);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv.setImageResource(R.drawable.star1);
                holder.layout.addView(iv);
            }else {
                tv=new TextView(context);
                tv.setHeight(height);
                tv.setGravity(Gravity.CENTER);
                tv.setText(students.get(i).getBaby_name());
                holder.layout.addView(tv);
            }
        }
        List<ChartStarBean> beans=new ArrayList<ChartStarBean>();
        // Records are tied to this row by comparing this id with each record's bid.
        String bid=students.get(i).getId();
        for (int j=0; j<data.size(); j++){
            final ChartStarBean record=data.get(j);
            if(bid.equals(record.getBid())){
                int type_id=record.getType_id();
                // k covers only the star slots, so child k is the ImageView built for type k and
                // the cast holds.
                for (int k =0; k<count-1;k++){
                    ChartTypesBean tbean=type.get(k);
                    // When one student has several records with the same type, each one replaces
                    // the listener, so the last one in data decides the grade.
                    if (type_id==tbean.getId()){
                        ImageView v= (ImageView) holder.layout.getChildAt(k);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Grades "1" to "4" pick one of four drawables; any other grade
                                // leaves the background as it was. The background is drawn behind
                                // the star1 image set when the row was built.
                                switch (record.getGrade()){
                                    case  "1":
                                        view.setBackgroundResource(R.drawable.star1);
                                        break;
                                    case "2":
                                        view.setBackgroundResource(R.drawable.star_b);
                                        break;
                                    case "3":
                                        view.setBackgroundResource(R.drawable.star_c);
                                        break;
                                    case "4":
                                        view.setBackgroundResource(R.drawable.star4);
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        }
    }
    class MyHolder{
        LinearLayout layout;
    }
}
